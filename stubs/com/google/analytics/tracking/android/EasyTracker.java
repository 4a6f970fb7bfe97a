// Stand-in for Google Analytics' EasyTracker: records usage through GAUsage and logs through android.util.Log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "Tracker";
	private static EasyTracker instance;

	/**
	 * The context is ignored here; the real EasyTracker reads its settings through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		GAUsage.getInstance().setUsage(GAUsage.Field.ACTIVITY_START);
		Log.d(TAG, "screen start " + activity.getClass().getSimpleName() + GAUsage.getInstance().getAndClearSequence());
	}

	public void activityStop() {
		GAUsage.getInstance().setUsage(GAUsage.Field.ACTIVITY_STOP);
		Log.d(TAG, "screen stop" + GAUsage.getInstance().getAndClearSequence());
	}
}
