/*
 * Combines a small mutable holder (command type, source, item id) with static file helpers. The
 * database sits at the platform database path under LanguageProfile's target name, and
 * createDatabase builds it from a bundled SQL script in one transaction. Audio is copied from the
 * assets' audio folder into an audio directory under the app's files directory, where getAudioPath
 * and findAudioFile look it up. Two fixed files in the files directory hold a recording, one as
 * raw PCM and one as WAV.
 */
package com.velvevio.android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.audio.CommandType;
import com.velvevio.android.flags.LanguageProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A queued audio request of PlaybackQueue, and the static helpers that locate the app's database
 * and audio files.
 */
public final class AudioFiles {

	/**
	 * These fields are public and mutable, with no accessors.
	 */
	public CommandType type;
	public String source;
	public String itemId;

	public AudioFiles(CommandType type, String source, String itemId) {
		this.type = type;
		this.source = source;
		this.itemId = itemId;
	}

	public static String getDatabasePath(Context context) {
		// createDatabase builds its database at this same path.
		return context.getDatabasePath(LanguageProfile.getInstance().getTargetName()).getPath();
	}

	/**
	 * Runs assets/database/nemo.sql statement by statement; each statement ends with ';' at the end
	 * of a line. A failed build leaves no file behind, so the next start tries again.
	 */
	public static void createDatabase(Context context) {
		File file = new File(getDatabasePath(context));
		// Creates the databases directory, which must exist before openOrCreateDatabase can make
		// the file.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		boolean built = false;
		// All statements run in one transaction, so a failure part way through commits none of
		// them.
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("database/nemo.sql"), "UTF-8"));
			try {
				StringBuilder statement = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with newlines until one ends in ';', so a statement may
					// span several lines. A ';' in the middle of a line does not end a statement,
					// and trailing text with no ending ';' is never run.
					statement.append(line).append('\n');
					if (line.trim().endsWith(";")) {
						db.execSQL(statement.toString());
						statement.setLength(0);
					}
				}
			} finally {
				reader.close();
			}
			db.setTransactionSuccessful();
			built = true;
		} catch (Exception e) {
			// A failure in reading or in SQL is reported to Flurry and leaves built false.
			FlurryAgent.onError("Error", "Exception thrown when calling AudioFiles.createDatabase", e);
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise it
			// rolls back.
			db.endTransaction();
			db.close();
		}
		if (!built) {
			// Runs after close, so no open handle remains. deleteDatabase also removes the journal
			// files beside the database.
			SQLiteDatabase.deleteDatabase(file);
		}
	}

	private static File getAudioDir(Context context) {
		return new File(context.getFilesDir(), "audio");
	}

	/**
	 * Copies each assets/audio file missing from the audio directory. Returns true when every one is
	 * in place.
	 */
	public static boolean checkAudioFiles(Context context) {
		File dir = getAudioDir(context);
		dir.mkdirs();
		String[] names;
		try {
			names = context.getAssets().list("audio");
		} catch (IOException e) {
			FlurryAgent.onError("Error", "Exception thrown when listing audio assets", e);
			return false;
		}
		boolean complete = true;
		for (String name : names) {
			File file = new File(dir, name);
			// Files already present are left alone, so each asset is copied only once. A failed
			// copy makes the result false, but the loop goes on with the other files.
			if (!file.exists() && !copyAsset(context, "audio/" + name, file)) {
				complete = false;
			}
		}
		return complete;
	}

	// Writes to a temporary name first, so an interrupted copy is never taken for a complete file.
	private static boolean copyAsset(Context context, String assetName, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			InputStream in = context.getAssets().open(assetName);
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			// A failed rename counts as a failed copy.
			return tmp.renameTo(file);
		} catch (IOException e) {
			FlurryAgent.onError("Error", "Exception thrown when copying " + assetName, e);
			// Removes the partial file, so only the final name can mark a complete copy.
			tmp.delete();
			return false;
		}
	}

	public static String getAudioPath(Context context, String fileName) {
		return new File(getAudioDir(context), fileName).getAbsolutePath();
	}

	/**
	 * The teacher audio of a card, or null when the card has no audio file.
	 */
	public static String findAudioFile(Context context, String audioId) {
		// The ".wav" suffix matches NemoCard.getAudioFileName.
		File file = new File(getAudioPath(context, audioId + ".wav"));
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * The raw 16-bit PCM that AudioRecorder writes while recording.
	 */
	public static File getTempRecordingFile(Context context) {
		return new File(context.getFilesDir(), "recording.pcm");
	}

	/**
	 * The student's last take as a WAV file.
	 */
	public static File getWavFile(Context context) {
		return new File(context.getFilesDir(), "recording.wav");
	}
}
