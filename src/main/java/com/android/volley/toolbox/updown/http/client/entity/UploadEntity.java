package com.android.volley.toolbox.updown.http.client.entity;

import com.android.volley.toolbox.updown.http.callback.RequestCallBackHandler;

/**
 * An upload body that reports its progress to a handler.
 */
public interface UploadEntity {
	void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
