/*
 * Base list adapter that keeps its items in its own ArrayList and answers the BaseAdapter calls
 * from it, leaving row views to subclasses. The id, title, string list and subject id fields are
 * only stored here, for subclasses to read.
 */
package com.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.utils.ActivityStartAndFinshAnimation;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected List<T> mData = new ArrayList<T>();
	public String isNews;
	protected int id;
	protected String title;
	protected List<String> list;
	protected int subjectid;

	public MyBaseAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
	}

	public void setData(int id, String str) {
		this.id = id;
		title = str;
	}

	public void setSubjectId(int id) {
		subjectid = id;
	}

	public void addList(List<String> ls) {
		list = ls;
	}

	public List<T> getAllData() {
		return mData;
	}

	/**
	 * Appends rather than replaces, so callers clear first when reloading; a null list is ignored
	 * and triggers no refresh.
	 */
	public void addData(List<T> ls) {
		if (ls != null) {
			mData.addAll(ls);
			notifyDataSetChanged();
		}
	}

	public void clearAll() {
		mData.clear();
		notifyDataSetChanged();
		System.out.println("删除数据");
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	protected void startMyActivity(Intent in, Class<?> cls) {
		in.setClass(mContext, cls);
		mContext.startActivity(in);
		// Casts the context, so this only works when the adapter was created with an Activity.
		ActivityStartAndFinshAnimation.ActivityStartAnimation((Activity) mContext);
	}
@Override
public abstract View getView(int position, View convertView, ViewGroup parent);
}
