/*
 * Base fragment that inflates its layout once, runs subclass setup after the host activity exists,
 * and acts as the callback for its own HTTP helper. Subclasses set the layout id through the int
 * constructor or noConstructor before onCreateView, implement init, and call newRequest before
 * sending anything. Overridden requestData methods send the request, while the base requestData
 * only shows the host's progress dialog; success and failed hide it again. Progress dialogs and
 * activity launches go to the host activity, which must be a MyBaseActivity.
 */
package com.app.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.app.http.HttpCallBackUi;
import com.app.http.HttpRequestTool;
import com.app.ui.activity.MyBaseActivity;
import com.app.utils.DebugUntil;
import com.google.gson.reflect.TypeToken;

public abstract class MyBaseFragment<T> extends Fragment implements HttpCallBackUi<T> {

	/**
	 * Cached root view. onCreateView inflates it only while it is null, so a recreated fragment
	 * view gets the same instance back.
	 */
	protected View mView;
	/**
	 * HTTP helper created lazily by newRequest, with this fragment registered as its callback.
	 */
	protected HttpRequestTool<T> mCallBackUi;
	protected TypeToken<T> mTypeToken;
	protected int mViewId;
	/**
	 * Starts true. Subclasses use it to tell a full reload from a page append.
	 */
	protected boolean isRefresh = true;
	protected String mRequestType;

	public MyBaseFragment() {
		super();
	}

	protected MyBaseFragment(int viewId) {
		mViewId = viewId;
	}

	/**
	 * Sets the layout id the same way as the int constructor, for subclasses whose constructors go
	 * through the no-argument super constructor.
	 */
	protected void noConstructor(int viewId) {
		mViewId = viewId;
	}

	protected abstract void init();

	/**
	 * Does nothing while detached, when getActivity is null. Otherwise the cast throws unless the
	 * host is a MyBaseActivity.
	 */
	protected void shouCustomProgressDialog() {
		if(getActivity()!=null)
		((MyBaseActivity) getActivity()).shouCustomProgressDialog();
	}

	protected void dissmisCustomProgressDialog() {
		if(getActivity()!=null)
		((MyBaseActivity) getActivity()).dissmisCustomProgressDialog();
	}

	/**
	 * The helper is built only once, so repeated calls keep a single helper and a single callback
	 * registration.
	 */
	protected void newRequest() {
		if (mCallBackUi == null) {
			mCallBackUi = new HttpRequestTool<T>();
			mCallBackUi.setHttpCallBackUi(this);
		}
	}


	protected void requestData() {
		shouCustomProgressDialog();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs after onCreateView, so subclasses can look up views inside mView.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView-->>"+mViewId);
		if (mView == null)
			mView = inflater.inflate(mViewId, container, false);

		return mView;
	}

	protected void startMyActivity(Class<?> cls) {
		((MyBaseActivity) getActivity()).startMyActivity(cls);
	}

	protected void startMyActivity(Intent in, Class<?> cls) {
		((MyBaseActivity) getActivity()).startMyActivity(in,cls);
	}

	public void startMyActivity(Intent in) {
		((MyBaseActivity) getActivity()).startMyActivity(in);
	}

	public void click(View v) {

	}

	/**
	 * Does not call super, so nothing is written into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void success(T data) {
		dissmisCustomProgressDialog();
	}

	@Override
	public void failed(VolleyError error) {
		dissmisCustomProgressDialog();
		// error hides the dialog a second time, which has no further effect.
		error(error);
	}

	/**
	 * Only a response with status 505 shows anything: its body bytes, decoded with the platform
	 * default charset, appear as a toast. 402, every other code and errors with no response
	 * produce no output here.
	 */
	public void error(VolleyError error) {
		dissmisCustomProgressDialog();
		NetworkResponse respone = error.networkResponse;
		if (respone != null) {
			if (respone.statusCode != 402) {
				if (respone.statusCode == 505) {
					DebugUntil.createInstance().toastStr(new String(respone.data));
				}
			}
		}
	}

	@Override
	public void requestType(String Type) {
		mRequestType = Type;
	}
	
	public void childCallMethod(){
		
	}

	/**
	 * The first button is registered as the negative button; it dismisses the dialog and then
	 * calls dialogConfirm, which subclasses override. The second button only dismisses.
	 */
	public void showDialogMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提醒");
		builder.setMessage(message);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogConfirm();
					};

				});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	protected void dialogConfirm() {

	}

}
