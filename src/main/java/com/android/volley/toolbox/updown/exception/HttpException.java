package com.android.volley.toolbox.updown.exception;

/**
 * A failed upload: the HTTP status and body of the answer, or the I/O error behind it (code 0).
 */
public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
