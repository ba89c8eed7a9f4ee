package tv.solvinia.mytvonline.exolib.extractor;

/**
 * DVB SI descriptors (EN 300 468) as the SI readers parse them.
 */
public class DvbDesc {

    /** A descriptor or DVB string that does not fit its declared length or encoding. */
    public static class DvbParseException extends Exception {
        public DvbParseException(String message) {
            super(message);
        }
    }
}
