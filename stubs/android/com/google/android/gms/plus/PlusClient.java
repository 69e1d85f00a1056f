/*
 * Stand-in for Google Play services' PlusClient (outside sign-in service, not rebuilt here).
 * Only the members LoginActivity calls. There are no Play services here: connect() answers the
 * OnConnectionFailedListener at once, on the caller's thread, with a failed ConnectionResult
 * that has no resolution; the client never becomes connected.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {
	/** Non-success error code reported by connect(): Play services are missing. */
	private static final int SERVICE_MISSING = 1;

	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

	private PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	public void connect() {
		failedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
	}

	/** Never connected, so there is nothing to close. */
	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isConnecting() {
		return false;
	}

	/** No account is ever chosen here. */
	public void clearDefaultAccount() {
	}

	public String getAccountName() {
		return null;
	}

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context,
				GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
			this.failedListener = connectionFailedListener;
		}

		/** The actions are accepted and not used: nothing is ever written to Google+. */
		public Builder setActions(String... actions) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(failedListener);
		}
	}
}
