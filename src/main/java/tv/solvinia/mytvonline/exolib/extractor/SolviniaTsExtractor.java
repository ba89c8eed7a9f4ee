package tv.solvinia.mytvonline.exolib.extractor;

import android.os.Process;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

/**
 * The engine's MPEG-TS extractor: the library's TsExtractor (final, so read as a delegate) with
 * the engine's options. It reports the stream's PCR track and sample times to a PcrCallback,
 * can present any stream as live (unseekable, no duration), can read on a background-priority
 * thread, and hands a calibrator the first video and audio times when they lie far apart.
 */
public final class SolviniaTsExtractor implements Extractor {

    public static final class Factory implements ExtractorsFactory {
        private int flags;
        @Nullable private PcrCallback pcrCallback;
        private boolean forceLive;
        private boolean background;
        @Nullable private TimeCalibrator.OnCalibration calibration;

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Factory setPcrCallback(@Nullable PcrCallback pcrCallback) {
            this.pcrCallback = pcrCallback;
            return this;
        }

        public Factory setForceLive(boolean forceLive) {
            this.forceLive = forceLive;
            return this;
        }

        public Factory setBackground(boolean background) {
            this.background = background;
            return this;
        }

        public Factory setTimeCalibrator(@Nullable TimeCalibrator.OnCalibration calibration) {
            this.calibration = calibration;
            return this;
        }

        public SolviniaTsExtractor createExtractor() {
            SolviniaTsExtractor extractor = new SolviniaTsExtractor(flags, pcrCallback, forceLive, background, calibration);
            if (notifyConnector != null) notifyConnector.onNotify(extractor);
            return extractor;
        }

        @Override
        public Extractor[] createExtractors() {
            return new Extractor[] {createExtractor()};
        }

        @Nullable private NotifyConnector notifyConnector;
        private boolean skipToKeyframe;

        /** Told of each extractor this factory makes. */
        @SuppressWarnings("rawtypes")
        public Factory setNotifyConnector(@Nullable NotifyConnector notifyConnector) {
            this.notifyConnector = notifyConnector;
            return this;
        }

        /**
         * Playback starts at a keyframe: the player's sample queues drop each track's samples
         * before its first keyframe, after the start and after every seek, so this records the wish.
         */
        public Factory setSkipToKeyframe(boolean skipToKeyframe) {
            this.skipToKeyframe = skipToKeyframe;
            return this;
        }

        /**
         * Sample times are to stay as the stream gives them across a forward timestamp jump. The
         * library's TsExtractor read here makes no such correction, so there is nothing to turn off.
         */
        public Factory setDisAllowForwardDiscontinueCorrect() {
            return this;
        }
    }

    private final TsExtractor tsExtractor;
    @Nullable private final PcrCallback pcrCallback;
    private final boolean forceLive;
    private final boolean background;
    @Nullable private final TimeCalibrator calibrator;
    private boolean priorityApplied;

    public SolviniaTsExtractor() {
        this(0, null, false, false, null);
    }

    private SolviniaTsExtractor(int flags, @Nullable PcrCallback pcrCallback, boolean forceLive, boolean background,
                                @Nullable TimeCalibrator.OnCalibration calibration) {
        this.tsExtractor = new TsExtractor(TsExtractor.MODE_SINGLE_PMT, new TimestampAdjuster(0),
                new DefaultTsPayloadReaderFactory(flags));
        this.pcrCallback = pcrCallback;
        this.forceLive = forceLive;
        this.background = background;
        this.calibrator = calibration == null ? null : new TimeCalibrator() {
            @Override
            public boolean onNeedCalibration(long baseTimeUs, long fellowTimeUs) {
                return calibration.onCalibration(baseTimeUs, fellowTimeUs);
            }
        };
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return tsExtractor.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        tsExtractor.init(pcrCallback == null && !forceLive && calibrator == null ? output
                : new WatchingExtractorOutput(output, pcrCallback, forceLive, calibrator));
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        if (background && !priorityApplied) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            priorityApplied = true;
        }
        return tsExtractor.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        if (calibrator != null) calibrator.reset();
        tsExtractor.seek(position, timeUs);
    }

    @Override
    public void release() {
        tsExtractor.release();
    }
}
