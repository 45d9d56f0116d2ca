// Stand-in for Google Analytics' Tracker: logs each hit it is given and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	// The two options the app switches on under the library's obfuscated names; a stand-in that
	// sends nothing has nothing to do with them.
	public void a(boolean enabled) {
	}

	public void b(boolean enabled) {
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit);
	}
}
