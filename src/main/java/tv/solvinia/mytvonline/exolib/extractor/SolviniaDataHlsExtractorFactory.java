/*
 * Wraps each HLS segment extractor made by the library's default factory so that every byte it
 * reads is also copied, in order, into the RecordSink, and, when a PcrCallback is given, so that
 * its output is watched for the clock track. The sink is opened by the first createExtractor call
 * that finds one set, under the factory's lock. Each read looks up the sink at that moment. A
 * failed sink write is held inside the tee callback and rethrown once the wrapped read returns.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import tv.solvinia.mytvonline.exolib.source.RecordSink;

/**
 * Extractors of the player that downloads an HLS stream: the library's HLS extractors, whose
 * segment bytes are also written to a RecordSink (the live pipe and any recording) and whose
 * clock track is reported to a PcrCallback.
 */
public final class SolviniaDataHlsExtractorFactory implements HlsExtractorFactory {
    /**
     * Does all the real parsing; every extractor returned wraps one of its extractors.
     */
    private final HlsExtractorFactory defaults = new DefaultHlsExtractorFactory();
    @Nullable private final PcrCallback pcrCallback;
    @Nullable private RecordSink sink;
    /**
     * Guarded by this; set once and never cleared, so a factory opens a sink at most once, and a
     * sink given by a later setSink is written without being opened here.
     */
    private boolean sinkOpened;

    public SolviniaDataHlsExtractorFactory(@Nullable PcrCallback pcrCallback) {
        this.pcrCallback = pcrCallback;
    }

    /**
     * Only stores the sink; opening waits for the next createExtractor.
     */
    public SolviniaDataHlsExtractorFactory setSink(RecordSink sink) {
        this.sink = sink;
        return this;
    }

    @Override
    public HlsMediaChunkExtractor createExtractor(Uri uri, Format format, @Nullable List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders, ExtractorInput sniffingExtractorInput)
            throws IOException {
        // Locks so two segments created at once cannot both open the sink.
        synchronized (this) {
            if (sink != null && !sinkOpened) {
                // The whole stream is one content for the sink; later segments append to it.
                sink.openSink(hashCode(), 0, format.bitrate, SystemClock.elapsedRealtime());
                sinkOpened = true;
            }
        }
        // The default factory sniffs the plain input, so only bytes the extractor later consumes
        // through read reach the sink.
        return new SinkExtractor(defaults.createExtractor(uri, format, muxedCaptionFormats, timestampAdjuster,
                responseHeaders, sniffingExtractorInput));
    }

    /**
     * An inner class, so it sees the factory's current sink and pcrCallback.
     */
    private final class SinkExtractor implements HlsMediaChunkExtractor {
        private final HlsMediaChunkExtractor extractor;

        SinkExtractor(HlsMediaChunkExtractor extractor) {
            this.extractor = extractor;
        }

        @Override
        public void init(ExtractorOutput output) {
            // The output is not forced live and has no calibrator here: only clock reporting is
            // added, and without a callback the output is passed unchanged.
            extractor.init(pcrCallback == null ? output : new WatchingExtractorOutput(output, pcrCallback, false, null));
        }

        @Override
        public boolean read(ExtractorInput input) throws IOException {
            // Copied into a local so that every chunk of one read goes to the same sink even if
            // setSink runs meanwhile.
            RecordSink target = sink;
            if (target == null) return extractor.read(input);
            // The tee Consumer cannot throw IOException, and a lambda cannot assign a local, so a
            // one-element array carries the failure out.
            IOException[] failure = new IOException[1];
            boolean more = extractor.read(new TeeExtractorInput(input, (buffer, offset, length) -> {
                try {
                    // Writes from extractors of different segments are serialised on the sink
                    // object.
                    synchronized (target) {
                        target.writeSink(ByteBuffer.wrap(buffer, offset, length), -1);
                    }
                } catch (IOException e) {
                    // Only the last failure is kept; later chunks of the same read are still
                    // offered to the sink.
                    failure[0] = e;
                }
            }));
            // Thrown only after the delegate's read has finished, so the extractor has already
            // moved past bytes the sink may have missed.
            if (failure[0] != null) throw failure[0];
            return more;
        }

        @Override
        public boolean isPackedAudioExtractor() {
            return extractor.isPackedAudioExtractor();
        }

        @Override
        public boolean isReusable() {
            return extractor.isReusable();
        }

        @Override
        public HlsMediaChunkExtractor recreate() {
            // The recreated extractor is wrapped again so it keeps teeing into the sink.
            return new SinkExtractor(extractor.recreate());
        }

        @Override
        public void onTruncatedSegmentParsed() {
            extractor.onTruncatedSegmentParsed();
        }
    }
}
