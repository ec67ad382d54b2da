package com.a.a;

/**
 * Stand-in for the social session's error (com.a.a.e), reported when a request is refused.
 */
public class e extends Exception {
	public e(String message) {
		super(message);
	}
}
