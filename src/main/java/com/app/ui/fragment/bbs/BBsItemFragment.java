/*
 * List fragment for discussion topics, one instance per tab chosen by the constructor's type. Type
 * 0 requests all topics, 1 requests topics without replies, and any other value requests topics
 * already replied to. Each page is a GET of that path plus page parameters, tagged "ATTENTION".
 * Tapping a topic opens its detail activity with the topic's id and title.
 */
package com.app.ui.fragment.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.android.volley.Request;
import com.app.bean.bbs.BBsThemeListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.bbs.BBsThemeDetailActivity;
import com.app.ui.adapter.bbs.BBsThemeListAdapter;
import com.app.ui.fragment.MyRefreshFragment;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class BBsItemFragment extends MyRefreshFragment<BBsThemeListBean> {

	private int mCurrentType;

	public BBsItemFragment(int type) {
		mCurrentType = type;
		// The layout id is set here because this constructor goes through the no-argument super
		// constructor.
		noConstructor(R.layout.app_include_listview_no_bar_layout);
	}

	@Override
	protected void init() {
		// The adapter must exist before super.init, which attaches it to the list.
		mAdapter = new BBsThemeListAdapter(getActivity());
		super.init();
		mLikeListView.setDividerHeight(getActivity().getResources()
				.getDimensionPixelOffset(R.dimen.space_10));
		mLikeListView.setBackgroundResource(getResources().getColor(android.R.color.transparent));
		// Shows the list view right away and hides the empty layout until a request changes it.
		isVisableView(0);

	}

	@Override
	protected void requestData() {
		// The helper and the type token are each created once and reused for every page.
		newRequest();
		if (mTypeToken == null) {
			mTypeToken = new TypeToken<List<BBsThemeListBean>>() {
			};
		}
		String url;
		if(mCurrentType==0){
			url = HttpUrls.PRIMARY_URL + "/Business/Subject";
		}else if(mCurrentType==1){
			url = HttpUrls.PRIMARY_URL + "/Business/Subject/NoReply";
		}else{
			url = HttpUrls.PRIMARY_URL + "/Business/Subject/AlreadyReply";
		}
		mCallBackUi.cloneRequest(Request.Method.GET,
				url + getCurrentPage(0), mTypeToken,"ATTENTION");
		// Runs after sending; the parent decides between the loading layout and the progress
		// dialog.
		super.requestData();
	}

	@Override
	protected void itemClick(BBsThemeListBean data, int pos) {
		Intent intent = new Intent();
		intent.putExtra("id", data.getID());
		intent.putExtra("title", data.getTitle());
		startMyActivity(intent, BBsThemeDetailActivity.class);
		super.itemClick(data, pos);
	}

}
