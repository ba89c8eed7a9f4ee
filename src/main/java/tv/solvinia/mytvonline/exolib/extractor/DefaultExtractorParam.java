/*
 * Holds extractor options: one mutable TS extractor flag value, 1 unless changed through the
 * chaining setter, and fixed answers for the default, DVB, forced-live and reversed-PTS queries.
 */
package tv.solvinia.mytvonline.exolib.extractor;

public class DefaultExtractorParam {

    public int tsExtractorFlags;

    public DefaultExtractorParam() {
        tsExtractorFlags = 1;
    }

    public int getTsExtractorFlags() {
        return tsExtractorFlags;
    }

    public DefaultExtractorParam setTsExtractorFlags(int tsExtractorFlags) {
        this.tsExtractorFlags = tsExtractorFlags;
        return this;
    }

    public boolean isDefault() {
        return true;
    }

    public boolean isDvb() {
        return false;
    }

    public boolean isForceLive() {
        return false;
    }

    public boolean getTsReversePTSHandling() { return true; }
}
