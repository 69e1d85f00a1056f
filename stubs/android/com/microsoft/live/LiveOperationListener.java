/*
 * Stand-in for the Microsoft Live SDK's LiveOperationListener (outside sign-in service, not
 * rebuilt here). The two callbacks LoginActivity implements.
 */
package com.microsoft.live;

public interface LiveOperationListener {
	void onComplete(LiveOperation operation);

	void onError(LiveOperationException exception, LiveOperation operation);
}
