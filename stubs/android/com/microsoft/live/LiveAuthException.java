/*
 * Stand-in for the Microsoft Live SDK's LiveAuthException (outside sign-in service, not rebuilt
 * here). LoginActivity only receives it in onAuthError.
 */
package com.microsoft.live;

public class LiveAuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public LiveAuthException(String message) {
		super(message);
	}
}
