// Stand-in for Flurry analytics' FlurryAgent: logs through android.util.Log only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	/**
	 * Only logs, where the real FlurryAgent starts a reporting session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end");
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.e(TAG, errorId + ": " + message + " (" + errorClass + ")");
	}

	public static void onError(String errorId, String message, Throwable exception) {
		Log.e(TAG, errorId + ": " + message, exception);
	}
}
