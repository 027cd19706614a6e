/*
 * Base for upload callbacks: onStart and onLoading do nothing unless overridden, while each
 * subclass must supply onSuccess and onFailure.
 */
package com.android.volley.toolbox.updown.http.callback;

import com.android.volley.toolbox.updown.exception.HttpException;
import com.android.volley.toolbox.updown.http.ResponseInfo;

/**
 * Callbacks of HttpUtils.send, all called on the main thread.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
