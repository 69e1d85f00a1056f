/*
 * Stand-in for the Microsoft Live SDK's LiveAuthClient (outside sign-in service, not rebuilt
 * here). Only the members LoginActivity calls. login() signs in the account named by the system
 * property live.account (e.g. -Dlive.account=user@example.com); with the property unset or empty
 * it reports an auth error. Callbacks run at once on the caller's thread.
 */
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;

public class LiveAuthClient {
	/** System property naming the Live account that login() signs in. */
	static final String ACCOUNT_PROPERTY = "live.account";

	public LiveAuthClient(Context context, String clientId) {
	}

	/** The scopes are accepted and not checked; the "me" answer always carries the e-mail. */
	public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
		Object userState = null;
		String account = System.getProperty(ACCOUNT_PROPERTY);
		if (account == null || account.trim().length() == 0) {
			listener.onAuthError(new LiveAuthException("No Live account to sign in: the system property "
					+ ACCOUNT_PROPERTY + " is not set"), userState);
			return;
		}
		listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(account.trim()), userState);
	}

	public void logout(LiveAuthListener listener) {
		Object userState = null;
		listener.onAuthComplete(LiveStatus.UNKNOWN, null, userState);
	}
}
