/*
 * A settings checkbox for word gender information, built in code and stored under KEY_GENDER_INFO.
 */
package com.velvevio.android.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;

import com.velvevio.android.spanish.R;

public final class WordGenderPreference extends CheckBoxPreference
{
    public WordGenderPreference(final Context context, final boolean checked) {
        super(context);
        this.setTitle(R.string.settings_word_gender_short);
        this.setSummary(R.string.settings_word_gender_long);
        this.setKey("KEY_GENDER_INFO");
        // The caller's checked value is only the default, used while no value is stored yet.
        this.setDefaultValue(checked);
    }
}
