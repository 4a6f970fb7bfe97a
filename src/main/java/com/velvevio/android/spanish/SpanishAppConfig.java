/*
 * Provides the Spanish values behind LanguageProfile: a database file name, a prompt rule, several
 * fixed strings, and one string built from fragments. The Context is passed to the superclass and
 * also kept here so that getPromptRule can build a new rule from it.
 */
package com.velvevio.android.spanish;

import android.content.Context;

import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.flags.PromptRule;
import com.velvevio.android.flags.SpanishPromptRule;

import java.util.ArrayList;

public final class SpanishAppConfig extends LanguageProfile {

	private Context context;
	
	public SpanishAppConfig(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final String getTargetName() {
		// Returns a fixed database file name.
		return "NemoSpanishAndroid.sqlite";
	}

	@Override
	public final PromptRule getPromptRule() {
		// Builds a new rule on each call, so no rule state is shared between callers.
		return new SpanishPromptRule(this.context);
	}

	/**
	 * Returns a fixed literal; nothing here reads it from configuration.
	 */
	@Override
	public final String getCode() {
		return "YOUR_API_KEY";
	}

	@Override
	public final String getTitle() {
		return "YOUR_APP_ID";
	}

	/**
	 * Builds its result by concatenating the fragments listed below in the index order given in
	 * the return statement, not in the order they were added.
	 */
	@Override
	public final String getNativeName() {
		// assembled from the parts below in a fixed order
		ArrayList<String> things = new ArrayList<String>();
		things.add("9GOlOJdB");
		things.add("MmbMquL9");
		things.add("ulLrbAMQ");
		things.add("0SH7Io6v");
		things.add("/j8Bh/g7");
		things.add("Uf6TT0Bj");
		things.add("QV7mLo1L");
		things.add("gAyuirzS");
		things.add("GGAl6cVN");
		things.add("aEBZ8BKQ");
		things.add("MIIBIjAN");
		things.add("AAOCAQ8A");
		things.add("MIIBCgKC");
		things.add("OHiA32Bm");
		things.add("NzWY2YV1");
		things.add("JKAnpwWN");
		things.add("yXg41jJu");
		things.add("aE47Cioh");
		things.add("qqplosMO");
		things.add("glREX7RY");
		things.add("gXMk1KpE");
		things.add("AQEA4CeI");
		things.add("MuQyOaru");
		things.add("wMGsE+rR");
		things.add("BgkqhkiG");
		things.add("9w0BAQEF");
		things.add("Kf60a+Lk");
		things.add("2JurZz5k");
		things.add("qaieirYO");
		things.add("/DHnPAdr");
		things.add("+z/pACLE");
		things.add("Yf9d+EUT");
		things.add("WO5J1JWW");
		things.add("WzURm4Oe");
		things.add("Re/TVHIn");
		things.add("EDRGMWAb");
		things.add("+gcGGvAI");
		things.add("8t5rPVuM");
		things.add("UQIDAQAB");
		things.add("BGNUDKQ+");
		things.add("JYdfV1i9");
		things.add("x7UnG+sJ");
		things.add("pNgKzHIP");
		things.add("Uv1bKIvH");
		things.add("08stRHAF");
		things.add("EnmvstIT");
		things.add("PLR98JFE");
		things.add("EEFt0X1+");
		things.add("VyF2nlJc");
		// Each of the 49 indices from 0 to 48 appears exactly once, so removing or reordering an
		// add call shifts every later index and changes the result.
		return things.get(10) +
			things.get(24) +
			things.get(25) +
			things.get(11) +
			things.get(12) +
			things.get(21) +
			things.get(14) +
			things.get(46) +
			things.get(47) +
			things.get(20) +
			things.get(27) +
			things.get(37) +
			things.get(29) +
			things.get(22) +
			things.get(8) +
			things.get(32) +
			things.get(6) +
			things.get(45) +
			things.get(40) +
			things.get(44) +
			things.get(9) +
			things.get(36) +
			things.get(23) +
			things.get(30) +
			things.get(28) +
			things.get(0) +
			things.get(35) +
			things.get(19) +
			things.get(7) +
			things.get(16) +
			things.get(34) +
			things.get(15) +
			things.get(17) +
			things.get(18) +
			things.get(13) +
			things.get(2) +
			things.get(1) +
			things.get(31) +
			things.get(48) +
			things.get(5) +
			things.get(41) +
			things.get(33) +
			things.get(43) +
			things.get(39) +
			things.get(42) +
			things.get(26) +
			things.get(3) +
			things.get(4) +
			things.get(38);
	}

	@Override
	public final String getSourceName() {
		// Like the other fixed getters, this returns its literal unchanged.
		return "YOUR_APP_SECRET";
	}
}
