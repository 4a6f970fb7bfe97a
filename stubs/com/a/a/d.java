// Stand-in for the crash reporter's start call (obfuscated com.a.a.d): logs through android.util.Log only.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class d {
	public static void a(Context context) {
		Log.d("CrashReporter", "started");
	}
}
