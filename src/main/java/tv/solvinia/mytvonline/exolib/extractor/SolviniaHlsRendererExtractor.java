package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;

/**
 * Extractors of the player that renders an HLS stream from the live pipe: the segments arrive
 * there as one running transport stream, read as live with its clock reported.
 */
public class SolviniaHlsRendererExtractor {
    private SolviniaHlsRendererExtractor() {}

    public static final class Factory implements ExtractorsFactory {
        private final SolviniaTsExtractor.Factory tsFactory;

        public Factory(PcrCallback pcrCallback) {
            tsFactory = new SolviniaTsExtractor.Factory().setPcrCallback(pcrCallback).setForceLive(true);
        }

        @Override
        public Extractor[] createExtractors() {
            return tsFactory.createExtractors();
        }
    }
}
