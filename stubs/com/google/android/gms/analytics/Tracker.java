// Stand-in for Google Analytics' Tracker: logs each hit it is given and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	// The two options the app switches on under the library's obfuscated names; kept, not acted on.
	boolean optionA;
	boolean optionB;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void a(boolean enabled) {
		optionA = enabled;
	}

	public void b(boolean enabled) {
		optionB = enabled;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit);
	}
}
