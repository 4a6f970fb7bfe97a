/*
 * Exercises the speech studio and the AudioPlayer and PlaybackQueue pair under Robolectric's
 * MediaPlayer and AudioRecord shadows. It covers the microphone alert, recording a take and
 * replaying it as teacher, you, teacher, dropping short takes, the order of listener events, stop
 * and cancel, and the WAV file a take becomes. Recording runs on a real thread and timer, so tests
 * mix real sleeps with looper work: waitUntil and record poll with timeouts, and idleFor advances
 * looper time. devices() gives every test the same fake media and microphone before it starts.
 */
package com.velvevio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.audio.CommandType;
import com.velvevio.android.audio.PlaybackListener;
import com.velvevio.android.audio.PlaybackQueue;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AudioFiles;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class SpeechStudioTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A microphone that gives 20 reads of 1000 bytes (byte i of the take is (byte) i), then silence. */
    @Before
    public void devices() {
        // Every media source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int delivered;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 5 ms per read, so the 20 reads take at least 100 ms of real time.
                sleep(5);
                // After 20000 bytes every read returns 0.
                if (delivered == 20000) {
                    return 0;
                }
                for (int i = 0; i < 1000; i++) {
                    // (byte) wraps every 256, so byte i of the take is i & 0xff, which the WAV
                    // test checks.
                    data[offset + i] = (byte) delivered++;
                }
                // Returns 1000 whatever size was asked for.
                return 1000;
            }
        });
    }

    /**
     * Turns InterruptedException into an unchecked exception so this can be called inside lambdas
     * and anonymous sources.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets real time pass (the recorder's thread and timer run on it) while the main looper runs. */
    private static void waitUntil(BooleanSupplier condition, long millis) {
        // Stops when the condition holds or the wall-clock time runs out; it never fails on
        // timeout, leaving that to the assertion that follows.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            sleep(10);
            idle();
        }
    }

    /** Waits until the recorder's clock ("ss:hh", last in the text) reaches the given hundredths. */
    private static void record(Supplier<CharSequence> progress, int hundredths) {
        // For example "00:42" ends the text: its last five characters without the colon give 0042,
        // which is 42 hundredths and reaches 40; text without that ending keeps waiting for up to
        // 5 s.
        waitUntil(() -> {
            String text = progress.get().toString();
            return text.matches(".*\\d\\d:\\d\\d")
                    && Integer.parseInt(text.substring(text.length() - 5).replace(":", "")) >= hundredths;
        }, 5000);
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock and runs tasks due by then, without waiting real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View studio(boolean microphone) {
        startApp();
        // Set after startApp and before the activity is built, so the studio sees the chosen
        // microphone state.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.microphone", microphone);
        return FlashCardsTest.page(Robolectric.buildActivity(ActivitySpeechStudio.class).setup().get()).getView();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 1, 2 or 3 for the highlighted teacher, you, teacher label; 0 for none. */
    private static int speaker(View root) {
        int[] labels = { R.id.speech_card_txt_teacher1, R.id.speech_card_txt_you, R.id.speech_card_txt_teacher2 };
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) root.findViewById(labels[i]);
            // A label counts as highlighted only if it is visible and its colour is exactly
            // Color.BLACK; the first match of the three wins.
            if (label.getVisibility() == View.VISIBLE && label.getCurrentTextColor() == Color.BLACK) {
                return i + 1;
            }
        }
        return 0;
    }

    @Test
    public void withoutMicrophoneRecordShowsAlert() {
        View root = studio(false);
        root.findViewById(R.id.speech_card_record_button).performClick();
        assertEquals(app.getString(R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The stop button stays hidden, so recording never began.
        assertFalse(shown(root, R.id.speech_card_stop_recording_button));
    }

    @Test
    public void recordStopThenTeacherYouTeacherThenReplay() {
        final View root = studio(true);
        root.findViewById(R.id.speech_card_record_button).performClick();
        assertTrue(shown(root, R.id.speech_card_stop_recording_button));
        // 600 ms of looper time passes before the clock text is polled.
        idleFor(600);
        TextView status = (TextView) root.findViewById(R.id.speech_card_txt_now_recording);
        record(status::getText, 40);
        root.findViewById(R.id.speech_card_stop_recording_button).performClick();

        List<Integer> speakers = new ArrayList<Integer>();
        // At most 100 rounds of 5 ms real time and 100 ms looper time, until the replay button
        // shows; only changes of the highlighted speaker are kept, so the sequence must be exactly
        // teacher, you, teacher.
        for (int i = 0; i < 100 && !shown(root, R.id.speech_card_replay_button); i++) {
            sleep(5);
            idleFor(100);
            int speaker = speaker(root);
            if (speaker > 0 && (speakers.isEmpty() || speakers.get(speakers.size() - 1) != speaker)) {
                speakers.add(speaker);
            }
        }
        assertEquals(Arrays.asList(1, 2, 3), speakers);
        assertTrue(shown(root, R.id.speech_card_try_again_button));
        // After the replay, try-again is shown and stop-replay is hidden.
        assertFalse(shown(root, R.id.speech_card_stop_replay_button));
    }

    @Test
    public void takeUnderAThirdOfASecondIsDiscarded() {
        final View root = studio(true);
        root.findViewById(R.id.speech_card_record_button).performClick();
        idleFor(600);
        TextView status = (TextView) root.findViewById(R.id.speech_card_txt_now_recording);
        // Hundredths of 0 returns as soon as the clock shows, so the take stays short.
        record(status::getText, 0);
        root.findViewById(R.id.speech_card_stop_recording_button).performClick();
        waitUntil(() -> shown(root, R.id.speech_card_record_button), 2000);

        assertTrue(shown(root, R.id.speech_card_record_button));
        // A dropped take leaves no WAV file.
        assertFalse(AudioFiles.getWavFile(app).exists());
        idleFor(3000);
        // With 3 s of looper time and no speaker highlighted, no replay started.
        assertEquals(0, speaker(root));
    }

    /** Writes down what the player tells its listener. */
    private static final class Events implements PlaybackListener {
        /**
         * Events in the order the player reports them; progress keeps only the latest text, which
         * record polls.
         */
        final List<String> log = new ArrayList<String>();
        String progress = "";

        public void onPlaybackStarted(String id) { log.add("started " + id); }
        public void onPlaybackFinished(boolean valid) { log.add("finished " + valid); }
        public void onPlaybackStopped() { log.add("stopped"); }
        public void onItemComplete(String id) { log.add("complete " + id); }
        public void onPrepare() { log.add("prepare"); }
        public void onEnd() { log.add("end"); }
        public void onProgress(String progress) { this.progress = progress; }
    }

    @Test
    public void queueRunsItemsInOrderUntilEndAndStopsOrCancels() {
        // A player started before it is prepared reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AudioFiles.checkAudioFiles(app);
        String hola = AudioFiles.findAudioFile(app, "M4001");
        AudioPlayer player = AudioPlayer.getInstance(app);
        Events events = new Events();
        PlaybackQueue queue = new PlaybackQueue(events);
        queue.addRequest(CommandType.PLAY, hola, "a");
        queue.addRequest(CommandType.PLAY, AudioFiles.findAudioFile(app, "M4002"), "b");
        // A missing file still gets started and complete, and the queue carries on to end.
        queue.addRequest(CommandType.PLAY, AudioFiles.getAudioPath(app, "none.wav"), "none");
        player.enqueue(queue);
        idleFor(3000);
        // One prepare for the whole queue and one end after its last item.
        assertEquals(Arrays.asList("prepare", "started a", "complete a", "started b", "complete b",
                "started none", "complete none", "end"), events.log);

        events.log.clear();
        player.play(events, hola, "a");
        // stop reports stopped and nothing after it; cancel, below, reports neither stopped nor
        // end.
        player.stop();
        idleFor(1000);
        assertEquals(Arrays.asList("prepare", "started a", "stopped"), events.log);

        events.log.clear();
        player.play(events, hola, "a");
        player.cancel();
        idleFor(1000);
        assertEquals(Arrays.asList("prepare", "started a"), events.log);
    }

    @Test
    public void takeStoppedOrReplacedMidReadKeepsItsDataAndTheNextQueue() {
        // A microphone that never falls silent, so stop and enqueue land while the thread reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                sleep(5);
                return 1000;
            }
        });
        AudioFiles.checkAudioFiles(app);
        AudioPlayer player = AudioPlayer.getInstance(app);
        Events events = new Events();
        PlaybackQueue take = new PlaybackQueue(events);
        take.addRequest(CommandType.RECORD, null, "take");
        player.enqueue(take);
        record(() -> events.progress, 40);
        player.stop();
        waitUntil(() -> events.log.contains("end"), 2000);
        // The WAV is the 44-byte header plus every byte of the temporary recording, so a stop
        // during a read drops no data.
        assertEquals(44 + AudioFiles.getTempRecordingFile(app).length(), AudioFiles.getWavFile(app).length());

        events.progress = "";
        take = new PlaybackQueue(events);
        take.addRequest(CommandType.RECORD, null, "take");
        player.enqueue(take);
        record(() -> events.progress, 40);
        Events next = new Events();
        // Playing with another listener while the second take records; that listener must then get
        // the whole run to end.
        player.play(next, AudioFiles.findAudioFile(app, "M4001"), "a");
        // Real time for the recording thread before the looper is advanced.
        sleep(50);
        idleFor(3000);
        assertEquals(Arrays.asList("prepare", "started a", "complete a", "end"), next.log);
    }

    @Test
    public void takeIsSavedAsMono16BitWav() throws Exception {
        Events events = new Events();
        PlaybackQueue queue = new PlaybackQueue(events);
        queue.addRequest(CommandType.RECORD, null, "take");
        AudioPlayer.getInstance(app).enqueue(queue);
        record(() -> events.progress, 40);
        AudioPlayer.getInstance(app).stop();
        waitUntil(() -> events.log.contains("end"), 2000);
        // A normal stop reports a valid take.
        assertEquals(Arrays.asList("prepare", "finished true", "end"), events.log);

        byte[] wav = Files.readAllBytes(AudioFiles.getWavFile(app).toPath());
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the 20000 data bytes, the fmt chunk is 16 bytes, format 1 with 1
        // channel at 44100 Hz, byte rate 44100 × 1 × 2 = 88200, block align 2, 16 bits, then the
        // data size.
        header.put("RIFF".getBytes()).putInt(36 + 20000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(20000);
        assertArrayEquals(header.array(), Arrays.copyOf(wav, 44));
        // Exactly the 20 reads of 1000 bytes, with nothing after the silence.
        assertEquals(44 + 20000, wav.length);
        for (int i = 0; i < 20000; i++) {
            // The low byte is masked to 0 to 255 and the high bits of i are ORed back, so the
            // value equals i only if the low byte matches; for i = 300 the byte is 44, and 44 |
            // 256 = 300.
            assertEquals(i, wav[44 + i] & 0xff | (i & ~0xff));
        }
    }
}
