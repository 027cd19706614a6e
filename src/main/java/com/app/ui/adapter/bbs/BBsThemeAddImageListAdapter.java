package com.app.ui.adapter.bbs;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List base of the picture grid on the new-thread screen. setList keeps the caller's list itself,
 * so changes made through the adapter show in that list too.
 */
public abstract class BBsThemeAddImageListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public BBsThemeAddImageListAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
