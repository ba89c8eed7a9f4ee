/*
 * Feeds byte streams from ByteArrayDataSource upstreams through RecordSinkAdapterDataSourceManager
 * and checks that what a player-side DataSource reads also reaches an attached RecordSink and the
 * manager's live pipe, with end of stream closing both. Further tests cover a recording file that
 * keeps its bytes when a write is interrupted, a live reader blocked on an empty ring or queue
 * pipe, an ExoPlayer data player from ChannelZapper seeking back to zero, and the hand-over of a
 * SimpleRecordPipe's listener between two threads. Test data is either null packets with counting
 * payloads or numbered frames from LiveTsKt.tsFrame, so whole-array comparisons catch lost or
 * reordered bytes.
 */
package tv.solvinia.mytvonline.exolib.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.solvinia.mol3.LiveTsKt;
import tv.solvinia.mytvonline.exolib.record.RecordingListener;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

@RunWith(RobolectricTestRunner.class)
public class RecordSinkAdapterDataSourceManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Transport stream null packets (PID 0x1FFF) whose payload bytes count up. */
    private static byte[] nullPackets(int count) {
        // Each packet is 188 bytes, so 20 packets make 3760 bytes.
        byte[] data = new byte[188 * count];
        for (int p = 0; p < count; p++) {
            int at = p * 188;
            // 0x47 is the TS sync byte, bytes 1 and 2 carry PID 0x1FFF, and 0x10 marks a
            // payload-only packet.
            data[at] = 0x47;
            data[at + 1] = 0x1F;
            data[at + 2] = (byte) 0xFF;
            data[at + 3] = 0x10;
            // The byte at offset i of packet p is (p + i) cast to byte, wrapping past 255, so no
            // two packets are alike.
            for (int i = 4; i < 188; i++) data[at + i] = (byte) (p + i);
        }
        return data;
    }

    /** A recording that keeps what it is given. */
    private static final class CapturingSink implements RecordSink {
        /**
         * Collects every byte written to the sink. opens and ends count the openSink and eofSink
         * calls.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int opens;
        int ends;

        @Override public void onAttach() {}
        /**
         * The sink counts as open once openSink has been called at least once.
         */
        @Override public boolean isSinkOpen() { return opens > 0; }
        @Override public boolean isSinkLocked() { return false; }
        @Override public Object openSink(long a, long b, long c, long d) { opens++; return null; }
        /**
         * Copies everything remaining in the buffer, advancing its position, and reports all of it
         * as written.
         */
        @Override public int writeSink(ByteBuffer buffer, int flags) {
            int n = buffer.remaining();
            byte[] chunk = new byte[n];
            buffer.get(chunk);
            bytes.write(chunk, 0, n);
            return n;
        }
        @Override public void eofSink(long arg) { ends++; }
        @Override public void closeSink(long arg) {}
    }

    @Test
    public void streamReadByThePlayerReachesLivePipeAndRecording() throws Exception {
        // 3760 bytes read into a 1000-byte buffer take four reads of 1000, 1000, 1000 and 760
        // before end of input.
        byte[] stream = nullPackets(20);
        DataSource.Factory upstream = () -> new ByteArrayDataSource(stream);
        // The false selects the queue of buffers rather than the byte ring, as the ring flag in
        // liveReaderWaitingOnAnEmptyPipeEndsWithTheStream shows.
        RecordSinkAdapterDataSourceManager manager =
                new RecordSinkAdapterDataSourceManager(Uri.parse("http://tv.example/live.ts"), 4, upstream, false, null);
        CapturingSink recording = new CapturingSink();
        // The sink is attached before the source opens, so it receives the stream from the first
        // byte.
        manager.attachSink(recording);

        DataSource source = manager.createDataSource();
        source.open(new DataSpec(Uri.parse("http://tv.example/live.ts")));
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        int read;
        // The live pipe is read as the stream goes, before the end of the stream closes it.
        ByteArrayOutputStream piped = new ByteArrayOutputStream();
        // The live source is opened before the first read, so none of the stream passes it by.
        BufferSource.Source live = manager.getLiveSource().openSource();
        while ((read = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
            played.write(buffer, 0, read);
            // After each player read the live pipe is drained once into the same buffer, whose
            // bytes were already copied to played.
            int got = manager.getLiveSource().readSource(live, buffer, 0, buffer.length);
            piped.write(buffer, 0, got);
        }
        source.close();

        assertArrayEquals(stream, played.toByteArray());
        assertArrayEquals(stream, piped.toByteArray());
        assertArrayEquals(stream, recording.bytes.toByteArray());
        // One open and one end of stream for the whole stream.
        assertEquals(1, recording.opens);
        assertEquals(1, recording.ends);
    }

    @Test
    public void recordingKeepsItsBytesAfterAWriteIsInterrupted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] stream = tsStream(100);
        DataSource.Factory upstream = () -> new ByteArrayDataSource(stream);
        RecordSinkAdapterDataSourceManager manager =
                new RecordSinkAdapterDataSourceManager(Uri.parse("http://tv.example/live.ts"), 4, upstream, false, null);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        File directory = new File(temp.getRoot(), "News");
        // As a recording is started: a permanent storage (type 0) with its playlist.
        SimpleRecordPipe recording = new SimpleRecordPipe(context, "News", player, manager,
                directory.getPath(), new ContentValues(), 11280L, new PcrLogger(), 0, Long.MAX_VALUE, false);
        manager.attachSink(recording);

        DataSource source = manager.createDataSource();
        source.open(new DataSpec(Uri.parse("http://tv.example/live.ts")));
        byte[] buffer = new byte[4096];
        int at = 0;
        // Reads on until at least half the stream has gone to the player. at counts those bytes.
        while (at < stream.length / 2) {
            at += source.read(buffer, 0, buffer.length);
        }
        // The loading thread is interrupted (a cancelled load) while its bytes are written.
        Thread.currentThread().interrupt();
        try {
            source.read(buffer, 0, buffer.length);
            fail("the interrupted write reaches the loader");
        } catch (ClosedByInterruptException expected) {
            // Clears the interrupt flag so the reads that follow run normally.
            Thread.interrupted();
        }
        // Where the stream picks up after the failed read, counting that read as one full
        // 4096-byte buffer that never reaches the file.
        int resumed = at + buffer.length;
        while (source.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {
            // The recording goes on with what the player reads next.
        }
        source.close();
        manager.detachSink(recording);
        player.release();

        // What was recorded before the interrupted write stays in the file, followed by what came
        // after it.
        byte[] recorded = Files.readAllBytes(new File(directory, "Record_1.ts").toPath());
        // Bytes of the file that came from before the interruption: its length minus the tail read
        // after resumed.
        int kept = recorded.length - (stream.length - resumed);
        assertTrue(kept > 0);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Those bytes must be the last kept bytes before at, followed by the whole tail from
        // resumed.
        expected.write(stream, at - kept, kept);
        expected.write(stream, resumed, stream.length - resumed);
        assertArrayEquals(expected.toByteArray(), recorded);
    }

    @Test
    public void liveReaderWaitingOnAnEmptyPipeEndsWithTheStream() throws Exception {
        byte[] stream = nullPackets(20);
        // Either pipe the manager holds: the byte ring or the queue of buffers.
        for (boolean ring : new boolean[] {true, false}) {
            RecordSinkAdapterDataSourceManager manager = new RecordSinkAdapterDataSourceManager(
                    Uri.parse("http://tv.example/live.ts"), 4, () -> new ByteArrayDataSource(stream), ring, null);
            DataSource source = manager.createDataSource();
            source.open(new DataSpec(Uri.parse("http://tv.example/live.ts")));
            // A buffer of the stream's length, filled over as many reads as it takes, so all 3760
            // bytes are in before end of input is reached.
            byte[] buffer = new byte[stream.length];
            for (int at = 0; at < stream.length; ) {
                at += source.read(buffer, at, stream.length - at);
            }
            // The live reader takes all that was written, then waits for more.
            ByteArrayOutputStream piped = new ByteArrayOutputStream();
            // The reader runs on its own thread because readSource blocks on an empty pipe. A
            // return of -1 ends its loop.
            Thread reader = new Thread(() -> {
                byte[] chunk = new byte[1000];
                try {
                    BufferSource.Source live = manager.getLiveSource().openSource();
                    int got;
                    while ((got = manager.getLiveSource().readSource(live, chunk, 0, chunk.length)) != -1) {
                        piped.write(chunk, 0, got);
                    }
                } catch (Exception e) {
                    // Interrupted: the reader was left waiting.
                }
            });
            reader.start();
            // Polls for up to five seconds until the reader is WAITING, blocked on the empty pipe,
            // so the end of stream arrives while it waits.
            long deadline = System.currentTimeMillis() + 5_000;
            while (reader.getState() != Thread.State.WAITING && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            // The end of the stream reaches the pipe and ends the reader's wait.
            assertEquals(C.RESULT_END_OF_INPUT, source.read(buffer, 0, buffer.length));
            reader.join(5_000);
            // Whether the reader ended is taken before the interrupt, so a reader still stuck
            // cannot look ended. The interrupt then frees it so the loop can go on.
            boolean ended = !reader.isAlive();
            reader.interrupt();
            source.close();
            assertTrue("the reader of the " + (ring ? "ring" : "queue") + " ended", ended);
            assertArrayEquals(stream, piped.toByteArray());
        }
    }

    @Test
    public void dataPlayerSeekingBackToTheStartPlaysFromTheStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 250 frames, enough for the player to pass three seconds.
        byte[] stream = tsStream(250);
        Uri uri = Uri.parse("http://tv.example/live.ts");
        RecordSinkAdapterDataSourceManager manager =
                new RecordSinkAdapterDataSourceManager(uri, 4, () -> new ByteArrayDataSource(stream), false, null);
        ChannelZapper zapper = new ChannelZapper(context, new DefaultTrackSelector(context), temp.getRoot().getPath(),
                context.getMainLooper(), null, false, null, "ua");
        // A data player as a background recording gets one, playing ten seconds of a live TS.
        SimpleExoPlayer player = zapper.createDataPlayer(context, zapper.bandwidthMeter.createBandwidthMeter(1), false, false);
        player.setMediaSource(new ProgressiveMediaSource.Factory(manager).createMediaSource(MediaItem.fromUri(uri)));
        player.prepare();
        // Robolectric's main looper is paused: idleFor advances its clock and runs due tasks,
        // while the sleep gives the player's own threads real time.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Up to 100 steps of 100 ms, stopping once the position reaches 3000 ms.
        for (int i = 0; i < 100 && player.getCurrentPosition() < 3_000; i++) {
            main.idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("played to " + player.getCurrentPosition(), player.getCurrentPosition() >= 3_000);

        // Back to the start, as the zapper seeks to reopen a stalled source: it plays on from there.
        player.seekTo(0);
        // About half a second after the seek. A position under 2000 ms shows playback restarted
        // near zero instead of staying near 3000.
        for (int i = 0; i < 5; i++) {
            main.idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        long at = player.getCurrentPosition();
        player.release();
        zapper.release();
        assertTrue("played on from " + at, at < 2_000);
    }

    /** A recording's listener that notes which calls reach it. */
    private static final class NotingListener implements RecordingListener {
        /**
         * Calls are appended under the synchronized note, each prefixed with the listener's name.
         */
        final List<String> calls = new ArrayList<>();
        final String name;

        NotingListener(String name) { this.name = name; }

        private synchronized void note(String call) { calls.add(name + "." + call); }
        @Override public void onEventMessage(int type, String taskId, String path) {}
        @Override public void onStartRecording(int resultCode, boolean isResume, String taskId) {}
        @Override public void onStopRecording(int resultCode, String taskId, int reason) {}
        @Override public void onPauseListener(int resultCode, String taskId) { note("pause"); }
        @Override public void onResumeListener(int resultCode, String taskId) { note("resume"); }
        @Override public void onErrorRecording(int error, String taskId, int reason) {}
        @Override public void onUpdateStatus(int status, long recPositionMs, long spaceKb) {}
        @Override public void reset() {}
        /**
         * Always reports REC_RUNNING.
         */
        @Override public int getRecordStatus() { return REC_RUNNING; }
        @Override public void onSuccessReadyPlay(long readyDelayTime) {}
        @Override public void onReadOverflow() {}
    }

    /**
     * Posts a no-op and waits up to five seconds for it. Since a looper runs its messages in
     * order, everything posted to the handler earlier has run by then.
     */
    private static void awaitIdle(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void recordingHandedToTheBackgroundKeepsItsNewListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecordSinkAdapterDataSourceManager manager = new RecordSinkAdapterDataSourceManager(
                Uri.parse("http://tv.example/live.ts"), 4, () -> new ByteArrayDataSource(nullPackets(1)), false, null);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        SimpleRecordPipe recording = new SimpleRecordPipe(context, "News", player, manager,
                new File(temp.getRoot(), "News").getPath(), new ContentValues(), 11280L, new PcrLogger(), 0, Long.MAX_VALUE, false);
        HandlerThread playerThread = new HandlerThread("player");
        playerThread.start();
        Handler playerHandler = new Handler(playerThread.getLooper());
        NotingListener live = new NotingListener("live");
        NotingListener background = new NotingListener("background");
        // Setting the first listener brings it a resume, as the expected calls below show.
        recording.setListener(playerHandler, live);
        awaitIdle(playerHandler);

        // As the zapper hands the recording player to the background, off the player thread.
        recording.clearListener();
        recording.setListener(playerHandler, background);
        awaitIdle(playerHandler);

        // The two lists are joined live first, so the assertion fixes the order only within each
        // listener: live saw resume then pause, and background saw only resume.
        List<String> calls = new ArrayList<>(live.calls);
        calls.addAll(background.calls);
        assertEquals(Arrays.asList("live.resume", "live.pause", "background.resume"), calls);
        playerThread.quit();
        player.release();
    }

    /** A live stream of {@code frames} numbered TS frames. */
    private static byte[] tsStream(int frames) {
        // Appends tsFrame(n, 1) for n from 0 to frames - 1, in order.
        ByteArrayOutputStream live = new ByteArrayOutputStream();
        for (int n = 0; n < frames; n++) {
            byte[] frame = LiveTsKt.tsFrame(n, 1);
            live.write(frame, 0, frame.length);
        }
        return live.toByteArray();
    }
}
