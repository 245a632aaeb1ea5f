/*
 * Extends ListAdapter so that, besides rows, each position can also supply a header view and a
 * header id.
 */
package com.branobex.view.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter{

	View getHeaderView(int position, View convertView, ViewGroup parent);
	
	long getHeaderId(int position);
}
