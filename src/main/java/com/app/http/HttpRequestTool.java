package com.app.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.ThisAppApplication;
import com.google.gson.reflect.TypeToken;

/**
 * Builds a new GsonRequest for every call and reports the answer to the callback set here. A body
 * set with setBodyData is sent with every later request of this tool.
 */
public class HttpRequestTool<T> {
	private HttpCallBackUi<T> mCallBack;
	private Object mBody;

	public void setHttpCallBackUi(HttpCallBackUi<T> callBack) {
		mCallBack = callBack;
	}

	public <E> void setBodyData(E bean) {
		mBody = bean;
	}

	public void cloneRequest(int method, String url, TypeToken<T> token, final String type) {
		GsonRequest<T> request = new GsonRequest<T>(method, url, new Response.Listener<T>() {
			@Override
			public void onResponse(T data) {
				if (mCallBack != null) {
					mCallBack.requestType(type);
					mCallBack.success(data);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mCallBack != null) {
					mCallBack.requestType(type);
					mCallBack.failed(error);
				}
			}
		});
		request.setTypeToke(token);
		if (mBody != null) {
			request.setRequestBody(mBody);
		}
		request.setTag(type);
		ThisAppApplication.getRequestQueue().add(request);
	}
}
