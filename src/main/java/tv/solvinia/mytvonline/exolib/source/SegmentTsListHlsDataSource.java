/*
 * Serves a live HLS stream to ExoPlayer from segments fed into a shared list. A request for the
 * configured playlist URI gets an M3U playlist built in memory, and any other URI is fetched over
 * HTTP. A producer calls init and then put on SegmentTsList, which queues segments in a blocking
 * deque. Building a playlist moves up to three of them into a window list under the lock. Opening
 * a segment's URI removes it from that window, so later playlist opens move forward through the
 * stream.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.metadata.M3UWriter;
import tv.solvinia.mytvonline.exolib.util.Logger;

public class SegmentTsListHlsDataSource implements DataSource.Factory {
    public static final Logger logger = new Logger("SolviniaExo", "TsListSource");

    public final SegmentTsList segmentList;
    public final Uri uri;

    public SegmentTsListHlsDataSource(Context context, Uri uri, SegmentTsList segmentList) {
        this.segmentList = segmentList;
        this.uri = uri;
    }

    @Override
    public DataSource createDataSource() {
        // Each call returns a new source that shares the same SegmentTsList, so every source sees
        // and trims one common window of segments.
        return new HlsDataSource(uri, segmentList);
    }

    /**
     * Each open picks playlist mode or HTTP passthrough by comparing the requested URI with the
     * playlist URI, so read, getUri and close must follow open on the same instance.
     */
    public static final class HlsDataSource extends BaseDataSource {

        public final Uri uri;
        public final SegmentTsList segmentList;
        public final HttpDataSource httpSource;

        public M3UWriter playlistWriter;
        public ByteArrayOutputStream playlistBuffer;
        public boolean playlistMode;
        public long playlistSize;
        public long readOffset;
        public boolean playlistOpened;

        public HlsDataSource(Uri uri, SegmentTsList segmentList) {
            // Passing true marks this as a network source for transfer listeners.
            super(true);

            this.uri = uri;
            this.segmentList = segmentList;

            // The arguments set a 8000 ms connect timeout and a 16000 ms read timeout, and allow
            // cross-protocol redirects.
            DefaultHttpDataSourceFactory httpDataSourceFactory =
                    new DefaultHttpDataSourceFactory("Lavf/56.40.101", 8000, 16000, true);
            this.httpSource = httpDataSourceFactory.createDataSource();
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            if (uri.equals(dataSpec.uri)) {
                playlistMode = true;

                // Without init, the target duration and sequence numbers would be unset, so
                // opening the playlist fails instead.
                if (!segmentList.isInit()) {
                    throw new IllegalStateException("Not yet init");
                }

                if (logger.isEnableD()) {
                    logger.d("Open Playlist : %s", dataSpec.uri);
                }

                transferInitializing(dataSpec);
                playlistBuffer = new ByteArrayOutputStream();
                playlistWriter = new M3UWriter(playlistBuffer, new ContentValues());

                try {
                    // Polls every 100 ms until a segment is queued. An interrupt ends the wait as
                    // an InterruptedIOException with the thread's interrupt flag restored.
                    while (segmentList.isEmpty()) {
                        Thread.sleep(100);
                    }

                    playlistWriter.addHeader("#EXT-X-TARGETDURATION", String.valueOf(segmentList.getTargetDuration()));

                    try {
                        // Holding the lock keeps removeSegment from changing the window between
                        // reading the first sequence number and listing the segments.
                        segmentList.lock.lock();
                        playlistWriter.addHeader("#EXT-X-MEDIA-SEQUENCE", String.valueOf(segmentList.getFirstSegmentMediaSequence()));
                        int segCount = 0;
                        for (Segment segment : segmentList.list()) {
                            // Stops after three entries. A window refilled from four pending
                            // segments still lists only the first three.
                            if (segCount > 2) break;
                            playlistWriter.add(segment.url, segment.duration);
                            segCount++;
                        }
                    } finally {
                        segmentList.lock.unlock();
                    }

                    playlistWriter.writeUpdate(false);

                    readOffset = 0;
                    // The buffer's byte count becomes the length returned from open and the limit
                    // for read.
                    playlistSize = playlistBuffer.size();

                    transferStarted(dataSpec);
                    playlistOpened = true;

                    return playlistSize;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
            } else {
                playlistMode = false;

                if (logger.isEnableD()) {
                    logger.d("Open TS : %s", dataSpec.uri);
                }

                // The segment is dropped before the HTTP open, so a failed fetch still removes it.
                // Once the window is empty, the next playlist refill takes newer segments.
                segmentList.removeSegment(dataSpec.uri.toString());
                return httpSource.open(dataSpec);
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (playlistMode) {
                // For a 300-byte playlist read in 256-byte requests, the first read copies 256
                // bytes, the second copies 44, and the third returns end of input.
                long bytesRemaining = playlistSize - readOffset;

                if (bytesRemaining == 0) {
                    return C.RESULT_END_OF_INPUT;
                }

                int bytesRead = (int) Math.min(readLength, bytesRemaining);
                // toByteArray copies the whole buffer on every call, and readOffset selects the
                // part still unread.
                System.arraycopy(playlistBuffer.toByteArray(), (int)readOffset, buffer, offset, bytesRead);
                readOffset += bytesRead;

                if (logger.isEnableD()) {
                    logger.d(">>> \n" + new String(buffer, offset, bytesRead));
                }

                bytesTransferred(bytesRead);
                return bytesRead;
            } else {
                return httpSource.read(buffer, offset, readLength);
            }
        }

        @Override
        public Uri getUri() {
            return playlistMode ? uri : httpSource.getUri();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return playlistMode ? super.getResponseHeaders() : httpSource.getResponseHeaders();
        }

        @Override
        public void close() throws IOException {
            // playlistOpened makes transferEnded run only after transferStarted, so closing after
            // a failed playlist open does nothing here.
            if (playlistMode) {
                if (!playlistOpened) {
                    return;
                }

                playlistWriter = null;
                playlistBuffer = null;

                transferEnded();
                playlistOpened = false;

                if (logger.isEnableD()) {
                    logger.d("Close Playlist");
                }
            } else {
                if (logger.isEnableD()) {
                    logger.d("Close Ts : %s", httpSource.getUri());
                }

                httpSource.close();
            }

            // Clearing the mode makes getUri and getResponseHeaders fall back to the HTTP source
            // until the next open.
            playlistMode = false;
        }
    }


    /**
     * duration holds milliseconds as given to put, and the playlist writer receives it unchanged.
     */
    public static class Segment {
        public final long mediaSequence;
        public final long duration;
        public final String url;

        public Segment(long mediaSequence, long durationMs, String url) {
            this.mediaSequence = mediaSequence;
            this.duration = durationMs;
            this.url = url;
        }
    }

    public static class SegmentTsList {
        public boolean initialized;
        /**
         * The next sequence number put will assign, not the number of the first segment in the
         * window.
         */
        public long mediaSequence;
        /**
         * Whole seconds, written as the playlist's target duration.
         */
        public long targetDuration;
        /**
         * Filled by put. The deque is unbounded, so put never waits for space.
         */
        public final BlockingDeque<Segment> pendingSegments = new LinkedBlockingDeque<>();
        /**
         * The window of segments offered in playlists. It shrinks through removeSegment and
         * refills only when empty.
         */
        public final LinkedList<Segment> segments = new LinkedList<>();
        public final ReentrantLock lock = new ReentrantLock();

        public void init(long mediaSequence, long targetDurationMs) {
            this.mediaSequence = mediaSequence;
            // Integer division truncates, so 5999 ms gives 5.
            this.targetDuration = targetDurationMs / 1000;
            initialized = true;
        }

        public boolean isInit() {
            return initialized;
        }

        public boolean isEmpty() {
            return segments.isEmpty() && pendingSegments.isEmpty();
        }

        public long getFirstSegmentMediaSequence() throws InterruptedException {
            // The refill blocks until a segment exists, so getFirst always has an element to
            // return.
            refillSegments();
            return segments.getFirst().mediaSequence;
        }

        public long getTargetDuration() {
            return targetDuration;
        }

        public void put(long durationMs, String uri) throws InterruptedException {
            if (logger.isEnableD()) {
                logger.d("put %d, %d, %s", mediaSequence, durationMs, uri);
            }
            // After init(100, …), successive puts are numbered 100, 101, 102 and so on.
            pendingSegments.put(new Segment(mediaSequence, durationMs, uri));
            mediaSequence++;
        }

        public List<Segment> list() throws InterruptedException {
            refillSegments();
            return segments;
        }

        // When the window is empty, blocks for one queued segment and then takes up to two more without waiting.
        public final void refillSegments() throws InterruptedException {
            // A partly consumed window is not topped up, so playlists list its remaining segments
            // until every one has been opened.
            if (segments.isEmpty()) {
                segments.addLast(pendingSegments.take());
                for (int i = 0; i < 2; i++) {
                    Segment segment = pendingSegments.poll();
                    if (segment == null) {
                        break;
                    }
                    segments.addLast(segment);
                }
            }
        }

        /**
         * Matches the exact URL string and removes only the first match. An unknown URI changes
         * nothing.
         */
        public void removeSegment(String uri) {
            lock.lock();
            try {
                Iterator<Segment> iterator = segments.iterator();
                while (iterator.hasNext()) {
                    if (uri.equals(iterator.next().url)) {
                        if (logger.isEnableD()) {
                            logger.d("remove : %s", uri);
                        }

                        iterator.remove();
                        break;
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
