// Stand-in for Google Analytics' activity tracker (obfuscated n): records usage through z and logs through android.util.Log.
package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class n {
	private static final String TAG = "Tracker";
	private static n instance;

	public static synchronized n a(Context context) {
		if (instance == null) {
			instance = new n();
		}
		return instance;
	}

	public void a(Activity activity) {
		z.a().a(A.ACTIVITY_START);
		Log.d(TAG, "screen start " + activity.getClass().getSimpleName() + z.a().c());
	}

	public void a() {
		z.a().a(A.ACTIVITY_STOP);
		Log.d(TAG, "screen stop" + z.a().c());
	}
}
