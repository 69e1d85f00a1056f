/*
 * Stand-in for Google Play services' ConnectionResult (outside sign-in service, not rebuilt here).
 * Only the members LoginActivity calls. Play services are absent here, so every result is a
 * failure that carries no resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** There is no resolution to start, so nothing is sent and no result comes back. */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
	}
}
