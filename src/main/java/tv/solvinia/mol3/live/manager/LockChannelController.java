/*
 * Keeps one lock record (a channel uid, a stream type and a LockChannelState) and uses it to
 * decide whether a channel may play or needs a PIN. A channel matches the record only when both
 * its uid and its stream type are equal to the stored ones. For a matching channel the stored
 * state decides. For any other channel, the channel's own isLocked flag decides. changeChannel
 * moves the record to a new channel and resets its state; the setLockChannelData overloads store
 * the PIN outcome; init restores the defaults.
 */
package tv.solvinia.mol3.live.manager;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.StreamType;
import tv.solvinia.mol3.live.channel.Channel;

public class LockChannelController {

    private static final String TAG = "LockChannelController";

    /**
     * The only lock record. overwriteData replaces it with a copy, so the caller's object is never
     * aliased here.
     */
    private LockChannelData mLockChannelData = new LockChannelData();

    public void init() {
        Clog.r(TAG, "init data");
        mLockChannelData.init();
    }

    void release() {
        Clog.r(TAG, "release");
    }

    /**
     * Turns PIN_DENIED back into LOCKED so the next check asks for the PIN again. Every other
     * state is left as it is.
     */
    void resetStateIfPinDenied() {
        Clog.r(TAG, "resetStateIfPinDenied");
        if (mLockChannelData.state.isPinDenied()) {
            mLockChannelData.state = LockChannelState.LOCKED;
        }
    }

    /**
     * Updates only the state and keeps the stored uid and stream type, so it applies to whatever
     * channel the record already holds.
     */
    void setLockChannelData(LockChannelState state) {
        Clog.r(TAG, "setLockChannelData - state: " + state
                + ", prev data: " + mLockChannelData);
        mLockChannelData.state = state;
    }

    LockChannelState setLockChannelData(Channel channel, LockChannelState state) {
        // Throws before touching the record, so an unlocked channel never changes the stored data.
        if (!channel.isLocked()) {
            throw new IllegalArgumentException("setLockChannelData - channel does not locked");
        }

        mLockChannelData.setChannel(channel);
        mLockChannelData.state = state;
        Clog.r(TAG, "setLockChannelData - channel: " + channel
                + ", streamType: " + channel.getStreamType() + ", state: " + state
                + ", mLockChannelData: " + mLockChannelData);

        return mLockChannelData.state;
    }

    void overwriteData(LockChannelData data) {
        mLockChannelData = new LockChannelData(data);
    }

    /**
     * For example, if the record holds this channel with PIN_ALLOWED, the result is true. A
     * different channel that is locked gives false. Unlike needPinCheck, there is no null guard.
     */
    public boolean isPinAllowed(Channel channel) {
        if (channel.getUid().equals(mLockChannelData.uid)
                && mLockChannelData.streamType == channel.getStreamType()) {
            return mLockChannelData.state.isPlayAllowed();
        } else {
            return !channel.isLocked();
        }
    }

    /**
     * An unlocked channel never needs a PIN. A locked channel that matches the record needs one
     * only while the stored state is LOCKED or PIN_DENIED.
     */
    boolean needPinCheck(Channel channel) {
        if (channel == null) {
            throw new IllegalArgumentException("needPinCheck - invalid service info");
        }

        boolean needPin = false;
        if (channel.isLocked()) {
            if (channel.getUid().equals(mLockChannelData.uid)
                    && mLockChannelData.streamType == channel.getStreamType()) {
                needPin = !mLockChannelData.state.isPlayAllowed();
            } else {
                needPin = true;
            }
        }

        return needPin;
    }

    /**
     * Example: the record holds locked channel A as PIN_ALLOWED. changeChannel(A) keeps
     * PIN_ALLOWED; changeChannel(B) with B locked gives LOCKED; any unlocked channel gives
     * UNLOCKED.
     */
    LockChannelState changeChannel(Channel channel) {
        if (channel == null) {
            throw new IllegalArgumentException("changeChannel - invalid service info");
        }

        boolean isDifferentChannel;
        if (channel.getUid().equals(mLockChannelData.uid)
                && mLockChannelData.streamType == channel.getStreamType()) {
            isDifferentChannel = false;
        } else {
            isDifferentChannel = true;
        }

        if (channel.isLocked()) {
            if (isDifferentChannel) {
                mLockChannelData.state = LockChannelState.LOCKED;
            }
        } else {
            mLockChannelData.state = LockChannelState.UNLOCKED;
        }

        // Runs after the comparison above, because isDifferentChannel must be measured against the
        // previous uid.
        mLockChannelData.setChannel(channel);
        Clog.r(TAG, "changeChannel - channel: " + channel
                + ", streamType: " + channel.getStreamType()
                + ", prev mLockChannelData: " + mLockChannelData);

        return mLockChannelData.state;
    }

    /**
     * Returns the live record, not a copy, so changes made through it affect this controller.
     */
    LockChannelData getLockChannelData() {
        return mLockChannelData;
    }

    LockChannelState getLockChannelState() {
        return mLockChannelData.state;
    }

    boolean isCurrent(Channel channel) {
        return (channel.getUid().equals(mLockChannelData.uid))
                && (channel.getStreamType() == mLockChannelData.streamType);
    }

    static class LockChannelData {
        private Channel.Uid uid;
        private LockChannelState state;
        private StreamType streamType;

        LockChannelData() {
            init();
        }

        /**
         * Shallow copy: the Uid and enum references are shared with the source.
         */
        LockChannelData(LockChannelData lockChannelData) {
            this.uid = lockChannelData.uid;
            this.state = lockChannelData.state;
            this.streamType = lockChannelData.streamType;
        }

        /**
         * Placeholder uid built from -1 values and StreamType.NONE, with state UNLOCKED; the
         * separate streamType field starts as TV.
         */
        private void init() {
            this.uid = new Channel.Uid(-1, -1, -1L, StreamType.NONE);
            this.state = LockChannelState.UNLOCKED;
            this.streamType = StreamType.TV;
        }

        private void setChannel(Channel channel) {
            this.uid = channel.getUid();
            this.streamType = channel.getStreamType();
        }

        @Override
        public String toString() {
            return "LockChannelData["
                    + "uniqueId: " + uid
                    + ", state: " + state
                    + ", streamType: " + streamType
                    + "]";
        }
    }
}
