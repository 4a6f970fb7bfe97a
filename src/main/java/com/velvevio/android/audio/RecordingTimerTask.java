/*
 * On every tick, posts to the recorder's timer handler to judge the take's length and report its
 * elapsed time.
 */
package com.velvevio.android.audio;

import java.util.TimerTask;

final class RecordingTimerTask extends TimerTask {
	
	final AudioRecorder recorder;
	
	RecordingTimerTask(AudioRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public void run() {
		recorder.timerHandler.post(new Runnable() {
			@Override
			public void run() {
				long elapsedMs = System.currentTimeMillis() - recorder.startTime;
				// Takes longer than 333 ms become valid; past 30 s they are marked invalid and
				// stopped.
				if (elapsedMs > 333) {
					recorder.valid = true;
				}
				if (elapsedMs > 30000) {
					recorder.valid = false;
					recorder.stop();
				}
				int seconds = (int) ((elapsedMs / 1000) % 60);
				int hundredths = (int) ((elapsedMs / 1000f - seconds) * 100f % 100);
				String elapsed = String.format("%02d:%02d", seconds, hundredths);
				recorder.listener.onTimeUpdate(elapsed);
			}
		});
	}
}
