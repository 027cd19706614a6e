/*
 * Holds only the HTTP method enum; the private constructor blocks instances.
 */
package com.android.volley.toolbox.updown.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
