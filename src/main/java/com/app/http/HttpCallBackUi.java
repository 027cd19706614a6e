package com.app.http;

import com.android.volley.VolleyError;

/**
 * Answer of one HttpRequestTool request: requestType(tag) always comes first, then success or
 * failed.
 */
public interface HttpCallBackUi<T> {

	void success(T data);

	void failed(VolleyError error);

	void requestType(String type);
}
