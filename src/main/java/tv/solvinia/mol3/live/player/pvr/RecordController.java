package tv.solvinia.mol3.live.player.pvr;

import android.content.Context;

import tv.solvinia.mol3.alarm.AlarmError;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.player.RecStopReason;

/**
 * Each default is a no-op that reports failure, returning false for booleans and null for objects.
 */
public interface RecordController {

    /**
     * Start recording of the given channel.
     *
     * @param usbPath    save path
     * @param channel    channel to record
     * @param eventName  name of the recorded event
     * @param durationMs recording duration
     * @param epg        epg information of the recorded event
     * @return true: recording started,  false: recording start fail
     */
    default boolean startRecord(Context context, String usbPath, Channel channel,
                                String eventName, long durationMs, Epg epg) {
        return false;
    }

    /**
     * Returns null by default, so callers must check the result before using it.
     */
    default AlarmError startAlarmRecord(Context context, AlarmItem alarmItem) {
        return null;
    }

    default void stopRecord(RecStopReason stopReason) {
    }

    /**
     * Duration is in milliseconds. The default returns null instead of updated RecordData.
     */
    default RecordData setRecordDuration(long durationMs) {
        return null;
    }

    default RecordData getRecordData() {
        return null;
    }

    default boolean isRecording() {
        return false;
    }

    default boolean isRealRecording() {
        return false;
    }

    default Channel getRecChannel() {
        return null;
    }

    default void registerListener(OnRecordListener listener) {
    }

    default void unregisterListener(OnRecordListener listener) {
    }
}
