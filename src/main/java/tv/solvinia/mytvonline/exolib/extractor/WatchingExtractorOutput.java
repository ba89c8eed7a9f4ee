/*
 * Sits between an extractor and the player's ExtractorOutput. track() forwards to the real output,
 * chooses the clock track, and returns a WatchingTrackOutput around the real track. Each sample's
 * metadata is inspected there and then forwarded unchanged. pcrTrackId is the state they share:
 * track() writes it and every track's sampleMetadata reads it.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.TsUtil;

/**
 * What an extractor writes, watched on its way to the player: the clock track (video, or else the
 * first track; TS track ids are the PIDs) and its sample times go to a PcrCallback (times as 90 kHz
 * PTS), the first video and audio times to a TimeCalibrator, and a forced-live output hides the
 * duration and seeking.
 */
class WatchingExtractorOutput implements ExtractorOutput {
    private final ExtractorOutput output;
    @Nullable private final PcrCallback pcrCallback;
    private final boolean forceLive;
    @Nullable private final TimeCalibrator calibrator;
    /**
     * Stays unset until the first track arrives.
     */
    private int pcrTrackId = C.INDEX_UNSET;

    WatchingExtractorOutput(ExtractorOutput output, @Nullable PcrCallback pcrCallback, boolean forceLive,
                            @Nullable TimeCalibrator calibrator) {
        this.output = output;
        this.pcrCallback = pcrCallback;
        this.forceLive = forceLive;
        this.calibrator = calibrator;
    }

    @Override
    public TrackOutput track(int id, int type) {
        TrackOutput track = output.track(id, type);
        // The first track becomes the clock track, and any later video track takes over. Audio on
        // 257 and then video on 256 reports 257, then 256; with two video tracks the last one
        // registered wins.
        if (pcrTrackId == C.INDEX_UNSET || type == C.TRACK_TYPE_VIDEO) {
            // Reported only when the id changes, so registering the same track again sends
            // nothing.
            if (pcrTrackId != id && pcrCallback != null) pcrCallback.onPcrPid(id);
            pcrTrackId = id;
        }
        return new WatchingTrackOutput(id, type, track);
    }

    @Override
    public void endTracks() {
        output.endTracks();
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        // The extractor's map is dropped, and the player sees no duration and cannot seek.
        output.seekMap(forceLive ? new SeekMap.Unseekable(C.TIME_UNSET) : seekMap);
    }

    private final class WatchingTrackOutput implements TrackOutput {
        private final int id;
        private final int type;
        private final TrackOutput output;

        WatchingTrackOutput(int id, int type, TrackOutput output) {
            this.id = id;
            this.type = type;
            this.output = output;
        }

        @Override
        public void format(Format format) {
            output.format(format);
        }

        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, @SampleDataPart int sampleDataPart)
                throws IOException {
            return output.sampleData(input, length, allowEndOfInput, sampleDataPart);
        }

        @Override
        public void sampleData(ParsableByteArray data, int length, @SampleDataPart int sampleDataPart) {
            output.sampleData(data, length, sampleDataPart);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, @Nullable CryptoData cryptoData) {
            // Checked on each sample against the current id, so a track stops reporting as soon as
            // a later video track takes over.
            if (pcrCallback != null && id == pcrTrackId) {
                pcrCallback.onPts(TsUtil.usToPts(timeUs));
            }
            if (calibrator != null) {
                // Video samples set the base time, audio samples are checked against it, and other
                // track types are ignored.
                if (type == C.TRACK_TYPE_VIDEO) {
                    calibrator.setBaseTimeUs(timeUs);
                } else if (type == C.TRACK_TYPE_AUDIO) {
                    calibrator.setAndCheckFellowTimeUs(timeUs);
                }
            }
            // Forwarded after the callbacks, with every argument unchanged.
            output.sampleMetadata(timeUs, flags, size, offset, cryptoData);
        }
    }
}
