/*
 * Stand-in for the Facebook SDK 3 Response (stubs/).
 */
package com.facebook;

public class Response {

	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	/**
	 * The SDK returns a FacebookRequestError here, not an Exception.
	 */
	public Exception getError() {
		return error;
	}
}
