/*
 * Lazily builds one analytics Tracker for the whole application and returns that same instance on
 * every later call; the method is synchronized, so concurrent first calls still create only one.
 */
package zalnovex.counter;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ApplicationCounter extends Application {

     private Tracker tracker;

     synchronized public Tracker getTracker(){
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker  = analytics.newTracker("UA-XXXXXXXX-X");
            tracker.b(true);
            tracker.a(true);
        }
        return tracker;
     }

}
