/*
 * Adds load-more to the swipe-to-refresh container by watching touches in dispatchTouchEvent. When
 * the finger lifts after an upward drag of at least the touch slop, and the last row of the first
 * ListView child is visible, onLoad is called once. The owner must call setLoading(false) when
 * loading ends; this removes the footer and allows the next load.
 */
package com.branobex.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branobex.doctor.R;

/**
 * Pull down to refresh, and pull up at the end of the inner ListView to load more: onLoad is
 * called and the footer shows until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public interface OnLoadListener {
		void onLoad();
	}

	private final int mTouchSlop;
	private final View mFooter;
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading;
	private float mDownY, mLastY;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooter = LayoutInflater.from(context).inflate(R.layout.swipe_refresh_listview_footer, null, false);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the distance correct while the list scrolls under the
			// finger.
			mDownY = mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = event.getRawY();
			// setLoading(true) runs before onLoad, so further lifts during loading are refused by
			// canLoad.
			if (canLoad()) {
				setLoading(true);
				mOnLoadListener.onLoad();
			}
			break;
		}
		// Events always go on to the parent, so pull-to-refresh and list scrolling keep working.
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		ListView list = getListView();
		// An upward drag means the finger ended higher: down at 800 px and up at 780 px gives 20,
		// which is enough with a slop of 16.
		if (mOnLoadListener == null || isLoading || list == null || mDownY - mLastY < mTouchSlop) {
			return false;
		}
		ListAdapter adapter = list.getAdapter();
		return adapter != null && adapter.getCount() > 0
				&& list.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private ListView getListView() {
		// The first ListView child is found on first use and cached.
		for (int i = 0; mListView == null && i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
			}
		}
		return mListView;
	}

	public void setLoading(boolean loading) {
		ListView list = getListView();
		// Calls that don't change the state return early, so the footer is never added twice or
		// removed when it is absent.
		if (list == null || loading == isLoading) {
			return;
		}
		isLoading = loading;
		if (loading) {
			list.addFooterView(mFooter, null, false);
		} else {
			list.removeFooterView(mFooter);
			mDownY = mLastY = 0;
		}
	}
}
