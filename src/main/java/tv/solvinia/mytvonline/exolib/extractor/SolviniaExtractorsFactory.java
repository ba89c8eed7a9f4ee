package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

/**
 * The library's default extractors, with MPEG-TS read by SolviniaTsExtractor and its options.
 */
public final class SolviniaExtractorsFactory implements ExtractorsFactory {
    private final DefaultExtractorsFactory defaults = new DefaultExtractorsFactory();
    private final SolviniaTsExtractor.Factory tsFactory = new SolviniaTsExtractor.Factory();

    public SolviniaExtractorsFactory setTsExtractorFlags(int flags) {
        defaults.setTsExtractorFlags(flags);
        tsFactory.setFlags(flags);
        return this;
    }

    public SolviniaExtractorsFactory setTsExtractorPcrLogger(PcrCallback pcrCallback) {
        tsFactory.setPcrCallback(pcrCallback);
        return this;
    }

    /** TS streams are played as live: no duration, no seeking. */
    public SolviniaExtractorsFactory setTsExtractorToForceLiveStream() {
        tsFactory.setForceLive(true);
        return this;
    }

    /** TS reading runs at background thread priority. */
    public SolviniaExtractorsFactory setTsExtractorOperationToBG(boolean background) {
        tsFactory.setBackground(background);
        return this;
    }

    public SolviniaExtractorsFactory setTsTimeCalibrator(TimeCalibrator.OnCalibration calibration) {
        tsFactory.setTimeCalibrator(calibration);
        return this;
    }

    @Override
    public Extractor[] createExtractors() {
        Extractor[] extractors = defaults.createExtractors();
        for (int i = 0; i < extractors.length; i++) {
            if (extractors[i] instanceof TsExtractor) {
                extractors[i] = tsFactory.createExtractor();
            }
        }
        return extractors;
    }
}
