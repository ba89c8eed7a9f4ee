/*
 * Decides when a sports mode may start, using pending message codes on one Looper both as timers
 * and as flags. A pending MSG_COOL_DOWN marks a 10-second cool-down. A pending
 * MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED is posted with an Integer.MAX_VALUE delay, so in effect
 * it never fires, and it marks that checking should resume when the cool-down ends. startCheck
 * polls the listener's buffer strength once a second until it reaches the minimum, then reports
 * that the mode is available. runSportsMode starts the mode through LiveMgr, and a 100 ms poll
 * stops it once the last PTS difference falls to 4 seconds or less.
 */
package tv.solvinia.mol3.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.manager.LiveMgr;

public class SportsModeHandler extends Handler {

    private static final String TAG = "SportsModeHandler";

    /**
     * These codes are queried with hasMessages, so the message queue itself holds the handler's
     * state.
     */
    private static final int MSG_CHECK = 4096;
    private static final int MSG_COOL_DOWN = 8192;
    private static final int MSG_PTS_BUFFER_CHECK = 65536;
    private static final int MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED = 12288;

    static final int INTERVAL_COOL_DOWN = 10000;
    static final int INTERVAL_BUFFER_CHECK = 1000;
    static final int BUFFER_STRENGTH_MINIMUM = 1;
    private static final int INTERVAL_LAST_PTS_BUFFER_CHECK = 100;
    /**
     * Last strength read by MSG_CHECK. isRunSportsModeAvailable uses this cached value instead of
     * asking the listener again, and every stop path resets it to 0.
     */
    private int mLastBufferStrength;
    /**
     * Channel last passed to runSportsMode. startCheck compares against it so that a channel
     * switch drops the cool-down.
     */
    private Channel mLastChannel;
    private SportsModeListener mCallback;

    public interface SportsModeListener {
        int getStrength();

        void onSportsModeAvailable();
    }

    public SportsModeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK -> {
                if (mCallback != null) {
                    // Without a listener, the previously cached strength is tested again.
                    mLastBufferStrength = mCallback.getStrength();
                }
                Clog.r(TAG, "MSG_CHECK - mLastBufferStrength: " + mLastBufferStrength);
                // Once availability is reported, polling stops. Otherwise it re-polls every
                // INTERVAL_BUFFER_CHECK ms, and this continues even while a cool-down is pending.
                if (mLastBufferStrength >= BUFFER_STRENGTH_MINIMUM && !hasMessages(MSG_COOL_DOWN)) {
                    if (mCallback != null) {
                        mCallback.onSportsModeAvailable();
                    }
                } else {
                    sendEmptyMessageDelayed(MSG_CHECK, INTERVAL_BUFFER_CHECK);
                }
            }
            case MSG_PTS_BUFFER_CHECK -> {
                Clog.r(TAG, "MSG_PTS_BUFFER_CHECK - getLastPtsDiffTime: " + LiveMgr.getSportModeCont().getLastPtsDiffTime());
                // Keeps polling every 100 ms while more than getMinLastPtsBufferTimeMs of buffer
                // remains. At 4000 ms or less the mode is stopped and no further poll is posted.
                if (LiveMgr.getSportModeCont().getLastPtsDiffTime() > getMinLastPtsBufferTimeMs()) {
                    sendEmptyMessageDelayed(MSG_PTS_BUFFER_CHECK, INTERVAL_LAST_PTS_BUFFER_CHECK);
                } else {
                    LiveMgr.getSportModeCont().stopSportsMode();
                }
            }
            case MSG_COOL_DOWN -> {
                Clog.r(TAG, "MSG_COOL_DOWN - start check");
                // Checking resumes after the cool-down only if startCheck set the flag and
                // stopRunning has not cleared it since.
                if (hasMessages(MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED)) {
                    sendEmptyMessage(MSG_CHECK);
                }
            }
            case MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED -> {
                // If the flag ever does fire, it re-posts itself so that the flag stays set.
                sendEmptyMessageDelayed(MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED, Integer.MAX_VALUE);
            }
        }
    }

    public boolean runSportsMode(Channel channel) {
        boolean isAvailable = isRunSportsModeAvailable();
        long lastPtsDiffTime = LiveMgr.getSportModeCont().getLastPtsDiffTime();
        Clog.r(TAG, "runSportsMode - isAvailable: " + isAvailable + ", lastPtsDiffTime: " + lastPtsDiffTime);
        if (isAvailable) {
            // A cool-down starts in both branches, but the mode runs only with at least 4000 ms of
            // PTS buffer. For example, 3500 ms starts only the cool-down, and the method still
            // returns true.
            if (lastPtsDiffTime >= getMinLastPtsBufferTimeMs()) {
                runSportsModeInternal();
                sendEmptyMessageDelayed(MSG_COOL_DOWN, INTERVAL_COOL_DOWN);
            } else {
                sendEmptyMessageDelayed(MSG_COOL_DOWN, INTERVAL_COOL_DOWN);
            }
        }
        // Recorded even when the mode is unavailable, so a later startCheck with the same channel
        // keeps any pending cool-down.
        mLastChannel = channel;
        return isAvailable;
    }

    void runSportsModeInternal() {
        LiveMgr.getSportModeCont().runSportsMode();
        sendEmptyMessageDelayed(MSG_PTS_BUFFER_CHECK, INTERVAL_LAST_PTS_BUFFER_CHECK);
    }

    /**
     * Threshold in ms, tested with >= when starting and with > in the stop poll.
     */
    int getMinLastPtsBufferTimeMs() {
        return 4000;
    }

    public boolean isRunSportsModeAvailable() {
        return !hasMessages(MSG_COOL_DOWN) && mLastBufferStrength >= BUFFER_STRENGTH_MINIMUM;
    }

    public void startCheck(Channel channel) {
        Clog.r(TAG, "startCheck");
        removeMessages(MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED);
        // Removing the flag first and then posting it keeps exactly one pending copy.
        sendEmptyMessageDelayed(MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED, Integer.MAX_VALUE);
        // channel must be non-null, because equals is called on it.
        if (!channel.equals(mLastChannel)) {
            // when the channel changed
            removeMessages(MSG_COOL_DOWN);
        }
        // During a cool-down no check is posted now; MSG_COOL_DOWN posts one when the cool-down
        // ends.
        if (hasMessages(MSG_COOL_DOWN)) {
            Clog.r(TAG, "startCheck - now cool down");
        } else if (!hasMessages(MSG_CHECK)) {
            sendEmptyMessage(MSG_CHECK);
        } else {
            Clog.r(TAG, "startCheck - already checking");
        }
    }

    public void clearCheck() {
        Clog.r(TAG, "clearCheck");
        // Stops polling but keeps the flag, so a pending cool-down still restarts checking when it
        // ends.
        removeMessages(MSG_CHECK);
        mLastBufferStrength = 0;
    }

    public void stopRunning() {
        Clog.r(TAG, "stopRunning");
        // Also clears the flag, so the end of a cool-down will not restart checking. The cool-down
        // itself and any PTS poll keep running.
        removeMessages(MSG_CHECK_AVAILABLE_WHEN_COOL_DOWN_ENDED);
        removeMessages(MSG_CHECK);
        mLastBufferStrength = 0;
    }

    public void stop() {
        Clog.r(TAG, "stop");
        // Removes every message, including the cool-down and the PTS poll, so the next startCheck
        // begins without a cool-down.
        removeCallbacksAndMessages(null);
        mLastChannel = null;
        mLastBufferStrength = 0;
    }

    public void setSportsModeListener(SportsModeListener callback) {
        mCallback = callback;
    }
}
