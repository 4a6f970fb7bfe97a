// Stand-in for Facebook's AppEventsLogger: logs through android.util.Log only.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	/**
	 * In this stub the call only writes a debug log and ignores the context, whereas Facebook's
	 * SDK records an app activation event.
	 */
	public static void activateApp(Context context, String applicationId) {
		Log.d(TAG, "activateApp " + applicationId);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	/**
	 * Only logs here; Facebook's logger queues the event for sending, and this stub keeps nothing.
	 */
	public void logEvent(String eventName, double valueToSum) {
		Log.d(TAG, "event " + eventName + " " + valueToSum);
	}
}
