/*
 * Stand-in for the Microsoft Live SDK's LiveAuthListener (outside sign-in service, not rebuilt
 * here). The two callbacks LoginActivity implements.
 */
package com.microsoft.live;

public interface LiveAuthListener {
	void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

	void onAuthError(LiveAuthException exception, Object userState);
}
