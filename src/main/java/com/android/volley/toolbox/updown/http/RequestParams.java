package com.android.volley.toolbox.updown.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files and headers of one upload, kept in the order they were added.
 */
public class RequestParams {
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
