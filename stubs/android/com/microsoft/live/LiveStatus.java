/*
 * Stand-in for the Microsoft Live SDK's LiveStatus (outside sign-in service, not rebuilt here).
 * CONNECTED is what LoginActivity checks; UNKNOWN is what logout reports.
 */
package com.microsoft.live;

public enum LiveStatus {
	UNKNOWN,
	CONNECTED
}
