/*
 * A Volley request that sends a string body and turns the reply into an object of type T with
 * Gson. Callers set the body with setRequestBody, which serializes an entity, or with
 * setRequestString, and they must call setTypeToke before the response is parsed. Without a token
 * the listener receives null. Every request carries a charset header and a User-Agent built from
 * the app version and the OS release. It also carries an Authorization header when the stored
 * token is not empty.
 */
package com.app.http;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {
	private final Gson mGson = new Gson();
	private String requestBody = "";
	private final Response.Listener<T> mListener;
	/**
	 * Decides the type Gson parses into; if it is never set, parsing is skipped and success
	 * delivers null.
	 */
	private TypeToken<T> mTypeToken;

	public GsonRequest(int method, String url, Response.Listener<T> listen, Response.ErrorListener errListen) {
		super(method, url, null, listen, errListen);
		mListener = listen;
		// The cache entry comes from the response headers through parseCacheHeaders, so caching
		// follows what the server declares.
		setShouldCache(true);
		System.out.println("url->>>" + url);
	}

	public void setTypeToke(TypeToken<T> mTypeToken) {
		this.mTypeToken = mTypeToken;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF-8");
		headers.put("User-Agent", "b.senior/" + AppConfig.getVersionName() + " Android/" + Build.VERSION.RELEASE);
		String toke = SharedPreferencesUtil.getInstance().getToken();
		if (!StringUtil.isEmptyString(toke)) {
			// The token comes from shared preferences on every call, so a token saved after the
			// request was built is still sent.
			headers.put("Authorization", "Token "+toke);
		}
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in the response headers, or Volley's default when
			// none is named.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			System.out.println("json--->>>" + jsonString);

			// A malformed body or an unknown charset becomes a ParseError, which Volley hands to
			// the error listener instead of mListener.
			return Response.success(mTypeToken != null ? (T) mGson.fromJson(jsonString, mTypeToken.getType()) : null, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	public <E> void setRequestBody(E entity) {
		this.requestBody = mGson.toJson(entity);
		System.out.println("---json>>>" + requestBody);
	}

	/**
	 * An empty or null string keeps the previous body, which starts as "" or comes from an earlier
	 * setRequestBody.
	 */
	public void setRequestString(String str) {
		if (!StringUtil.isEmptyString(str)) {
			this.requestBody = str;
		}
		System.out.println("---requestBody>>>" + requestBody);
	}

	@Override
	public byte[] getBody() {
		// Encoded with Volley's params encoding; if that encoding is unsupported, the stack trace
		// is printed and null is returned.
		byte[] bytes = null;
		try {
			bytes = requestBody.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
