/*
 * A plain ListView subclass with only the layout constructor, so it can be named in XML.
 */
package com.velvevio.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The deck chooser's list; its SectionAdapter adds the section header rows.
 */
public class SectionListView extends ListView {

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
