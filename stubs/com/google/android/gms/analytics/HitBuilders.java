// Stand-in for Google Analytics' HitBuilders: builds an event hit as a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {

		private final Map<String, String> hit = new HashMap<String, String>();

		public void b(String event) {
			hit.put("event", event);
		}

		public void a(String text) {
			hit.put("text", text);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
