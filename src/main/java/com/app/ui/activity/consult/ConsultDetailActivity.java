/*
 * Shows one consultation conversation as a list and lets the user post replies to it. Each
 * onResume empties the list and reloads page 1 through requestData, and the results arrive in
 * success. Pull-to-refresh raises pageIndex, and success merges that page with addButtomData
 * instead of addData. Replies go through a second request tool whose own callback appends the
 * returned item, so the activity's success handles only list loads. The "id" intent extra
 * identifies the conversation: it is read as a string for the list URL and parsed to an int for
 * replies.
 */
package com.app.ui.activity.consult;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.app.bean.consult.ConsultDetailBean;
import com.app.bean.consult.ConsultReqBean;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.http.HttpUrls;
import com.app.ui.activity.MyRefreshActivity;
import com.app.ui.adapter.consult.ConsultDetailListAdapter;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.caldemex.zkpt.R;

import java.util.List;

public class ConsultDetailActivity extends MyRefreshActivity<ConsultDetailBean> {

	/**
	 * Request tool and type token used only by postZXData. They are built on the first reply and
	 * reused after that, so reply responses reach their own callback rather than success.
	 */
	private TypeToken<List<ConsultDetailBean>> typeUtil;
	private HttpRequestTool<List<ConsultDetailBean>> httpUtil;
	private EditText editText;
	/**
	 * Stays empty until the first non-refresh load names the other party; getTitleText returns it.
	 */
	private String title;

	@Override
	protected int getActivitylayout() {
		return R.layout.consult_detail_layout;
	}

	@Override
	protected String getTitleText() {
		return title;
	}

	@Override
	protected void init() {
		editText = findViewById(R.id.zx_text);
		mAdapter = new ConsultDetailListAdapter(this);
		super.init();
		mLikeListView.setCanLoadMore(false);
	}

	@Override
	public void onResume() {
		userChange();
		super.onResume();
	}

	/**
	 * Resets paging to page 1 and empties the adapter before reloading, so returning to the screen
	 * does not stack a second copy of the rows.
	 */
	public void userChange() {
		mAdapter.clearAll();
		isRefresh = false;
		pageIndex = 1;
		mLikeListView.setCanLoadMore(false);
		requestData();
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.zx_sumbit:
			String content = editText.getText().toString();
			if (StringUtil.isEmptyString(content)) {
				DebugUntil.createInstance().toastStr("请输入咨询内容哦！");
			} else {
				ConsultReqBean bean = new ConsultReqBean();
				// The reply target is the "id" extra parsed as an integer; a non-numeric value
				// makes Integer.parseInt throw.
				bean.setToID(Integer.parseInt(getIntent().getStringExtra("id")));
				bean.setContent(content);
				postZXData(bean);
				super.click(v);
			}

			break;

		default:
			super.click(v);
			break;
		}
	}

	private void postZXData(ConsultReqBean bean) {
		isRefresh = false;
		if (httpUtil == null) {
			httpUtil = new HttpRequestTool<List<ConsultDetailBean>>();
			typeUtil = new TypeToken<List<ConsultDetailBean>>() {
			};
			httpUtil.setHttpCallBackUi(new HttpCallBackUi<List<ConsultDetailBean>>() {

				@Override
				public void requestType(String Type) {

				}

				@Override
				public void success(List<ConsultDetailBean> data) {
					dissmisCustomProgressDialog();
					if(data!=null&&data.size()>0){
						// Only the first returned item is appended locally; the list is not
						// reloaded.
						mAdapter.getAllData().add(data.get(0));
						mAdapter.notifyDataSetChanged();
						editText.setText("");
						// Scrolling to the new last row is posted to run 250 ms after
						// notifyDataSetChanged.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mLikeListView.setSelection(mAdapter.getCount()-1);
							}
						}, 250);
						DebugUntil.createInstance().toastStr("发送成功！");
					}
				}

				@Override
				public void failed(VolleyError error) {
					dissmisCustomProgressDialog();
					DebugUntil.createInstance().toastStr(error.toString());
				}
			});
		}
		httpUtil.setBodyData(bean);
		// The URL ends with the ID of the last item in the adapter, or 0 when it is empty; if that
		// ID is 42, the request goes to ThemeZX + "42".
		int id = 0;
		if (mAdapter.getAllData().size() > 0) {
			id = mAdapter.getAllData().get(mAdapter.getAllData().size() - 1)
					.getID();
		}
		httpUtil.cloneRequest(Method.POST, HttpUrls.ThemeZX + id, typeUtil,
				"CONSULT_REPLY");
		super.requestData();

	}

	@Override
	protected void requestData() {
		if (mHttpRequestTool == null) {
			mHttpRequestTool = new HttpRequestTool<List<ConsultDetailBean>>();
			mTypeToken = new TypeToken<List<ConsultDetailBean>>() {
			};
			mHttpRequestTool.setHttpCallBackUi(this);
		}
		mHttpRequestTool.cloneRequest(
				Method.GET,
				HttpUrls.ThemeZXList
						+ getIntent().getStringExtra("id") + getCurrentPage(1),
				mTypeToken, "CONSULT_DETAIL");
		super.requestData();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Pulling loads the next page number, and isRefresh tells success to add those rows with
		// addButtomData.
		pageIndex += 1;
		requestData();
	}

	@Override
	public void success(List<ConsultDetailBean> data) {
		dissmisCustomProgressDialog();
		if (mLikeListView != null) {
			mLikeListView.stopCommplete();
		}

		if (data != null && data.size() > 0) {
			if (isRefresh) {
				isRefresh = false;
				((ConsultDetailListAdapter) mAdapter).addButtomData(data);
			} else {
				// The title is set once: if the first item's sender is the logged-in user, it
				// names the recipient, otherwise the sender.
				if (StringUtil.isEmptyString(title)) {
					String id=data.get(0).getFrom().getID();
					if(id.equals(SharedPreferencesUtil.getInstance().getUserId())){
						title = "回复   " + data.get(0).getTo().getNick();
					}else{
						title = "回复   " + data.get(0).getFrom().getNick();
					}
					setMyTitle(title);
				}
				mAdapter.addData(data);
				if (pageIndex == 1) {
					// On page 1 the list is positioned three rows from the end; with 10 items this
					// selects position 7.
					mLikeListView.setSelection(mAdapter.getCount() - 3);
				}
			}
		} else {
			DebugUntil.createInstance().toastStr("无可用数据");
		}
	}
}
