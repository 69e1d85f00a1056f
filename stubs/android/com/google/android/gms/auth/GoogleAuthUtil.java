/*
 * Stand-in for Google Play services' GoogleAuthUtil (outside sign-in service, not rebuilt here).
 * LoginActivity only reads the Google account type, which is the AccountManager type of Google
 * accounts on Android.
 */
package com.google.android.gms.auth;

public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private GoogleAuthUtil() {
	}
}
