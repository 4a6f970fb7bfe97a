// Stand-in for Google Analytics' GoogleAnalytics singleton, only its opt-out switch: logs through android.util.Log only.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void setAppOptOut(boolean optOut) {
		Log.d("GoogleAnalytics", "opt out " + optOut);
	}
}
