/*
 * Stand-in for the Microsoft Live SDK's LiveConnectClient (outside sign-in service, not rebuilt
 * here). Only getAsync(), which LoginActivity calls with "me". The answer is built from the
 * session's account: {"id": ..., "name": ..., "emails": {"account": <address>}}. The listener is
 * called at once on the caller's thread.
 */
package com.microsoft.live;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveConnectClient {
	private final LiveConnectSession session;

	public LiveConnectClient(LiveConnectSession session) {
		this.session = session;
	}

	public LiveOperation getAsync(String path, LiveOperationListener listener) {
		if (!"me".equals(path)) {
			LiveOperation operation = new LiveOperation(null);
			listener.onError(new LiveOperationException("Path not served here: " + path), operation);
			return operation;
		}
		String account = session.getAccount();
		int at = account.indexOf('@');
		String name = at > 0 ? account.substring(0, at) : account;
		JSONObject me = new JSONObject();
		try {
			JSONObject emails = new JSONObject();
			emails.put("account", account);
			me.put("id", Integer.toHexString(account.toLowerCase(Locale.ROOT).hashCode()));
			me.put("name", name);
			me.put("emails", emails);
		} catch (JSONException e) {
			LiveOperation operation = new LiveOperation(null);
			listener.onError(new LiveOperationException(e.toString()), operation);
			return operation;
		}
		LiveOperation operation = new LiveOperation(me);
		listener.onComplete(operation);
		return operation;
	}
}
