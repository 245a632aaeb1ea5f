// Stand-in for the android-wheel library (kankan.wheel, not served by Maven Central): a plain
// vertical list of the adapter's items instead of a spinning wheel; tapping an item makes it the
// current one (highlighted).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * No data-set observer is registered, so adapter changes after this call are not shown;
	 * android-wheel's WheelView registers one.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			addView(item);
		}
		select(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void select(int index) {
		currentItem = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
		}
	}
}
