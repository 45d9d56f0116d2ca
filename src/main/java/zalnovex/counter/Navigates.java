/*
 * Lazily creates one shared instance whose only job is building an Intent that starts the
 * Preferences activity from a caller's Context.
 */
package zalnovex.counter;

import android.content.Context;
import android.content.Intent;

public class Navigates {
	private static Navigates instance = null;
	public static Navigates getInstance() {
		if (instance == null) {
	         instance = new Navigates();
	      }
	      return instance;
	}
	
	public Intent createPreferencesIntent(Context context){
		return new Intent(context, Preferences.class);
	}
	
}
