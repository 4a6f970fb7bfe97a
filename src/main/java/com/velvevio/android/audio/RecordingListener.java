/*
 * Callbacks a recorder sends about a take's lifecycle and elapsed time.
 */
package com.velvevio.android.audio;

public interface RecordingListener {
	void onTimeUpdate(String elapsed);
	
	void onRecordingFinished(boolean valid);
	
	void onRecordingPrepared();
	
	void onRecordingStarted();
	
	void onRecordingStopped();
}
