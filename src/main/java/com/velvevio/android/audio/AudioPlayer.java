/*
 * Plays and records audio through one shared instance that works through a queue of requests one
 * at a time. Index 0 of the queue's item list is the current request. startCurrent dispatches it.
 * A finished play, a skipped source or a valid recording removes it and starts the next. Play
 * requests run on a MediaPlayer whose completion and error callbacks come back here. Record
 * requests go to AudioRecorder, which reports back through RecordingListener. Every enqueued queue
 * ends with an END item that reports the end and drops the queue.
 */
package com.velvevio.android.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.utils.AudioFiles;
import com.velvevio.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;

public final class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, RecordingListener {

	private Context context;
	private int activePlayers = 0;
	private MediaPlayer mediaPlayer;
	private PlaybackQueue queue;
	private AudioRecorder recorder;
	
	
	private static AudioPlayer instance;
	
	private AudioPlayer(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static AudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AudioPlayer(context);
		}
		return instance;
	}
	
	/**
	 * enqueue appends END, so this one-request queue runs as [PLAY, END] and replaces whatever was
	 * playing or recording.
	 */
	public final void play(PlaybackListener listener, String source, String id) {
		PlaybackQueue newQueue = new PlaybackQueue(listener);
		newQueue.addRequest(CommandType.PLAY, source, id);
		enqueue(newQueue);
	}
	
	public final void playRawResource(int resource) {
		AudioFiles current = currentRequest(queue);
		// A raw resource plays only when nothing is current, so it never interrupts a running
		// queue; otherwise the call does nothing.
		if (current == null) {
			PlaybackQueue newQueue = new PlaybackQueue(null);
			newQueue.addRequest(CommandType.PLAY_FROM_RAW, "" + resource, null);
			enqueue(newQueue);
		}
	}
	
	public final void enqueue(PlaybackQueue newQueue) {
		AudioFiles current = currentRequest(queue);
		// A running queue is wound down first: its listener hears onPlaybackStopped, then its
		// player or recording is cancelled.
		if (current != null) {
			resetPlayback();
		}
		// Every queue gets the END marker, so three caller requests become four items and the last
		// one fires onEnd.
		newQueue.addRequest(CommandType.END, null, null);
		queue = newQueue;
		queue.notifyPrepare();
		startCurrent();
	}
	
	public final void stop() {
		AudioFiles current = currentRequest(queue);
		if (current != null) {
			// Stopping playback drops the whole queue, so its remaining items and its END never
			// run.
			if (current.type == CommandType.PLAY || current.type == CommandType.PLAY_FROM_RAW) {
				queue.notifyStop();
				queue = null;
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					activePlayers--;
				}
			} else if (current.type == CommandType.RECORD) {
				// A recording is only stopped here; the queue stays, and onRecordingFinished later
				// removes the RECORD item.
				if (recorder != null) {
					recorder.stop();
				}
			}
		}
	}
	
	/**
	 * Unlike stop, no listener is notified here. The queue is always dropped, and a recording's
	 * finish callback is dropped with it.
	 */
	public final void cancel() {
		AudioFiles current = currentRequest(queue);
		if (current != null) {
			if ((current.type == CommandType.PLAY || current.type == CommandType.PLAY_FROM_RAW) && mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				activePlayers--;
			} else if (current.type == CommandType.RECORD) {
				if (recorder != null) {
					// Abort the recording without producing a wave file
					AudioRecorder activeRecorder = recorder;
					if (activeRecorder.timer != null) {
						activeRecorder.timer.cancel();
					}
					activeRecorder.timer = null;
					activeRecorder.recording = false;
					activeRecorder.pendingStart = true;
					// Wait for the thread to leave the loop, then drop what it posted, so its finish
					// callback never reaches a later queue.
					activeRecorder.joinThread();
					activeRecorder.mainHandler.removeCallbacksAndMessages(null);
					if (activeRecorder.audioRecord != null) {
						activeRecorder.audioRecord.stop();
						activeRecorder.audioRecord.release();
						activeRecorder.audioRecord = null;
					}
					activeRecorder.thread = null;
				}
			}
		}
		queue = null;
	}
	
	public final void clearListener(PlaybackListener listener) {
		// Only the listener the queue holds is detached; the queue keeps running without notifying
		// anyone.
		if (queue != null) {
			queue.detachListener(listener);
		}
	}
	
	private void resetPlayback() {
		// The listener is notified before cancel, because cancel sets the queue to null.
		queue.notifyStop();
		cancel();
	}
	
	private void startCurrent() {
		AudioFiles current = currentRequest(queue);
		if (current == null) {
			return;
		}
		if (current.type == CommandType.PLAY || current.type == CommandType.PLAY_FROM_RAW) {
			// Started is reported before the source is checked, so a skipped item still gets a
			// started notice and then a complete notice.
			queue.notifyStarted(current.itemId);
			if (mediaPlayer != null) {
				Utils.reportError("Expecting _mediaPlayer to be null at beginning of handlePlayCommand");
			}
			if (current.type == CommandType.PLAY_FROM_RAW) {
				int resource = Integer.parseInt(current.source);
				// MediaPlayer.create returns a player that is already prepared, so no prepare call
				// follows.
				mediaPlayer = MediaPlayer.create(context, resource);
				activePlayers++;
			} else if (current.type == CommandType.PLAY) {
				// A PLAY source that is null, names no existing file or cannot be prepared is skipped,
				// and its item is reported complete.
				boolean sourceExists = current.source != null && new File(current.source).exists();
				if (sourceExists) {
					mediaPlayer = new MediaPlayer();
					activePlayers++;
					try {
						File file = new File(current.source);
						FileInputStream fis = new FileInputStream(file);
						mediaPlayer.setDataSource(fis.getFD());
						// The player holds its own handle to the descriptor, so the stream can be
						// closed once the source is set.
						fis.close();
						mediaPlayer.prepare();
					} catch (Exception e) {
						FlurryAgent.onError("Error", "Exception setting up playback of audio file: " + current.source, e);
						mediaPlayer.release();
						mediaPlayer = null;
						activePlayers--;
						// Skipping goes through playNext: for [PLAY missing, END] the item is
						// reported complete and removed, then END reports the end.
						playNext();
					}
				} else {
					playNext();
				}
			}
			if (mediaPlayer != null) {
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.start();
			}
		} else if (current.type == CommandType.RECORD) {
			File f = AudioFiles.getWavFile(context);
			if (f.exists()) {
				f.delete();
			}
			recorder = AudioRecorder.getInstance(context);
			// The recorder calls back through this object's RecordingListener methods; if it is
			// already recording, it returns with no callback.
			recorder.start(this);
		} else if (current.type == CommandType.END) {
			queue.notifyEnd();
			queue = null;
		}
	}
	
	private void playNext() {
		if (queue != null) {
			AudioFiles current = currentRequest(queue);
			if (current != null) {
				queue.notifyItemComplete(current.itemId);
			}
			queue.getItems().remove(0);
			startCurrent();
		}
	}
	
	@Override
	public final void onRecordingPrepared() {
		// Recording callbacks pass the head item's id to the queue and do nothing once the queue
		// is gone.
		AudioFiles current = currentRequest(queue);
		if (current != null) {
			if (queue != null) {
				queue.notifyRecordingPrepared(current.itemId);
			}
		}
	}
	
	@Override
	public final void onRecordingStarted() {
		AudioFiles current = currentRequest(queue);
		if (current != null) {
			if (queue != null) {
				queue.notifyRecordingStarted(current.itemId);
			}
		}
	}
	
	@Override
	public final void onRecordingStopped() {
		AudioFiles current = currentRequest(queue);
		if (current != null) {
			if (queue != null) {
				queue.notifyRecordingStopped(current.itemId);
			}
		}
	}
	
	@Override
	public final void onRecordingFinished(boolean valid) {
		AudioFiles current = currentRequest(queue);
		if (current != null) {
			if (queue != null) {
				queue.notifyFinished(current.itemId, valid);
				// The RECORD item is removed either way. Only a valid take starts the next item;
				// after an invalid one, the remaining items wait.
				queue.getItems().remove(0);
				if (valid) {
					startCurrent();
				}
			}
		}
	}
	
	// TimerTask from AudioRecorder
	@Override
	public final void onTimeUpdate(String time) {
		if (queue != null) {
			queue.notifyProgress(time);
		}
	}
	
	//error handler
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Utils.reportError("onError received in NemoAudioPlayer, what = " + what + ", extra = " + extra);
		resetPlayback();
		return false;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		// The player is released and nulled before playNext, because startCurrent expects no
		// player left over.
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
		activePlayers--;
		playNext();
	}
	
	private static AudioFiles currentRequest(PlaybackQueue queue) {
		if (queue == null || queue.getItems().size() == 0) {
			return null;
		} else {
			return queue.getItems().get(0);
		}
	}
	
}
