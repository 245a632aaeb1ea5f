/*
 * Wraps a ListView and an overlay holder in a FrameLayout; the holder is added second, so it draws
 * above the list. A private adapter wraps the caller's adapter and builds each row from the
 * caller's item view, with a group header above it when the row starts a group. On every scroll,
 * updateSticky finds the group of the top row, rebinds the holder's header only when that group
 * changes, and moves the holder up as the next group's header reaches it. Data changes go through
 * refresh, which rebinds the rows and forces the held header to be rebuilt.
 */
package com.branobex.view.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView whose rows carry a header above the first row of each group (rows with the same
 * header id). The header of the group at the top is held over the list while it scrolls, and is
 * pushed up by the next group's header.
 */
public class StickyListHeadersListView extends FrameLayout {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	/**
	 * Package-visible, like mAdapter, so the expandable subclass can map visible rows to adapter
	 * positions.
	 */
	final ListView mList;
	StickyListHeadersAdapter mAdapter;
	private final FrameLayout mStickyHolder;
	private View mSticky;
	/**
	 * Group-start position of the header now held; -1 means none, which forces the next
	 * updateSticky to rebind.
	 */
	private int mStickyPosition = -1;
	private OnHeaderClickListener mOnHeaderClickListener;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mStickyHolder = new FrameLayout(context);
		addView(mStickyHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				updateSticky();
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(new WrapperAdapter());
		// Every change in the caller's data triggers refresh, which rebinds the wrapper's rows.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refresh();
			}
		});
	}

	public void setEmptyView(View emptyView) {
		mList.setEmptyView(emptyView);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	/** True when the row is the first of its group, so it shows the group's header. */
	private boolean startsGroup(int position) {
		// With header ids 1, 1, 2, positions 0 and 2 start groups, so only their rows get a
		// header.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	/** Whether the item part of a row of that group is shown; the expandable list hides some. */
	boolean isItemShown(long headerId) {
		return true;
	}

	void refresh() {
		((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
		// Reset so that the held header is rebound even when the top group is unchanged, since its
		// contents may have changed.
		mStickyPosition = -1;
		updateSticky();
	}

	private void updateSticky() {
		int first = mList.getFirstVisiblePosition();
		if (mAdapter == null || mAdapter.getCount() == 0 || mList.getChildCount() == 0) {
			mStickyHolder.setVisibility(GONE);
			return;
		}
		mStickyHolder.setVisibility(VISIBLE);
		long headerId = mAdapter.getHeaderId(first);
		int groupStart = first;
		// Walks back to the group's first position: with ids 1, 1, 1, 2 and row 2 at the top,
		// groupStart is 0.
		while (groupStart > 0 && mAdapter.getHeaderId(groupStart - 1) == headerId) {
			groupStart--;
		}
		if (groupStart != mStickyPosition) {
			mStickyPosition = groupStart;
			View old = mSticky;
			// The previous header view is offered for reuse; the holder is repopulated only when
			// the adapter returns a different view.
			mSticky = mAdapter.getHeaderView(groupStart, old, mStickyHolder);
			if (mSticky != old) {
				mStickyHolder.removeAllViews();
				mStickyHolder.addView(mSticky);
			}
			final int position = groupStart;
			mSticky.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					headerClicked(v, position, true);
				}
			});
		}
		// the next group's header pushes the held one up
		int offset = 0;
		// Starts at child 1 because child 0's group owns the held header; the first later group
		// start on screen decides the offset.
		for (int i = 1; i < mList.getChildCount(); i++) {
			int position = first + i;
			if (position < mAdapter.getCount() && startsGroup(position)) {
				// The offset is that row's top minus the holder height, capped at 0: with a 60 px
				// header and the next group's row at 40 px, the held header moves up 20 px.
				offset = Math.min(0, mList.getChildAt(i).getTop() - mStickyHolder.getHeight());
				break;
			}
		}
		mStickyHolder.setTranslationY(offset);
	}

	private void headerClicked(View header, int position, boolean sticky) {
		if (mOnHeaderClickListener != null) {
			mOnHeaderClickListener.onHeaderClick(this, header, position, mAdapter.getHeaderId(position), sticky);
		}
	}

	/** Each list row: the group's header (first row of a group only) above the adapter's row. */
	private class WrapperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View header = null, item = null;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				// A recycled row keeps its last header in the tag and its item view as the last
				// child; both are reused and added back after removeAllViews.
				header = (View) row.getTag();
				item = row.getChildAt(row.getChildCount() - 1);
				row.removeAllViews();
			}
			if (startsGroup(position)) {
				header = mAdapter.getHeaderView(position, header, row);
				row.setTag(header);
				row.addView(header);
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						headerClicked(v, position, false);
					}
				});
			}
			item = mAdapter.getView(position, item, row);
			// Visibility is set on every bind because a recycled item view may carry the state of
			// another group.
			item.setVisibility(isItemShown(mAdapter.getHeaderId(position)) ? VISIBLE : GONE);
			row.addView(item);
			return row;
		}
	}
}
