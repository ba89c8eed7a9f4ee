/*
 * Builds a ProgressiveMediaSource for the URI on a new HandlerThread and prepares it, then puts
 * the first period and its track groups into a CommonFuture. One Runnable holds all the state. Its
 * first run creates and prepares the source, and later runs poll every POLL_MS for load errors.
 * The caller lambda reacts to each new timeline. Finishing or a load error releases the source and
 * quits the thread, so each call uses one thread for as long as it works.
 */
package tv.solvinia.mytvonline.exolib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;

/**
 * Reads a media file's timeline (its duration) without a player: prepares a progressive source on
 * a thread of its own and puts the result into the returned future. A source that fails puts
 * nothing, so callers wait with a timeout.
 */
public final class MetadataRetriever {

    public static final class ResultMetadata {
        private final Timeline.Period period;
        private final TrackGroupArray trackGroups;

        ResultMetadata(Timeline.Period period, TrackGroupArray trackGroups) {
            this.period = period;
            this.trackGroups = trackGroups;
        }

        public Timeline.Period getPeriod() {
            return period;
        }

        /** The tracks, or null when the result came before they were read. */
        public TrackGroupArray getTrackGroups() {
            return trackGroups;
        }
    }

    /**
     * Interval between checks for a source or period error while preparation is still pending.
     */
    private static final int POLL_MS = 100;

    private MetadataRetriever() {}

    /**
     * @param waitForTracks false: the result comes as soon as the duration is known; true: once
     *     the tracks are read as well
     */
    public static CommonFuture<ResultMetadata> retrieveMetadata(Context context, Uri uri, boolean waitForTracks) {
        CommonFuture<ResultMetadata> future = new CommonFuture<>();
        HandlerThread thread = new HandlerThread("MetadataRetriever");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            private MediaSource source;
            private MediaPeriod mediaPeriod;
            private Timeline timeline;
            private boolean done;

            // Called by the source for each new timeline. The first call creates the period for
            // period 0 at start position 0 and prepares it. When waitForTracks is false, a later
            // call can finish early with the duration and no tracks.
            private final MediaSource.MediaSourceCaller caller = (mediaSource, newTimeline) -> {
                timeline = newTimeline;
                if (mediaPeriod == null) {
                    mediaPeriod = mediaSource.createPeriod(new MediaSource.MediaPeriodId(newTimeline.getUidOfPeriod(0)),
                            new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), 0);
                    mediaPeriod.prepare(new MediaPeriod.Callback() {
                        @Override
                        public void onPrepared(MediaPeriod prepared) {
                            finish(prepared.getTrackGroups());
                        }

                        @Override
                        public void onContinueLoadingRequested(MediaPeriod source) {
                            // Keeps loading from position 0 so the period reads enough of the file
                            // to report its tracks.
                            source.continueLoading(0);
                        }
                    }, 0);
                } else if (!waitForTracks && period().durationUs != C.TIME_UNSET) {
                    finish(null);
                }
            };

            private Timeline.Period period() {
                // Period 0 of the latest timeline, filled into a fresh Period each time so the
                // result handed out is not shared.
                return timeline.getPeriod(0, new Timeline.Period());
            }

            private void finish(TrackGroupArray trackGroups) {
                // Both the duration path and onPrepared can reach this, and only the first of them
                // puts a result.
                if (done) return;
                done = true;
                future.put(new ResultMetadata(period(), trackGroups));
                // the source still walks its callers: released once this callback has returned
                handler.post(this::release);
            }

            private void release() {
                // Marks the work done so finish can no longer put a result once the source has
                // been released after a load error.
                done = true;
                if (mediaPeriod != null) source.releasePeriod(mediaPeriod);
                source.releaseSource(caller);
                // Drops any queued poll so the Runnable does not run against released objects,
                // then lets the thread end once its queue is empty.
                handler.removeCallbacksAndMessages(null);
                thread.quitSafely();
            }

            @Override
            public void run() {
                if (source == null) {
                    source = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "ExoLib"),
                            new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
                    source.prepareSource(caller, null);
                }
                if (done) return;
                try {
                    if (mediaPeriod == null) {
                        // Until the period exists, errors come from the source; after that they
                        // come from preparing the period. Either kind arrives as an IOException.
                        source.maybeThrowSourceInfoRefreshError();
                    } else {
                        mediaPeriod.maybeThrowPrepareError();
                    }
                    // Reschedules this same Runnable, so polling goes on until finish or release
                    // stops it.
                    handler.postDelayed(this, POLL_MS);
                } catch (IOException e) {
                    // On a load error the source is released without a result, so the future stays
                    // empty.
                    release();
                }
            }
        });
        return future;
    }
}
