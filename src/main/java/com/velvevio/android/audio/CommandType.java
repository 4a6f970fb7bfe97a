/*
 * Kinds of request a playback queue holds: play, resource play, record and end.
 */
package com.velvevio.android.audio;

public enum CommandType {
	PLAY, PLAY_FROM_RAW, RECORD, END
}
