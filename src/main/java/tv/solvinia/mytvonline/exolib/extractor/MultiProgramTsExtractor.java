/*
 * Wraps a TsExtractor in multi-PMT mode and feeds the same bytes to a TsStreamAnalyzer set to the
 * chosen service id. read copies each chunk of input to the analyzer before the TsExtractor parses
 * it. The ExtractorOutput given to the TsExtractor asks the analyzer whether each new track
 * belongs to that program and sends the others to a DummyTrackOutput. sniff, seek and release go
 * straight to the TsExtractor.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.solvinia.mytvonline.exolib.Dtv;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.TsUtil;

/**
 * Plays one program (service) of a multi-program transport stream, such as a broadcast mux: the
 * TS is read with every PMT, and only the tracks whose PIDs the chosen program's PMT lists reach
 * the player.
 */
public final class MultiProgramTsExtractor implements Extractor {
    private static final Logger logger = new Logger("SolviniaExo", "MultiProgTs");

    public static final class Factory implements ExtractorsFactory {
        /**
         * Both values are read when createExtractors runs, so they must be set before it;
         * tuneInformation is only logged.
         */
        private Dtv.Uri tuneInformation;
        private int program;

        public void setTuneInformation(Dtv.Uri tuneInformation) {
            this.tuneInformation = tuneInformation;
        }

        public void setProgram(int program) {
            this.program = program;
        }

        @Override
        public Extractor[] createExtractors() {
            return new Extractor[] {new MultiProgramTsExtractor(tuneInformation, program)};
        }
    }

    /**
     * TimestampAdjuster(0) shifts output sample times so that the first one is at zero.
     */
    private final TsExtractor tsExtractor = new TsExtractor(TsExtractor.MODE_MULTI_PMT, new TimestampAdjuster(0),
            new DefaultTsPayloadReaderFactory());
    private final TsUtil.TsStreamAnalyzer analyzer = new TsUtil.TsStreamAnalyzer(true);
    private final int program;

    private MultiProgramTsExtractor(Dtv.Uri tuneInformation, int program) {
        this.program = program;
        analyzer.setServiceIdForMultiProgram(program);
        if (logger.isEnableD()) logger.d("program %d on %s", program, tuneInformation);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return tsExtractor.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        tsExtractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                // Tracks of other programs still get an output the TsExtractor can write to, but
                // DummyTrackOutput discards their samples.
                return isOfProgram(id) ? output.track(id, type) : new DummyTrackOutput();
            }

            @Override
            public void endTracks() {
                output.endTracks();
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                output.seekMap(seekMap);
            }
        });
    }

    /** Whether the PID is a stream of the chosen program (true while its PMT is not yet known). */
    private boolean isOfProgram(int pid) {
        TsUtil.DvbProgram dvbProgram = analyzer.programs.get(program);
        // The track id is looked up as a PID in the program's ES map. Until that PMT is parsed
        // every track passes, so early tracks of other programs can get through.
        return dvbProgram == null || dvbProgram.esMap == null || dvbProgram.esMap.indexOfKey(pid) >= 0;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // The analyzer sees each packet as it is read, before the TsExtractor declares its tracks.
        return tsExtractor.read(new TeeExtractorInput(input, (buffer, offset, length) -> {
            try {
                // Wrapping shares the read buffer without copying, so the analyzer sees exactly
                // the bytes that were read.
                analyzer.consume(ByteBuffer.wrap(buffer, offset, length));
            } catch (RuntimeException e) {
                // A PSI parse failure is only logged, so a bad table does not stop the
                // TsExtractor's read.
                logger.w("PSI parse: %s", e);
            }
        }), seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        // Only the TsExtractor is told of a seek; the analyzer keeps the tables it has already
        // read.
        tsExtractor.seek(position, timeUs);
    }

    @Override
    public void release() {
        tsExtractor.release();
    }
}
