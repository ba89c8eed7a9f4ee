/*
 * Describes a playback controller failure as an integer controller type, an integer error reason
 * and an optional payload of any type. The public constructors build the message text from those
 * two integers through ConstantsKt's string converters. The nested Builder collects the same three
 * values through chained setters and then calls the three-argument constructor.
 */
package tv.solvinia.mol3.vod.player.core;

public class PlaybackControllerException extends Exception {
    int controllerType;
    int errorReason;
    Object payload;

    /**
     * This is the only constructor that calls super, so every instance gets its message from the
     * formatting done in the public constructors.
     */
    private PlaybackControllerException(int controllerType, int errorReason, Object payload, String message) {
        super(message);
        this.controllerType = controllerType;
        this.errorReason = errorReason;
        this.payload = payload;
    }

    public PlaybackControllerException(int controllerType, int errorReason) {
        // The payload stays null, but the message is still formatted from the type and reason.
        this(controllerType, errorReason, null);
    }

    public PlaybackControllerException(int controllerType, int errorReason, Object payload) {
        this(controllerType, errorReason, payload,
                ConstantsKt.parseControllerTypeToString(controllerType) + " controller error occurred: " + ConstantsKt.parsePlaybackErrorReasonToString(errorReason));
    }

    public int getControllerType() {
        return this.controllerType;
    }

    public int getErrorReason() {
        return this.errorReason;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        // Payload and message are left out, so two exceptions that differ only in payload print
        // the same text.
        return "PlaybackControllerException{controllerType=" + ConstantsKt.parseControllerTypeToString(this.controllerType)
                + ", errorReason=" + ConstantsKt.parsePlaybackErrorReasonToString(this.errorReason) + "}";
    }

    public static class Builder {
        /**
         * build() uses these defaults for any setter that is never called.
         */
        int controllerType = 923;
        int errorReason = -1;
        Object payload = null;

        public Builder setControllerType(int controllerType) {
            this.controllerType = controllerType;
            return this;
        }

        public Builder serErrorReason(int errorReason) {
            this.errorReason = errorReason;
            return this;
        }

        public Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public PlaybackControllerException build() {
            return new PlaybackControllerException(controllerType, errorReason, payload);
        }
    }
}
