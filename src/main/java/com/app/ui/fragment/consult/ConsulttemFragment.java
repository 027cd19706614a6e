/*
 * List fragment for consultation messages, one instance per tab: type 0 requests all messages, 1
 * requests unanswered ones, and any other value requests answered ones. Pages are fetched by GET
 * with the tag "CONSULT". Tapping a message opens a reply screen for its sender and marks the row
 * as read.
 */
package com.app.ui.fragment.consult;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.android.volley.Request;
import com.app.bean.consult.ConsultListBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.consult.ConsultDetailActivity;
import com.app.ui.adapter.consult.ConsultListAdapter;
import com.app.ui.fragment.MyRefreshFragment;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class ConsulttemFragment extends MyRefreshFragment<ConsultListBean> {

	private int mCurrentType;

	public ConsulttemFragment(int type) {
		mCurrentType = type;
		noConstructor(R.layout.app_include_listview_no_bar_layout);
	}

	@Override
	protected void init() {
		// The adapter must exist before super.init attaches it to the list.
		mAdapter = new ConsultListAdapter(getActivity());
		super.init();
		isVisableView(0);

	}

	@Override
	protected void requestData() {
		newRequest();
		if (mTypeToken == null) {
			mTypeToken = new TypeToken<List<ConsultListBean>>() {
			};
		}
		String url;
		if(mCurrentType==0){
			url = HttpUrls.PRIMARY_URL + "/Business/MSG";
		}else if(mCurrentType==1){
			url = HttpUrls.PRIMARY_URL + "/Business/MSG/NoReply";
		}else{
			url = HttpUrls.PRIMARY_URL + "/Business/MSG/AlreadyReply";
		}
		mCallBackUi.cloneRequest(Request.Method.GET,
				url + getCurrentPage(0), mTypeToken,"CONSULT");
		super.requestData();
	}

	@Override
	protected void itemClick(ConsultListBean item, int pos) {
		Intent intent = new Intent();
		// The detail screen gets the sender's id, not the message's own id.
		intent.putExtra("id", item.getFrom().getID());
		intent.putExtra("title", "回复   "+item.getFrom().getNick());
		startMyActivity(intent, ConsultDetailActivity.class);
		// Marks the tapped row as read and redraws the list at once, so its read state shows
		// without a reload.
		mAdapter.getItem(pos).setIsRead(true);
		mAdapter.notifyDataSetChanged();
		super.itemClick(item, pos);
	}

}
