/*
 * Records a byte stream handed over by the player's data path into a RecordingStorage and serves
 * the same bytes back to a reader that can start at a chosen time offset. writeSink appends bytes
 * and, each time the recorded duration reaches a new whole second, adds a RecordTimeline entry
 * that maps that second to a byte position. openSource picks an entry from readTimeOffset and
 * opens a read session there, and readSource pulls bytes from it. The writer and reader share
 * timelines and the storage front under sourceLock. Listener callbacks go to the handler thread,
 * where RecordUpdater reposts itself to report progress until the listener is cleared.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.record.RecordingListener;
import tv.solvinia.mytvonline.exolib.record.RecordingStorage;
import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SimpleRecordPipe implements RecordSink, BufferSource {
    public static final Logger logger = new Logger("SolviniaExo", "SimpleRecPipe", false, 2);

    /**
     * Subtracted from the write position when a timeline entry is added, so a reader opened at
     * that entry starts this many bytes earlier; e.g. a position of 50000 is stored as 38720,
     * while a position at or below the guard is kept as is.
     */
    public static final long DEFAULT_READ_GUARD = 11280L;

    public final String id;
    public final SimpleExoPlayer player;

    public final String recordKey;
    public final ContentValues extValues;
    public final File path;
    public final PcrLogger pcrLogger;
    public final long maxDuration;

    public final RecordingStorage recordStorage;
    public final RecordUpdater updater;

    public Handler handler;
    public RecordingListener listener;

    /**
     * PTS from pcrLogger that recorded durations are measured from; it stays unset until openSink
     * or a later write finds a PTS.
     */
    public long openPts;
    public long openTime;
    public long firstOpenTime;
    /**
     * Millisecond offset from the first timeline entry that openSource seeks to; it stays unset
     * until setReadTimeOffset is called.
     */
    public long readTimeOffset;

    public Source source;
    public final ReentrantLock sourceLock = new ReentrantLock();
    public final Timeline.Period period = new Timeline.Period();

    /**
     * Ordered oldest to newest, with at most one entry per whole second of recorded duration;
     * writeSink appends and trims the head under sourceLock, and openSource searches it under the
     * same lock.
     */
    public final LinkedList<RecordTimeline> timelines = new LinkedList<>();

    public final int recordId;
    public long bytesWritten;
    public long bytesRead;
    /**
     * Last value set for PROP_LOCK; it is updated even while the storage is closed.
     */
    public int lockState;
    public boolean sinkOpen;
    /**
     * Set by a successful onAttach and cleared by closeSink.
     */
    public boolean recording;
    public long correctionDuration;
    /**
     * Written on the player's thread by playerListener and read by writeSink on the writing
     * thread, hence volatile.
     */
    public volatile int playbackState = Player.STATE_IDLE;
    private final Player.EventListener playerListener;

    /**
     * Together with emptyReadCount, limits onReadOverflow to one call per 4 seconds after a run of
     * empty reads.
     */
    public long lastOverflowTime;
    public int emptyReadCount;
    /**
     * The entry that was newest just before the latest append; openSource uses it as the latest
     * point it will seek to.
     */
    public RecordTimeline previousTimeline;
    /**
     * Counts write failures; it is reset only by a successful write that also passes the
     * playback-state check in writeSink.
     */
    public int ioErrorCount;

    /**
     * Allows the updater's debug log at most once per 3000 ms.
     */
    public Utils.FrequentlyHelper logThrottle = new Utils.FrequentlyHelper(3000L);

    public SimpleRecordPipe(
            Context context,
            String id,
            SimpleExoPlayer player,
            RecordSinkAdapterDataSourceManager dataSourceManager,
            String recordKey,
            ContentValues extValues,
            long startTimeMs,
            PcrLogger pcrLogger
    ) throws IOException {
        // Uses record id 0, no duration limit (Long.MAX_VALUE turns off trimming in writeSink) and
        // debug off.
        this(context, id, player, dataSourceManager, recordKey,
                extValues,
                startTimeMs,
                pcrLogger,
                0,
                Long.MAX_VALUE, false
        );
    }

    public SimpleRecordPipe(Context context, String id, SimpleExoPlayer player,
                            RecordSinkAdapterDataSourceManager dataSourceManager,
                            String recordKey, ContentValues extValues,
                            long startTimeMs, PcrLogger pcrLogger, int recordId, long maxDuration, boolean debug
    ) throws IOException {
        this.id = id;
        this.player = player;
        // The writer thread reads the state kept here, not the player's, which is for its own thread.
        playerListener = new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                playbackState = state;
            }
        };
        player.addListener(playerListener);

        this.recordKey = recordKey;
        this.extValues = extValues;
        // The record key is used directly as the directory path handed to the storage.
        this.path = new File(recordKey);
        this.pcrLogger = pcrLogger;
        this.maxDuration = maxDuration;
        this.updater = new RecordUpdater();
        if (logger.isEnableD()) {
            logger.d("open new Write file : %s - %d", path, pcrLogger.getDuration());
        }
        // Creates the directory and any missing parents; if it already exists, nothing changes.
        path.mkdirs();

        this.recordId = recordId;
        // The storage is created closed; openSink opens it on the first sink open.
        this.recordStorage = new RecordingStorage(context, recordId, path, extValues, debug);

        this.sinkOpen = false;
        // Left unset so the first openSink records its time here.
        this.firstOpenTime = C.TIME_UNSET;

        // Special value for Record Timeline
        this.readTimeOffset = C.TIME_UNSET;
        this.lockState = 0;
        correctionDuration = 0;
        this.openPts = C.TIME_UNSET;
    }


    /** Getter/Setter/Relation */
    public RecordingListener getListener() {
        return listener;
    }

    /**
     * Does nothing unless a listener is set. When a handler is also set, it stops the updater
     * loop, clears the listener so already-posted callbacks that check it skip, and sends
     * onPauseListener to the old listener. That call runs inline if the caller is already on the
     * handler's thread. Without a handler, the listener is only reset and stays attached.
     */
    public void clearListener() {
        if (listener != null) {
            listener.reset();
            if (handler != null) {
                // The updater loop is stopped and listener and handler cleared at once. The pause
                // callback still runs on the handler thread.
                handler.removeCallbacks(updater);
                final RecordingListener old = listener;
                listener = null;
                postOnHandler(handler, () -> old.onPauseListener(recordId, recordKey));
                handler = null;
            }
        }
    }

    /**
     * Only PROP_LOCK is handled; any other property throws.
     */
    public int getProperty(RecordPropertyEnum propertyToSet) {
        if (propertyToSet == RecordPropertyEnum.PROP_LOCK) {
            return lockState;
        }
        throw new RuntimeException("Un reachable case " + propertyToSet);
    }

    /**
     * lockState is assigned before the storage check, so while the storage is closed the value is
     * only remembered and false is returned. On an open storage, changing the value to 1 adds a
     * lock and returns true, and changing it to any other value throws
     * UnsupportedOperationException. Setting the current value again returns false.
     */
    public boolean setProperty(RecordPropertyEnum propertyToSet, int newValue) throws IOException {
        boolean result = false;
        if (propertyToSet == RecordPropertyEnum.PROP_LOCK) {
            if (lockState != newValue) {
                lockState = newValue;
                if (recordStorage.isOpen()) {
                    if (newValue == 1) {
                        recordStorage.addLock();
                        result = true;
                    } else {
                        throw new UnsupportedOperationException();
                    }
                }
            }
        } else {
            throw new RuntimeException("Un reachable case " + propertyToSet);
        }
        return result;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void release() {
        // Keys under /mnt/cifs/ close their storage on a new thread so the caller is not blocked;
        // all other keys close synchronously.
        boolean sync = !recordKey.startsWith("/mnt/cifs/");
        release(sync);
    }

    /**
     * Teardown runs in this order: detach the player listener, close the sink with status 1, which
     * posts onStopRecording, stop the updater, close the reader's session, then close and release
     * the storage. Release sits in a finally block, so it is attempted even when close fails.
     * Errors are printed and not rethrown.
     */
    public void release(boolean sync) {
        if (logger.isEnableD()) {
            logger.d("release(%s) - %s", sync, path);
        }
        player.removeListener(playerListener);
        if (isSinkOpen()) {
            try {
                closeSink(1L);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            handler.removeCallbacks(updater);
        }
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (recordStorage.isOpen()) {
            if (!sync) {
                new Thread(() -> {
                    if (logger.isEnableD()) {
                        logger.d("release in thread mode");
                    }
                    // Checked again because the storage may have changed state between scheduling
                    // and running this thread.
                    if (recordStorage.isOpen()) {
                        try {
                            recordStorage.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                recordStorage.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (logger.isEnableD()) {
                                logger.d("release in thread mode complete");
                            }
                        }
                    }
                }).start();
            } else {
                try {
                    recordStorage.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        recordStorage.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void removeRecordFiles() throws IOException {
        recordStorage.removeAllSegments();
    }

    /**
     * Replaces the handler and listener and returns the previous listener. When both are non-null,
     * a pending updater run is removed first, so a single 300 ms loop is left, and then resume and
     * the first update are posted together. The loop stops reposting once it finds the listener
     * null while the storage is open.
     */
    public RecordingListener setListener(Handler handler, RecordingListener listener) {
        final RecordingListener old = this.listener;
        this.handler = handler;
        this.listener = listener;
        if (handler != null && listener != null) {
            handler.removeCallbacks(updater);
            this.handler.post(() -> {
                if (this.listener != null) {
                    this.listener.onResumeListener(recordId, recordKey);
                }
                this.updater.run();
            });
        }
        return old;
    }

    public ContentValues getExtValues() {
        return extValues;
    }

    /* Release */

    public void setReadTimeOffset(long timeOffset) {
        if (logger.isEnableD()) logger.d("setReadTimeOffset = " + timeOffset);
        readTimeOffset = timeOffset;
    }

    /**
     * source.offset holds the durationMs of the entry openSource chose. Subtracting the first
     * entry's durationMs gives how far into the kept content the reader started; e.g. 12000 - 5000
     * = 7000. The result is zero with no source or no entries.
     */
    public long getOpenSourceOffsetTime() {
        long sourceOffsetTime = 0;
        if (source != null) {
            sourceOffsetTime = (timelines.size() != 0) ? (source.offset - timelines.getFirst().durationMs) : 0;
        }
        return sourceOffsetTime;
    }

    @Override
    public boolean isSinkOpen() {
        return this.sinkOpen;
    }

    public long getOpenPts() {
        return this.openPts;
    }

    /**
     * True only while recording, that is after a successful onAttach and before closeSink, and
     * while the storage is open.
     */
    public boolean enable() {
        return this.recording && this.recordStorage.isOpen();
    }

    public long getRecordedDuration() {
        return pcrLogger.getDurationFromPts(openPts);
    }

    public long getContentStartTime() {
        return (timelines.size() == 0) ? 0 : timelines.getFirst().durationMs;
    }

    public long getContentLastTime() {
        return (timelines.size() == 0) ? 0 : timelines.getLast().durationMs;
    }

    /**
     * Span between the newest and oldest entries less 300 ms, floored at zero; e.g. first 2000 and
     * last 62500 give 60200. A single entry gives 0.
     */
    public long getContentDuration() {
        long duration = 0;
        if (timelines.size() != 0) {
            duration = Math.max(0, timelines.getLast().durationMs - timelines.getFirst().durationMs - 300L);
        }
        return duration;
    }

    /* Sink Interface */
    @Override
    public void onAttach() {
        // Recording starts only when the player is ready or buffering and reports no error, and
        // onStartRecording is posted only on the change from not recording. Otherwise the event
        // message is delivered at once on the calling thread and error code 1 is posted.
        if ((player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING) && player.getPlayerError() == null) {
            if (!recording) {
                this.recording = true;
                if (listener != null) {
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onStartRecording(recordId, true, recordKey);
                        }
                    });
                }
            }
        } else {
            if (listener != null) {
                listener.onEventMessage(recordId, recordKey, "OnAttach : Player is not ready");
                handler.post(() -> {
                    if (listener != null) {
                        listener.onErrorRecording(recordId, recordKey, 1);
                    }
                });
            }
        }
    }

    /**
     * Only the player this pipe was built with counts; its content position at stop is added to
     * correctionDuration.
     */
    public void onStopPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            long privPosition = this.player.getContentPosition();
            correctionDuration += privPosition;
            if (logger.isEnableD()) {
                logger.d("onStopPlayer() - recordCorrectionDuration(%d) += new(%d)", correctionDuration, privPosition);
            }
        }
    }

    @Override
    public Object openSink(long contentId, long bufferSize, long bitrate, long elapsedMs) throws IOException {
        // Every call marks the sink open and updates openTime. The storage is opened only the
        // first time, with openPts taken from pcrLogger's last PTS. Later opens keep the same
        // storage and openPts. The method always returns null.
        sinkOpen = true;
        C.usToMs(bufferSize);
        long now = System.currentTimeMillis();
        openTime = now;
        if (firstOpenTime == C.TIME_UNSET) {
            firstOpenTime = now;
        }
        if (!recordStorage.isOpen()) {
            openPts = this.pcrLogger.getLastPts();
            if (logger.isEnableD() && openPts != C.TIME_UNSET) {
                logger.d("openSink at PTS : " + openPts);
            }
            recordStorage.open(0L);
        }
        return null;
    }

    @Override
    public void eofSink(long contentId) {
    }

    /**
     * Closes the sink.
     */
    @Override
    public void closeSink(long closeStatus) throws IOException {
        // With a handler set, status 0 returns at once and leaves recording and sinkOpen
        // unchanged. Any other status stops the updater and posts onStopRecording with code 1.
        // With no handler, any status just clears both flags.
        if (handler != null) {
            if (closeStatus == 0L) {
                return;
            }
            handler.removeCallbacks(updater);
            handler.post(() -> {
                if (listener != null) {
                    listener.onStopRecording(recordId, recordKey, closeStatus == 0L ? 0 : 1);
                }
            });
        }
        recording = false;
        sinkOpen = false;
    }

    @Override
    public boolean isSinkLocked() {
        return false;
    }

    @Override
    public int writeSink(ByteBuffer buffer, int byteCount) throws ClosedByInterruptException {
        int remaining = buffer.remaining();
        // An empty buffer writes nothing and changes no state.
        if (remaining == 0) {
            return 0;
        }
        // A chunk flagged -1 is dropped while nothing has been written yet. After that it is
        // written but never starts a new second entry unless the list is empty.
        if (bytesWritten == 0L && byteCount == -1) {
            return 0;
        }
        int i = 0;
        if (recordStorage.isOpen()) {
            // Write position before this chunk, so a new entry points at the start of the chunk in
            // which the second boundary was crossed.
            long byteLength = bytesWritten;
            try {
                i = recordStorage.write(buffer);
                bytesWritten = bytesWritten + i;
            } catch (ClosedByInterruptException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException writeError) {
                // The first 11 failures are counted and swallowed, each returning 0 so no entry is
                // added. The 12th one closes and releases the storage, stops the updater and
                // reports stop code 2. After that, later writes return 0 because the storage is no
                // longer open.
                if (10 < ioErrorCount) {
                    logger.e("I/O Exception limit!");
                    writeError.printStackTrace();
                    if (listener != null)
                        listener.onEventMessage(recordId, recordKey, writeError.getClass().getSimpleName() + " : " + writeError.getMessage());
                    try {
                        recordStorage.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            recordStorage.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (handler != null) {
                            handler.removeCallbacks(updater);
                        }
                        if (handler != null && listener != null) {
                            postOnHandler(handler, () -> {
                                if (listener != null) {
                                    listener.onStopRecording(recordId, recordKey, 2);
                                }

                            });
                        }
                    }
                } else {
                    ioErrorCount++;
                    logger.w("writeSink IO error!");
                }
            }
            // Falls back to the current PTS when openSink had none, so timing can begin once
            // pcrLogger produces one.
            if (openPts == C.TIME_UNSET) {
                openPts = pcrLogger.getLastPts();
                if (logger.isEnableD() && openPts != C.TIME_UNSET) {
                    logger.d("writeSink at first PTS : " + openPts);
                }
            }
            // Entries and status are updated only after bytes were actually written, a start PTS
            // is known and the player is ready or buffering.
            if (i > 0 && openPts != C.TIME_UNSET && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING)) {
                ioErrorCount = 0;
                boolean willNotify = false;
                final long recordedDuration = getRecordedDuration();
                // Truncated to whole seconds, e.g. 12999 ms gives 12, so each second adds at most
                // one entry.
                final int seconds = (int) (recordedDuration / 1000.0f);
                if (timelines.size() == 0 || (timelines.getLast().seconds < seconds && byteCount != -1)) {
                    if (logger.isEnableV()) {
                        logger.v("add timeline %d, %d, %d", byteLength, seconds, recordedDuration);
                    }
                    recordStorage.writeTime(recordedDuration);
                    if (timelines.size() > 0) {
                        previousTimeline = timelines.getLast();
                    }
                    sourceLock.lock();
                    // The entry stores the guard-adjusted start position, the second and the exact
                    // duration; e.g. byteLength 50000, 12 s and 12999 ms give (38720, 12, 12999).
                    // It is added under the lock so openSource never searches a list that is being
                    // changed.
                    timelines.addLast(new RecordTimeline(byteLength > DEFAULT_READ_GUARD ? (byteLength - DEFAULT_READ_GUARD) : byteLength, seconds, recordedDuration));
                    sourceLock.unlock();
                    willNotify = true;
                }
                // With a limit set, once the span exceeds the limit plus one second, the bytes
                // before the second entry are dropped from the storage front and the first entry
                // is removed. For example, a limit of 60000 and a span of 61200 trigger this. At
                // most one entry is dropped per write. A storage failure is logged, and the entry
                // is still removed.
                if (this.maxDuration < Long.MAX_VALUE) {
                    if (getContentDuration() > this.maxDuration + 1000.0f) {
                        RecordTimeline first = timelines.getFirst();
                        RecordTimeline second = timelines.get(1);
                        if (logger.isEnableD()) {
                            logger.d("remove first %d", first.seconds);
                        }
                        sourceLock.lock();
                        try {
                            recordStorage.removeFront(second.bytePosition - first.bytePosition);
                        } catch (IOException e) {
                            logger.w("Skip IO exception");
                        }
                        timelines.removeFirst();
                        sourceLock.unlock();
                    }
                }
                // Only a newly added second triggers this report; between seconds, RecordUpdater
                // keeps the listener current.
                if (willNotify && this.listener != null) {
                    postOnHandler(this.handler, () -> {
                        if (listener != null) {
                            if (recordStorage.isOpen()) {
                                long currentDuration = getRecordedDuration();
                                if (currentDuration > 300L) {
                                    if (logger.isEnableD()) {
                                        logger.d("onUpdateStatus on write %s - %d, %d", path, openPts, currentDuration - 300L);
                                    }
                                    listener.onUpdateStatus(recordId, openPts, currentDuration - 300L);
                                } else {
                                    if (logger.isEnableD()) {
                                        logger.d("onUpdateStatus on write %s - %d", path, 0);
                                    }
                                    listener.onUpdateStatus(recordId, openPts, 0L);
                                }
                            }
                        }
                    });
                }
            }
            return i;
        }
        return i;
    }

    /**
     * Runs inline when called on the handler's looper, so callbacks from the handler thread are
     * not deferred, and posts the runnable otherwise.
     */
    public void postOnHandler(Handler handler, Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /* Source Interface */

    @Override
    public BufferSource.Source openSource() throws IOException {
        // Read once so the whole selection uses one value. An empty list gives position -1 and
        // duration 0, and a single entry is used directly. With more entries, the target is the
        // first entry's second plus the offset in whole seconds. A target at or beyond
        // previousTimeline falls back to previousTimeline. A target inside the range takes the
        // newest entry strictly below it, and a target before the start takes the first entry. For
        // example, with entries 100..140, an offset of 25500 gives target 125 and picks 124.
        long readTimeOffset = this.readTimeOffset;
        RecordTimeline selectedMap = null;
        sourceLock.lock();
        if (timelines.size() == 0) {
            if (logger.isEnableD()) {
                logger.d("timeline map is empty");
            }
        } else if (timelines.size() == 1) {
            selectedMap = timelines.getFirst();
        } else {
            int seconds = timelines.getFirst().seconds + (int) (readTimeOffset / 1000.0f);
            selectedMap = previousTimeline;
            if (selectedMap.seconds <= seconds) {
                logger.e("search time is too big - %d(%d), so reset last %d ms", readTimeOffset, seconds, selectedMap.durationMs);
            } else if (timelines.getFirst().seconds <= seconds) {
                Iterator<RecordTimeline> descendingIterator = timelines.descendingIterator();
                while (true) {
                    if (descendingIterator.hasNext()) {
                        RecordTimeline nextMap = descendingIterator.next();
                        if (nextMap.seconds < seconds) {
                            selectedMap = nextMap;
                            break;
                        }
                    } else {
                        selectedMap = timelines.getFirst();
                        if (logger.isEnableD()) {
                            logger.d("fail search time - %d", readTimeOffset);
                        }
                        break;
                    }
                }
            } else {
                selectedMap = timelines.getFirst();
            }
        }
        sourceLock.unlock();
        long bytePosition = (selectedMap == null) ? -1 : selectedMap.bytePosition;
        long durationMs = (selectedMap == null) ? 0 : selectedMap.durationMs;
        if (logger.isEnableI())
            logger.i("openSource %d Selected %d - %d", this.readTimeOffset, durationMs, bytePosition);
        // Replaces the current reader; a position of -1 makes Source read from byte 0.
        source = new Source(recordStorage, bytePosition);
        source.offset = durationMs;
        if (listener != null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSuccessReadyPlay(durationMs);
                }
            });
        }
        // Cleared so an overflow during the new read can be reported without waiting 4 seconds.
        lastOverflowTime = 0L;
        return source;
    }

    @Override
    public int readSource(BufferSource.Source source, byte[] buffer, int offset, int length) throws IOException, InterruptedException {
        int byteCount;
        if (source != this.source) {
            logger.w("Another source!");
        }
        sourceLock.lock();
        try {
            byteCount = this.source.read(buffer, offset, length);
            bytesRead = bytesRead + byteCount;
        } finally {
            sourceLock.unlock();
        }
        if (byteCount == 0 && emptyReadCount > 12 && listener != null && System.currentTimeMillis() - lastOverflowTime > 4000) {
            postOnHandler(handler, () -> {
                if (listener != null) {
                    listener.onReadOverflow();
                }
            });
            lastOverflowTime = System.currentTimeMillis();
        }
        if (byteCount == 0) {
            emptyReadCount++;
            Thread.yield();
        } else {
            emptyReadCount = 0;
        }
        return byteCount;
    }

    /**
     * Wraps one read session. After close, read returns 0 instead of failing.
     */
    public final class Source implements BufferSource.Source {
        public RecordingStorage.ReadSession readSession;
        public long offset;

        @Override
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            if (readSession == null) return 0;
            return readSession.read(buffer, offset, length);
        }

        @Override
        public final void close() throws IOException {
            if (readSession == null) {
                return;
            }
            if (logger.isEnableD()) logger.d("input Source close");
            readSession.close();
            readSession = null;
        }

        /**
         * Resets the outer bytesRead to the start position, 0 when -1 is passed, and opens the
         * read session there under sourceLock. ReentrantLock lets this thread lock it again if it
         * already holds it. A null session throws, so a Source is never left without a session
         * after construction.
         */
        public Source(RecordingStorage recordStorage, long position) throws IOException {
            if (logger.isEnableD()) {
                logger.d("Start Source - %s:%d", recordStorage.toString(), position);
            }
            bytesRead = 0L;
            if (position != -1L) {
                bytesRead = position;
            }
            try (CloseableLock ignored = CloseableLock.lock(sourceLock)) {
                readSession = recordStorage.openReadSession(bytesRead);
                if (readSession == null) {
                    throw new IOException("Can't open Read Session");
                }
            }
        }
    }

    /* Timeline representation java class */
    public static final class RecordTimeline {
        /**
         * Storage byte offset, already reduced by DEFAULT_READ_GUARD.
         */
        public final long bytePosition;
        /**
         * Whole seconds of recorded duration, used for searching and for one entry per second.
         */
        public final int seconds;
        /**
         * Exact recorded duration in ms, used for offsets and for content duration.
         */
        public final long durationMs;

        public RecordTimeline(long bytePosition, int seconds, long durationMs) {
            this.bytePosition = bytePosition;
            this.seconds = seconds;
            this.durationMs = durationMs;
        }
    }

    public final class RecordUpdater implements Runnable {
        @Override
        public void run() {
            // While the storage is open and a listener is set, reports duration minus 300 ms (zero
            // at or below 300) to the listener and the storage every 300 ms. Before the storage is
            // open it retries every 500 ms even without a listener. Once the listener is gone, or
            // the handler is null, it stops rescheduling.
            if (recordStorage != null && recordStorage.isOpen()) {
                if (listener != null) {
                    if (openPts != C.TIME_UNSET && recordStorage.isOpen()) {
                        long now = getRecordedDuration();
                        if (now > 300L) {
                            if (logger.isEnableD() && logThrottle.check()) {
                                logger.d("onUpdateStatus %s - %d, %d", path, openPts, now - 300L);
                            }
                            listener.onUpdateStatus(recordId, openPts, now - 300L);
                            recordStorage.notifyDuration(now - 300L);
                        } else {
                            if (logger.isEnableD()) {
                                logger.d("onUpdateStatus %s - %d, %d", path, openPts, 0);
                            }
                            listener.onUpdateStatus(recordId, openPts, 0L);
                        }
                    }
                    if (handler != null) {
                        handler.postDelayed(this, 300);
                    }
                }
            } else {
                logger.w("Still not ready recordStorage");
                if (handler != null) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    }

    /**
     * PROP_LOCK is the only property that getProperty and setProperty accept.
     */
    public enum RecordPropertyEnum {
        PROP_LOCK
    }
}
