/*
 * Builds the library's default extractor list, puts an extractor from a
 * SolviniaTsExtractor.Factory in place of each library TsExtractor, and, when a listener is set,
 * wraps every entry so that the extractor whose sniff succeeds is reported. Setters only configure
 * the factory and return it for chaining; they take effect on the next createExtractors call. The
 * TS options live on tsFactory, so they belong to whichever factory is current.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.Predicate;

/**
 * The library's default extractors, with MPEG-TS read by SolviniaTsExtractor and its options.
 */
public final class SolviniaExtractorsFactory implements ExtractorsFactory {
    /**
     * Supplies the list and its order. Its TS flags are kept in step with tsFactory even though
     * its TsExtractor entries are replaced.
     */
    private final DefaultExtractorsFactory defaults = new DefaultExtractorsFactory();
    /**
     * Not final because setCustomTsExtractorFactory swaps it. Options set through the setters
     * before a swap stay on the replaced factory.
     */
    private SolviniaTsExtractor.Factory tsFactory = new SolviniaTsExtractor.Factory();
    private Predicate<Extractor> onSelectedExtractor;

    public SolviniaExtractorsFactory setTsExtractorFlags(int flags) {
        defaults.setTsExtractorFlags(flags);
        // The same flags go to both factories so they agree.
        tsFactory.setFlags(flags);
        return this;
    }

    public SolviniaExtractorsFactory setTsExtractorPcrLogger(PcrCallback pcrCallback) {
        tsFactory.setPcrCallback(pcrCallback);
        return this;
    }

    /** TS streams are played as live: no duration, no seeking. */
    public SolviniaExtractorsFactory setTsExtractorToForceLiveStream() {
        // Always sets true; this class has no way to clear it.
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

    /** Told which extractor recognised the stream (the first whose sniff succeeds). */
    public SolviniaExtractorsFactory setOnSelectedExtractor(Predicate<Extractor> onSelectedExtractor) {
        // Null turns the sniff wrapping off.
        this.onSelectedExtractor = onSelectedExtractor;
        return this;
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call builds a fresh array. Replacing entries in place keeps the default order, so
        // the TS extractor sniffs at the library's position.
        Extractor[] extractors = defaults.createExtractors();
        for (int i = 0; i < extractors.length; i++) {
            // Every library TsExtractor entry is swapped for a new extractor from the current
            // tsFactory.
            if (extractors[i] instanceof TsExtractor) {
                extractors[i] = tsFactory.createExtractor();
            }
            // Wrapping comes after replacement, so the listener is given the SolviniaTsExtractor
            // and not the library one.
            if (onSelectedExtractor != null) {
                extractors[i] = new SniffReportingExtractor(extractors[i], onSelectedExtractor);
            }
        }
        return extractors;
    }

    /**
     * A pure delegate except for sniff.
     */
    private static final class SniffReportingExtractor implements Extractor {
        private final Extractor extractor;
        private final Predicate<Extractor> onSelected;

        SniffReportingExtractor(Extractor extractor, Predicate<Extractor> onSelected) {
            this.extractor = extractor;
            this.onSelected = onSelected;
        }

        @Override
        public boolean sniff(ExtractorInput input) throws IOException {
            boolean recognised = extractor.sniff(input);
            // Reports the inner extractor, not this wrapper. The Predicate's result is ignored,
            // and every successful sniff reports again.
            if (recognised) onSelected.apply(extractor);
            return recognised;
        }

        @Override
        public void init(ExtractorOutput output) {
            extractor.init(output);
        }

        @Override
        public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
            return extractor.read(input, seekPosition);
        }

        @Override
        public void seek(long position, long timeUs) {
            extractor.seek(position, timeUs);
        }

        @Override
        public void release() {
            extractor.release();
        }
    }

    /** MPEG-TS is read by extractors of the given factory, with that factory's own options. */
    public SolviniaExtractorsFactory setCustomTsExtractorFactory(SolviniaTsExtractor.Factory factory) {
        // Options set earlier through this class's TS setters are not carried over; the given
        // factory brings its own.
        this.tsFactory = factory;
        return this;
    }
}
