/*
 * Holds the ordered requests for one playback session and forwards player events to an optional
 * listener. AudioPlayer treats index 0 of the list from getItems as the current request and
 * removes items from it directly. Each notify method does nothing while no listener is set.
 */
package com.velvevio.android.audio;

import com.velvevio.android.utils.AudioFiles;

import java.util.ArrayList;

public final class PlaybackQueue {
	
	private PlaybackListener listener;
	private ArrayList<AudioFiles> items;
	
	/**
	 * listener may be null, as it is for raw resource playback; notifications are then dropped.
	 */
	public PlaybackQueue(PlaybackListener listener) {
		this.listener = listener;
		items = new ArrayList<AudioFiles>();
	}
	
	public final void addRequest(CommandType type, String source, String id) {
		AudioFiles request = new AudioFiles(type, source, id);
		items.add(request);
	}
	
	public final ArrayList<AudioFiles> getItems() {
		return items;
	}
	
	/**
	 * Compared by identity, so only the exact listener this queue holds is cleared.
	 */
	public final void detachListener(PlaybackListener _listener) {
		if (listener == _listener) {
			listener = null;
		}
	}
	
	public final void notifyPrepare() {
		if (listener != null) {
			listener.onPrepare();
		}
	}
	
	public final void notifyStop() {
		if (listener != null) {
			listener.onPlaybackStopped();
		}
	}
	
	public final void notifyEnd() {
		if (listener != null) {
			listener.onEnd();
		}
	}
	
	final void notifyStarted(String itemId) {
		if (listener != null) {
			listener.onPlaybackStarted(itemId);
		}
	}
	
	final void notifyItemComplete(String itemId) {
		if (listener != null) {
			listener.onItemComplete(itemId);
		}
	}
	
	final void notifyRecordingPrepared(String itemId) {
		if (listener != null) {
			if (listener != null) {
			}
		}
	}
	
	final void notifyRecordingStarted(String itemId) {
		if (listener != null) {
			if (listener != null) {
			}
		}
	}
	
	final void notifyRecordingStopped(String itemId) {
		if (listener != null) {
			if (listener != null) {
			}
		}
	}
	
	final void notifyFinished(String itemId, boolean isValid) {
		if (listener != null) {
			listener.onPlaybackFinished(isValid);
		}
	}
	
	final void notifyProgress(String progress) {
		if (listener != null) {
			listener.onProgress(progress);
		}
	}
	
}
