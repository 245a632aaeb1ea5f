/*
 * Looks up each bound view of VideoActivity1 by id in the given root, assigns it to the matching
 * field, and wires the two clickable headers to their handler methods. The one-argument
 * constructor uses the activity window's decor view as that root. unbind reverses all of it and
 * may run only once.
 */
package com.branobex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branobex.doctor.R;

public class VideoActivity1_ViewBinding implements Unbinder {
  private VideoActivity1 target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View titleLinearBackView;

  private View windowRelativeTop2View;

  @UiThread
  public VideoActivity1_ViewBinding(VideoActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity1_ViewBinding(final VideoActivity1 target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type; the quoted
    // description appears in that error message.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.mImg, "field 'mImg'", FrameLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.mEmpty, "field 'mEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_linear_back, "field 'title_linear_back' and method 'title_linear_back'");
    target.title_linear_back = Utils.castView(view, R.id.title_linear_back, "field 'title_linear_back'", LinearLayout.class);
    titleLinearBackView = view;
    // A debouncing listener ignores a second click arriving right after the first, so a double tap
    // does not start two patient requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.title_linear_back();
      }
    });
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    view = Utils.findRequiredView(source, R.id.window_relative_top_2, "field 'window_relative_top_2' and method 'window_relative_top_2'");
    target.window_relative_top_2 = Utils.castView(view, R.id.window_relative_top_2, "field 'window_relative_top_2'", LinearLayout.class);
    windowRelativeTop2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.window_relative_top_2();
      }
    });
    target.mPatient = Utils.findRequiredViewAsType(source, R.id.mPatient, "field 'mPatient'", LinearLayout.class);
    target.name_info = Utils.findRequiredViewAsType(source, R.id.name_info, "field 'name_info'", TextView.class);
    target.sex_info = Utils.findRequiredViewAsType(source, R.id.sex_info, "field 'sex_info'", TextView.class);
    target.age_info = Utils.findRequiredViewAsType(source, R.id.age_info, "field 'age_info'", TextView.class);
    target.relation_info = Utils.findRequiredViewAsType(source, R.id.relation_info, "field 'relation_info'", TextView.class);
    target.city_info = Utils.findRequiredViewAsType(source, R.id.city_info, "field 'city_info'", TextView.class);
    target.reserve_listView_describe = Utils.findRequiredViewAsType(source, R.id.reserve_listView_describe, "field 'reserve_listView_describe'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity1 target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mEmpty = null;
    target.title_linear_back = null;
    target.tv_back = null;
    target.window_relative_top_2 = null;
    target.mPatient = null;
    target.name_info = null;
    target.sex_info = null;
    target.age_info = null;
    target.relation_info = null;
    target.city_info = null;
    target.reserve_listView_describe = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    titleLinearBackView.setOnClickListener(null);
    titleLinearBackView = null;
    windowRelativeTop2View.setOnClickListener(null);
    windowRelativeTop2View = null;
  }
}
