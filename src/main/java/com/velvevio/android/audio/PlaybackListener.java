package com.velvevio.android.audio;

/**
 * Events from AudioPlayer about one queue. None are delivered once the queue's listener is null or
 * detached.
 */
public interface PlaybackListener {
	// An item has started playing
	void onPlaybackStarted(String itemId);
	
	// A recording step has finished; valid tells whether it is kept
	void onPlaybackFinished(boolean valid);
	
	// Playback has been stopped or cancelled
	void onPlaybackStopped();
	
	// Playback has finished playing this one item
	void onItemComplete(String itemId);
	
	// The queue has been handed to the player
	void onPrepare();
	
	// Every item in the queue has been handled
	void onEnd();
	
	// Elapsed time of the current recording
	void onProgress(String progress);
	
}
