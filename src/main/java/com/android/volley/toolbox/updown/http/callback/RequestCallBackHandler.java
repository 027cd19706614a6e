package com.android.volley.toolbox.updown.http.callback;

/**
 * Receives upload progress; returning false cancels the upload.
 */
public interface RequestCallBackHandler {
	boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
