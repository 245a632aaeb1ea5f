/*
 * Binds LookImageActivity2's grid field to the GridView with id grid, searching the window's decor
 * view when no source view is given. unbind clears that field and the stored target, so a second
 * unbind throws IllegalStateException.
 */
package com.branobex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.doctor.R;

public class LookImageActivity2_ViewBinding implements Unbinder {
  private LookImageActivity2 target;

  @UiThread
  public LookImageActivity2_ViewBinding(LookImageActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookImageActivity2_ViewBinding(LookImageActivity2 target, View source) {
    this.target = target;

    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookImageActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
  }
}
