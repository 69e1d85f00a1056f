/*
 * Stand-in for the Microsoft Live SDK's LiveOperationException (outside sign-in service, not
 * rebuilt here). LoginActivity only receives it in onError.
 */
package com.microsoft.live;

public class LiveOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public LiveOperationException(String message) {
		super(message);
	}
}
