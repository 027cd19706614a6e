/*
 * Shows one paged list of messages and handles taps on its rows. The int passed to the constructor
 * picks the request path under "/Message", so one class serves several tabs. A tap opens any
 * linked screen, sends a PUT for an unread message, and marks the row read in the adapter without
 * refetching the list.
 */
package com.app.ui.fragment.info;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.bean.info.ZkptInformationListBean;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.adapter.info.ZkptInfomationAdapter;
import com.app.ui.fragment.MyRefreshFragment;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.List;

public class ZkptInfomationItemFragemnt extends MyRefreshFragment<ZkptInformationListBean> {

	private int mCurrentType;

	public ZkptInfomationItemFragemnt(int type) {
		mCurrentType = type;
		noConstructor(R.layout.app_include_listview_no_bar_layout);
	}

	@Override
	protected void init() {
		// The adapter is assigned before super.init(), so it is already set when the base setup
		// runs.
		mAdapter = new ZkptInfomationAdapter(getActivity());
		super.init();
	}

	@Override
	protected void requestData() {
		newRequest();
		// The token is built once and kept, so later page requests reuse it.
		if (mTypeToken == null) {
			mTypeToken = new TypeToken<List<ZkptInformationListBean>>() {
			};
		}
		String url = HttpUrls.PRIMARY_URL + "/Message";
		// Type 1 gives ".../Message/Unread" and type 2 gives ".../Message/Read". Any other value,
		// such as 0, leaves ".../Message".
		if (mCurrentType == 1) {
			url += "/Unread";
		} else if (mCurrentType == 2) {
			url += "/Read";
		}
		mCallBackUi.cloneRequest(Request.Method.GET, url + getCurrentPage(0), mTypeToken, "INFO");
		super.requestData();
	}

	@Override
	protected void itemClick(ZkptInformationListBean data, int pos) {
		int type = data.getLink().getType();
		// A link type of 0 opens nothing, but the read handling below still runs.
		if (type != 0) {
			AppConfig.startTypeActivity(type, data.getLink().getParam(), getActivity(), false);
		}
		// Only unread messages send the PUT, so tapping a message that is already read makes no
		// request.
		if (!data.isIsRead()) {
			unReadUpLoad(data.getID());
		}

		// The row is flagged read at once. The upload callbacks take no action on success or
		// failure.
		mAdapter.getItem(pos).setIsRead(true);
		mAdapter.notifyDataSetChanged();
		super.itemClick(data, pos);
	}

	/**
	 * Sends a PUT to "/Message/" plus the id; for example, id 42 gives ".../Message/42".
	 */
	private void unReadUpLoad(int id) {
		HttpRequestTool<String> http = new HttpRequestTool<String>();
		TypeToken<String> token = new TypeToken<String>() {
		};
		http.setHttpCallBackUi(new HttpCallBackUi<String>() {

			@Override
			public void success(String data) {

			}

			@Override
			public void requestType(String type) {

			}

			@Override
			public void failed(VolleyError error) {

			}
		});
		http.cloneRequest(Request.Method.PUT, HttpUrls.PRIMARY_URL + "/Message/" + id, token, "READ");
	}

}
