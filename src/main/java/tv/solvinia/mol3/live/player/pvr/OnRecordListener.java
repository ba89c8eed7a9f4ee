/*
 * Optional callbacks for recording progress, start and stop, each a no-op by default, so a
 * listener overrides only what it needs. onStopped reports the final file path, the stop reason,
 * the elapsed and real durations, and lists of paired values for pauses, player errors and event
 * messages.
 */
package tv.solvinia.mol3.live.player.pvr;

import androidx.annotation.IntRange;

import java.util.ArrayList;

import kotlin.Pair;

import tv.solvinia.mol3.live.player.RecStopReason;

public interface OnRecordListener {
    default void onTimeUpdated(@IntRange(from = 0) int elapsedTimeSec, RecordData recData) {
    }

    default void onStarted(RecordData recData) {
    }

    default void onStopped(RecordData recData, String filePath,
                           RecStopReason stopReason,
                           @IntRange(from = 0) int elapsedDurationSec,
                           @IntRange(from = 0) int realRecDurationSec,
                           @IntRange(from = 0) int realRecPausedDurationSec,
                           ArrayList<Pair<Integer, Integer>> realRecPausedTimeSecList,
                           ArrayList<Pair<Integer, Integer>> exoErrorList,
                           ArrayList<Pair<String, String>> exoEventMsgList) {
    }
}
