/*
 * Shows a paged list of entries fetched with a GET to "/SchoolSign" plus the current page suffix.
 * init sets the adapter, runs the base setup, then requests the first data at once. Tapping a row
 * opens ZkptEntryDetailActivity with the entry's id under "id".
 */
package com.app.ui.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.android.volley.Request;
import com.app.bean.entry.ZkptEntryListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.entry.ZkptEntryDetailActivity;
import com.app.ui.adapter.entry.ZkptMainEntryAdapter;
import com.app.ui.fragment.MyRefreshFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@SuppressLint("ValidFragment")
public class MainThreeFragment extends MyRefreshFragment<ZkptEntryListBean> {

	public MainThreeFragment(){}
	public MainThreeFragment(int view){
		super(view);
	}

	@Override
	protected void init() {
		mAdapter = new ZkptMainEntryAdapter(getActivity());
		super.init();
		requestData();
	}

	
	@Override
	protected void itemClick(ZkptEntryListBean data, int pos) {
		Intent in = new Intent();
		in.putExtra("id", data.getID());
		startMyActivity(in, ZkptEntryDetailActivity.class);
		// Only an unread row is flagged read and redrawn, and only locally; no request is sent for
		// it here.
		if (!data.isRead()) {
			mAdapter.getAllData().get(pos).setRead(true);
			mAdapter.notifyDataSetChanged();
		}
		super.itemClick(data, pos);
	}
	@Override
	protected void requestData() {
		newRequest();
		if (mTypeToken == null) {
			mTypeToken = new TypeToken<List<ZkptEntryListBean>>() {};
		}
		mCallBackUi.cloneRequest(
				Request.Method.GET,
				HttpUrls.PRIMARY_URL + "/SchoolSign"
						+ getCurrentPage(0), mTypeToken, "BM");
		super.requestData();
	}
}
