/*
 * Tracks collapsed groups by header id in a set. The inherited adapter wrapper asks isItemShown
 * when it binds rows, so rows that scroll into view come back hidden or shown, while rows already
 * on screen are handed to the animation executor. setAnimExecutor must be called before expand or
 * collapse touches a visible row of the group.
 */
package com.branobex.view.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A sticky-header list whose groups collapse and expand by header id: a collapsed group keeps its
 * header and hides its rows. Rows on screen change through the animation executor.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

	public static final int ANIMATION_EXPAND = 0;
	public static final int ANIMATION_COLLAPSE = 1;

	/** Shows (ANIMATION_EXPAND) or hides (ANIMATION_COLLAPSE) a row; it must end in VISIBLE or GONE. */
	public interface IAnimationExecutor {
		void executeAnim(View target, int animType);
	}

	private final Set<Long> mCollapsed = new HashSet<Long>();
	private IAnimationExecutor mAnimExecutor;

	public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimExecutor(IAnimationExecutor animExecutor) {
		mAnimExecutor = animExecutor;
	}

	public boolean isHeaderCollapsed(long headerId) {
		return mCollapsed.contains(headerId);
	}

	public void expand(long headerId) {
		// Set.remove and Set.add return false when nothing changes, so a repeated expand or
		// collapse runs no animation.
		if (mCollapsed.remove(headerId)) {
			animateGroup(headerId, ANIMATION_EXPAND);
		}
	}

	public void collapse(long headerId) {
		if (mCollapsed.add(headerId)) {
			animateGroup(headerId, ANIMATION_COLLAPSE);
		}
	}

	@Override
	boolean isItemShown(long headerId) {
		return !mCollapsed.contains(headerId);
	}

	private void animateGroup(long headerId, int animType) {
		int first = mList.getFirstVisiblePosition();
		for (int i = 0; i < mList.getChildCount(); i++) {
			int position = first + i;
			// Child i of the list is adapter position first + i; the item view is the row's last
			// child, below any header.
			if (position < mAdapter.getCount() && mAdapter.getHeaderId(position) == headerId) {
				LinearLayout row = (LinearLayout) mList.getChildAt(i);
				mAnimExecutor.executeAnim(row.getChildAt(row.getChildCount() - 1), animType);
			}
		}
	}
}
