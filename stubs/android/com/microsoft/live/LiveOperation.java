/*
 * Stand-in for the Microsoft Live SDK's LiveOperation (outside sign-in service, not rebuilt
 * here). Only getResult(), which LoginActivity calls.
 */
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
	private final JSONObject result;

	LiveOperation(JSONObject result) {
		this.result = result;
	}

	public JSONObject getResult() {
		return result;
	}
}
