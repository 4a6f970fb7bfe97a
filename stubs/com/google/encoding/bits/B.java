// Stand-in for Google Analytics' opt-out switch (obfuscated B): logs through android.util.Log only.
package com.google.encoding.bits;

import android.content.Context;
import android.util.Log;

public class B {
	private static B instance;

	public static synchronized B a(Context context) {
		if (instance == null) {
			instance = new B();
		}
		return instance;
	}

	public void b(boolean optOut) {
		Log.d("GoogleAnalytics", "opt out " + optOut);
	}
}
