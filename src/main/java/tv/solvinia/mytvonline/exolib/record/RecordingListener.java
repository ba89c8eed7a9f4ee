/*
 * Declares the callbacks a recording client receives: start, stop, pause, resume, errors, periodic
 * status, play readiness and read overflow, plus a reset and a query for the current status. It
 * also defines three groups of int codes used with these callbacks.
 */
package tv.solvinia.mytvonline.exolib.record;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RecordingListener {
    int REASON_PLAYER = 0;
    int REASON_USER = 1;
    int REASON_IOERROR = 2;

    /**
     * RecError lets annotated ints be checked against the REC_ERROR_* values; with SOURCE
     * retention that check exists only for lint and the compiler, not at run time.
     */
    @IntDef(value = {REC_ERROR_PLAYER_READY, REC_ERROR_PLAYER_LOAD,
            REC_ERROR_PLAYER_ERROR, REC_ERROR_PLAYER_END, REC_ERROR_FORBIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    @interface RecError {
    }

    int REC_ERROR_PLAYER_READY = 1;
    int REC_ERROR_PLAYER_LOAD = 2;
    int REC_ERROR_PLAYER_ERROR = 3;
    int REC_ERROR_PLAYER_END = 4;
    int REC_ERROR_FORBIDDEN = 5;

    /**
     * The same source-only check, for the REC_* status values.
     */
    @IntDef(value = {REC_IDLE, REC_RUNNING, REC_STOPPING})
    @Retention(RetentionPolicy.SOURCE)
    @interface RecStatus {
    }

    int REC_IDLE = 1;
    int REC_RUNNING = 2;
    int REC_STOPPING = 3;

    void onEventMessage(int type, String taskId, String path);
    void onStartRecording(int resultCode, boolean isResume, String taskId);
    void onStopRecording(int resultCode, String taskId, int reason);
    void onPauseListener(int resultCode, String taskId);
    void onResumeListener(int resultCode, String taskId);
    void onErrorRecording(int error, String taskId, int reason);
    void onUpdateStatus(int status, long recPositionMs, long spaceKb);
    void reset();

    int getRecordStatus();

    void onSuccessReadyPlay(long readyDelayTime);
    void onReadOverflow();
}
