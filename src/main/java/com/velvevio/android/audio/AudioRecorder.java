/*
 * Records mono 16-bit PCM from the microphone on a background thread into a temp file, and turns
 * it into a wav file on stop. start picks a working sample rate and reports that recording is
 * prepared, then launches the read loop. The first data read posts the started callback and a 25
 * ms progress timer. stop clears the recording flag, waits for the thread, releases the
 * AudioRecord and writes the wav. The thread's last post reports whether the take is valid.
 */
package com.velvevio.android.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.utils.AudioFiles;
import com.velvevio.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

public final class AudioRecorder {
	
	/**
	 * Both handlers are bound to the looper of the thread that builds the recorder, so posted
	 * callbacks run there and not on the recording thread.
	 */
	final Handler mainHandler = new Handler();
	final Handler timerHandler = new Handler();
	Context context;
	RecordingListener listener;
	
	/**
	 * Keeps the read loop running; stop or cancel clears it from another thread.
	 */
	boolean recording;
	AudioRecord audioRecord;
	boolean pendingStart;
	/**
	 * Set by the progress timer from the take's length; it decides whether the wav is kept.
	 */
	boolean valid;
	int bufferSize;
	private int sampleRate;
	
	Timer timer;
	long startTime;
	
	Thread thread;
	
	private static AudioRecorder instance;
	
	public static AudioRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new AudioRecorder(context);
		}
		return instance;
	}
	
	private AudioRecorder(Context context) {
		this.context = context;
		recording = false;
		pendingStart = true;
	}
	
	/**
	 * Tries 44100, 22050, 11025 and 8000 Hz in turn and keeps the first AudioRecord that reaches
	 * STATE_INITIALIZED, releasing the failures. If 44100 fails and 22050 works, sampleRate
	 * becomes 22050 and bufferSize becomes that rate's minimum, and the rate is saved to
	 * preferences.
	 */
	private boolean initAudioRecord() {
		int[] sampleRates = {
				44100, 22050, 11025, 8000
		};
		boolean initialized = false;
		sampleRate = 0;
		int i = 0;
		do {
			sampleRate = sampleRates[i];
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			initialized = false;
			try {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				initialized = audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
				if (!initialized) {
					audioRecord.release();
				}
			} catch (IllegalArgumentException e) {
			}
			i++;
		} while (i < sampleRates.length && !initialized);
		
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Utils.reportError("AudioRecord will not initialize on any sample rate");
			return false;
		}
		AppPreferences.getInstance(context).setRecordingSampleRate(sampleRate);
		return true;
	}
	
	public final void start(RecordingListener _listener) {
		if (recording) {
			return;
		}
		listener = _listener;
		if (!initAudioRecord()) {
			return;
		}
		
		recording = true;
		pendingStart = true;
		listener.onRecordingPrepared();
		audioRecord.startRecording();
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(AudioFiles.getTempRecordingFile(context));
				} catch (Exception e) {
					FlurryAgent.onError("Error", "Exception in creating FileOutputStream in writeAudioDataToFile", e);
				}
				
				if (os != null) {
					while (recording) {
						int bytesRead = audioRecord.read(buffer, 0, bufferSize);
						// Negative results are error codes, not lengths, so the loop polls again
						// instead of writing.
						if (bytesRead < 0) {
							continue;
						}
						
						// Let the listener know we really started
						if (recording && pendingStart) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onRecordingStarted();
									startTime = System.currentTimeMillis();
									timer = new Timer();
									timer.schedule(new RecordingTimerTask(AudioRecorder.this), 0, 25);
									valid = false;
								}
							});
							// Cleared right after the post, so the started callback and the timer
							// are set up once per take.
							pendingStart = false;
						}
						
						// write data to the file
						try {
							os.write(buffer, 0, bytesRead);
						} catch (IOException e) {
							FlurryAgent.onError("Error", "Exception in writing data in writeAudioDataToFile", e);
						}
					}
					
					try {
						os.close();
					} catch (IOException e) {
						FlurryAgent.onError("Error", "Exception in closing FileOutputStream in writeAudioDataToFile", e);
					}
					
					// Runs on the handler's looper after the loop ends. When stop ran on that
					// looper, the wav is already written, and the wav of an invalid take is
					// deleted here.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							File f = AudioFiles.getWavFile(context);
							if (!valid && f.exists()) {
								f.delete();
							}
							listener.onRecordingFinished(valid);
						}
					});
				}
			}
		}
				, "Recording Thread");
		thread.start();
	}
	
	public final void stop() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		listener.onRecordingStopped();
		recording = false;
		pendingStart = true;
		// Waits for the thread to leave its read loop and close the temp file before the recorder
		// goes and the file is read.
		joinThread();
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		// A wav is written only for a take whose temp file was created.
		File in = AudioFiles.getTempRecordingFile(context);
		if (in.exists()) {
			File out = AudioFiles.getWavFile(context);
			copyWaveFile(in, out);
		}
	}
	
	/**
	 * Waits until the recording thread has left its loop, once recording is cleared.
	 */
	final void joinThread() {
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Writes a 44-byte RIFF/WAVE header followed by the raw PCM. At 44100 Hz mono 16-bit, byterate
	 * = 44100*16*1/8 = 88200. An 88200-byte temp file gives a data length of 88200 and a RIFF size
	 * of 88236.
	 */
	private void copyWaveFile(File in, File out) {
		FileInputStream fis;
		FileOutputStream fos;
		int channels = 1;
		int bitpersample = 16;
		long byterate = sampleRate * bitpersample * channels / 8;
		byte[] data = new byte[bufferSize];
		
		try {
			fis = new FileInputStream(in);
			fos = new FileOutputStream(out);
			long totalAudioLen = fis.getChannel().size();
			// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
			// plus the audio.
			long totalDataLen = totalAudioLen + 36;
			byte[] header = new byte[] {
					'R', 'I', 'F', 'F',
					(byte) (totalDataLen & 0xff),
					(byte) ((totalDataLen >> 8) & 0xff),
					(byte) ((totalDataLen >> 16) & 0xff),
					(byte) ((totalDataLen >> 24) & 0xff),
					'W', 'A', 'V', 'E',
					'f', 'm', 't', ' ',
					16, 0, 0, 0,
					1, 0, // format
					1, 0, // channels
					(byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff),
					(byte) ((sampleRate >> 24) & 0xff), (byte) (byterate & 0xff),
					(byte) ((byterate >> 8) & 0xff),
					(byte) ((byterate >> 16) & 0xff),
					(byte) ((byterate >> 24) & 0xff),
					2, 0, // block align
					16, 0, // bits per sample
					'd', 'a', 't', 'a',
					(byte) (totalAudioLen & 0xff),
					(byte) ((totalAudioLen >> 8) & 0xff),
					(byte) ((totalAudioLen >> 16) & 0xff),
					(byte) ((totalAudioLen >> 24) & 0xff) // data length
			};
			fos.write(header, 0, header.length);
			int read;
			while ((read = fis.read(data)) != -1) {
				fos.write(data, 0, read);
			}
			fis.close();
			fos.close();
		} catch (Exception e) {
			FlurryAgent.onError("Error", "Exception in copyWaveFile", e);
		}
	}
}
