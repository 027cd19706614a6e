package com.android.volley.toolbox.updown.http;

/**
 * Status code and body of a finished upload.
 */
public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
