package com.tallavex.blch.simple.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and pull-up paging. The ListView holds one header of its own,
 * the refresh row, before any header the caller adds, so item positions count it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.addHeaderView(headerLayout, null, false);
		listView.addFooterView(footerLayout, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull(boolean start) {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		if (start) {
			return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() == listView.getCount() - 1 && last.getBottom() <= listView.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
