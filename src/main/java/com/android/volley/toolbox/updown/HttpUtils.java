/*
 * Each call runs on a new thread: send posts onStart to the main thread, then doSend opens an
 * HttpURLConnection, copies the headers and, for any method but GET, writes the files through
 * writeMultipart before reading the answer. Every callback goes through mMainHandler, which is
 * bound to the main looper whichever thread built this object or called send. onStart is posted
 * before the worker thread starts, so it reaches the callback before any progress, success or
 * failure.
 */
package com.android.volley.toolbox.updown;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.updown.exception.HttpException;
import com.android.volley.toolbox.updown.http.RequestParams;
import com.android.volley.toolbox.updown.http.ResponseInfo;
import com.android.volley.toolbox.updown.http.callback.RequestCallBack;
import com.android.volley.toolbox.updown.http.callback.RequestCallBackHandler;
import com.android.volley.toolbox.updown.http.client.HttpRequest;
import com.android.volley.toolbox.updown.http.client.entity.FileUploadEntity;
import com.android.volley.toolbox.updown.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * Sends the files of RequestParams as one multipart/form-data request on a background thread.
 * Upload progress (over all files together), success and failure are reported on the main
 * thread.
 */
public class HttpUtils {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns at once, and the answer arrives only through callBack. Each call starts its own
	 * thread, so several calls run side by side, not in a queue.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				doSend(method, url, params, callBack);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. A status from 200 to 299 counts as success; any other status is a
	 * failure carrying that code and the body, e.g. 404 gives HttpException(404, errorBody).
	 */
	private void doSend(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			conn.setUseCaches(false);
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// GET sends no body, so any file parameters are ignored for it.
			if (method != HttpRequest.HttpMethod.GET) {
				writeMultipart(conn, params, callBack);
			}

			final int statusCode = conn.getResponseCode();
			// Status 400 and up reads the error stream, which can be null; readString turns null
			// into "".
			InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			final String body = readString(in);
			// The body is read here, off the main thread; only the dispatch is posted.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (statusCode >= 200 && statusCode < 300) {
						callBack.onSuccess(new ResponseInfo<String>(statusCode, body));
					} else {
						callBack.onFailure(new HttpException(statusCode, body), body);
					}
				}
			});
		} catch (final IOException e) {
			// An I/O error from connecting, writing or reading becomes a failure whose message is
			// the exception's.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * One part per file: its headers, its bytes (streamed by FileUploadEntity) and a line break;
	 * then the closing boundary. No fixed-length streaming: in that mode the JDK's connection drops
	 * the text of a 401 answer.
	 */
	private void writeMultipart(HttpURLConnection conn, RequestParams params,
			final RequestCallBack<String> callBack) throws IOException {
		// A random UUID's 32 hex digits follow a fixed prefix; the same string separates every
		// part and closes the body.
		String boundary = "----zkpt" + UUID.randomUUID().toString().replace("-", "");
		// Sum of all file lengths, e.g. files of 100 and 300 bytes give 400; this total goes with
		// every progress step.
		long filesTotal = 0;
		for (File file : params.getFileParams().values()) {
			filesTotal += file.length();
		}

		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		try {
			final long total = filesTotal;
			long done = 0;
			for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
				File file = entry.getValue();
				String contentType = contentTypeOf(file.getName());
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\n"
						+ "Content-Type: " + contentType + "\r\n\r\n").getBytes(UTF_8));
				// Bytes of the earlier files, copied to a final local so the handler below can
				// read it.
				final long before = done;
				FileUploadEntity entity = new FileUploadEntity(file, contentType);
				entity.setCallBackHandler(new RequestCallBackHandler() {
					@Override
					public boolean updateProgress(long fileTotal, long fileCurrent, boolean forceUpdateUI) {
						// Progress over all files: with files of 100 and 300 bytes, 150 bytes into
						// the second gives 250 of 400.
						final long current = before + fileCurrent;
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, current, true);
							}
						});
						// Always true, so this handler never asks to cancel.
						return true;
					}
				});
				entity.writeTo(out);
				out.write("\r\n".getBytes(UTF_8));
				// Adds the file's length, not a count of bytes written, to give the next file its
				// starting offset.
				done += file.length();
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
			out.flush();
		} finally {
			// The stream is closed even when a write fails; the exception still reaches doSend.
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Case-insensitive: "A.JPG" gives image/jpeg, "b.png" gives application/octet-stream.
	 */
	private static String contentTypeOf(String fileName) {
		String lower = fileName.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static String readString(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] tmp = new byte[4096];
			int len;
			while ((len = in.read(tmp)) != -1) {
				buffer.write(tmp, 0, len);
			}
			// Decodes once at the end, so a UTF-8 character split across two 4096-byte reads still
			// decodes whole.
			return new String(buffer.toByteArray(), UTF_8);
		} finally {
			// Closes the stream whether reading succeeds or throws.
			IOUtils.closeQuietly(in);
		}
	}
}
