/*
 * Stand-in for the Microsoft Live SDK's LiveConnectSession (outside sign-in service, not rebuilt
 * here). LoginActivity calls none of its members; it only passes the session to
 * LiveConnectClient. Here a session just holds the signed-in account's address.
 */
package com.microsoft.live;

public class LiveConnectSession {
	private final String account;

	LiveConnectSession(String account) {
		this.account = account;
	}

	String getAccount() {
		return account;
	}
}
