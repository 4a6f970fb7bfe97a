/*
 * When the base application initializes its components, this installs the Spanish configuration as
 * the global LanguageProfile.
 */
package com.velvevio.android.spanish;

import com.velvevio.android.BaseApplication;
import com.velvevio.android.flags.LanguageProfile;

public class NemoAndroidApp extends BaseApplication {

	@Override
	protected final void initComponents() {
		LanguageProfile.setInstance(new SpanishAppConfig(this));
	}
}
