/*
 * Tests GsonRequest without a network: the headers it builds from the stored token, and how
 * parseNetworkResponse and getBody behave. The tests call the parse and body methods directly on
 * fresh requests, under Robolectric so that Android classes such as Build and the preferences
 * singleton are available.
 */
package com.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.bean.user.ZkptUserDemonBean;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

	/**
	 * The listeners do nothing because the tests only call parseNetworkResponse and getBody, and
	 * no response is ever delivered.
	 */
	private static GsonRequest<List<ZkptUserDemonBean>> request() {
		return new GsonRequest<>(Request.Method.GET, "http://127.0.0.1/x", r -> { }, e -> { });
	}

	private static NetworkResponse json(String body) {
		return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8),
				Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
	}

	@Test
	public void headersCarryTokenOnlyWhenStored() throws Exception {
		Map<String, String> headers = request().getHeaders();
		// With no token stored, the Authorization header is left out entirely rather than sent
		// empty.
		assertFalse(headers.containsKey("Authorization"));
		assertEquals("UTF-8", headers.get("Charset"));
		assertEquals("b.senior/1.0 Android/" + Build.VERSION.RELEASE, headers.get("User-Agent"));
		SharedPreferencesUtil.getInstance().setToken("abc");
		assertEquals("Token abc", request().getHeaders().get("Authorization"));
	}

	@Test
	public void parsesIntoTypeTokenAndKeepsBodyForEmptyString() {
		GsonRequest<List<ZkptUserDemonBean>> r = request();
		assertTrue(r.parseNetworkResponse(json("[]")).isSuccess());
		// Before setTypeToke is called, the parse still succeeds but gives a null result.
		assertNull(r.parseNetworkResponse(json("[]")).result);
		r.setTypeToke(new TypeToken<List<ZkptUserDemonBean>>() {
		});
		List<ZkptUserDemonBean> list = r.parseNetworkResponse(json("[{\"Name\":\"示范招考平台\",\"Domain\":\"http://d\"}]")).result;
		assertEquals("示范招考平台", list.get(0).getName());
		assertEquals("http://d", list.get(0).getDomain());
		Response<List<ZkptUserDemonBean>> bad = r.parseNetworkResponse(json("{not json"));
		// Malformed JSON ends up as a ParseError in the Response rather than as a thrown
		// exception.
		assertTrue(bad.error instanceof ParseError);

		r.setRequestString("{\"a\":1}");
		// An empty string does not replace the earlier body, so getBody still returns the first
		// JSON.
		r.setRequestString("");
		assertEquals("{\"a\":1}", new String(r.getBody(), StandardCharsets.UTF_8));
	}
}
