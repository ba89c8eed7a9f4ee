package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.io.IOException;

/**
 * The engine's MPEG-TS extractor for recorded and piped streams: single-PMT TS reading with the
 * default payload readers (the library's TsExtractor is final, so it reads as a delegate).
 */
public final class SolviniaTsExtractor implements Extractor {

    public static final class Factory implements ExtractorsFactory {
        @Override
        public Extractor[] createExtractors() {
            return new Extractor[] {new SolviniaTsExtractor()};
        }
    }

    private final TsExtractor tsExtractor = new TsExtractor();

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return tsExtractor.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        tsExtractor.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return tsExtractor.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        tsExtractor.seek(position, timeUs);
    }

    @Override
    public void release() {
        tsExtractor.release();
    }
}
