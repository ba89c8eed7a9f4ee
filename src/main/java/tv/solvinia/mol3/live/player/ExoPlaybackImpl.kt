/*
 * Drives live and timeshifted playback through a ChannelZapper: pause/play, fast-forward,
 * fast-rewind and seek requests become zapper calls, and speed and position state is kept here in
 * mSpeed and mPlaybackTime. All deferred work (rewind steps, time updates and the delayed start of
 * a timeshift recording) is posted as a Runnable on one main-looper Handler, so stop() cancels all
 * of it at once. Rewind is emulated by a runnable that reposts itself and steps the position back
 * once per second, while fast-forward changes the zapper's playback speed. Time and speed changes
 * go out to registered OnPlaybackListener instances; changePlaybackSpeed reports only to the
 * single PlaybackListener.
 */
package tv.solvinia.mol3.live.player

import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.player.pvr.OnPlaybackListener
import tv.solvinia.mol3.live.player.pvr.PlaybackController
import tv.solvinia.mol3.live.player.pvr.PlaybackStatus
import tv.solvinia.mol3.live.player.pvr.PlaybackTime
import tv.solvinia.mol3.live.player.pvr.RecordMode
import tv.solvinia.mytvonline.live.zapper.ChannelZapper

class ExoPlaybackImpl(private val zapper: ChannelZapper) : PlaybackController {
    companion object {
        const val TAG = "ExoPlaybackImpl"
        /**
         * Besides serving as a delay, this value is used in TimeShiftRecordRunnable.run as a
         * millisecond threshold on the live player position.
         */
        const val DELAY_TIME_SHIFT_RECORD = 2000L
        const val DELAY_TIME_SHIFT_RECORD_WHEN_ZAPPED = 5000L
        private const val TIME_SHIFT_RECORDING_DIRECTORY_NAME = "timeshift/"
        private const val TIME_SHIFT_RECORDING_FILE_NAME = "temp_timeShift"
        /**
         * Relative path that is resolved under the chosen storage root, so the recording directory
         * ends in timeshift.
         */
        const val TIME_SHIFT_RECORDING_FILE_PATH = "Android/data/tv.solvinia.mol3.real/${TIME_SHIFT_RECORDING_DIRECTORY_NAME}"
    }

    /**
     * Every runnable is posted to this handler, so all of them run on the main thread.
     */
    private val mUiHandler = Handler(Looper.getMainLooper())
    private var mRewindRunnable: RewindRunnable? = null
    private var playbackCallback: PlaybackListener? = null
    /**
     * Replaced as a whole by TimeUpdateRunnable rather than changed in place; RewindRunnable and
     * isPlaybackRunning read the latest value.
     */
    var mPlaybackTime: PlaybackTime = PlaybackTime()
        private set
    /**
     * Paused is 0, normal play is 1, and rewind sets negative values (-2, -4 or -8) through
     * notifyPlaybackSpeedChanged.
     */
    var mSpeed: Float = 0F
        private set

    fun release() {
        stop()
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on the handler, including a
     * pending timeshift start and time update, not only the rewind.
     */
    fun stop() {
        mUiHandler.removeCallbacksAndMessages(null)
        mRewindRunnable = null
    }

    /**
     * Unlike stopFastSeek, this cancels the rewind steps without resuming playback or resetting
     * the speed.
     */
    fun stopRewind() {
        mRewindRunnable?.let { mUiHandler.removeCallbacks(it) }
        mRewindRunnable = null
    }

    fun isRewinding() = (mRewindRunnable != null)

    fun reserveTimeShiftRecord(delay: Long) {
        reserveTimeShiftRecord(1, delay)
    }

    /**
     * from picks the position source when the runnable fires: 1 uses the live player and 2 chooses
     * between the live and data players; any other value makes run() give up. The pending start is
     * always removed first, so only one is queued, and when recording is unavailable the old one
     * is cancelled and none takes its place.
     */
    fun reserveTimeShiftRecord(from: Int, delay: Long) {
        val isTimeShiftRecordingAvailable = isTimeShiftRecordingAvailable()
        Clog.r(TAG, "reserveTimeShiftRecord - from: $from, delay: $delay, isTimeShiftRecordingAvailable: $isTimeShiftRecordingAvailable")
        mUiHandler.removeCallbacks(mTimeShiftRecordRunnable)
        if (isTimeShiftRecordingAvailable) {
            mTimeShiftRecordRunnable.liveSourceFrom = from
            mUiHandler.postDelayed(mTimeShiftRecordRunnable, delay)
        }
    }

    fun stopTimeShiftRecord() {
        if (zapper.isTimeShiftRecording) {
            zapper.stopTimeShiftRecord(false)
        }
    }

    interface PlaybackListener {
        fun onSpeedChanged(playbackSpeed: Float)
    }
    /**
     * True only when local timeshift is enabled in settings, the current channel is not being
     * recorded, no timeshift recording is running and the data player is ready. It is checked
     * again when the runnable fires, because this state can change during the delay.
     */
    private fun isTimeShiftRecordingAvailable(): Boolean {
        val isLiveChannelRecording = zapper.isCurrentChannelRecording
        val isTimeShiftRecording = zapper.isTimeShiftRecording
        val isDataPlayerReady = zapper.isDataPlayerReady
        Clog.d(TAG, "isTimeShiftRecordingAvailable - isLiveChannelRecording:$isLiveChannelRecording, isTimeShiftRecording: $isTimeShiftRecording, isDataPlayerReady: $isDataPlayerReady")
        return (PrefMgr.Settings.isDvrLocalTimeshiftEnabled && !isLiveChannelRecording && !isTimeShiftRecording && isDataPlayerReady)
    }

    private inner class TimeShiftRecordRunnable : Runnable {

        var liveSourceFrom = 0

        override fun run() {
            if (isTimeShiftRecordingAvailable()) {
                val recPath = getTimeShiftRecordingFilePath()
                if (recPath != null) {
                    // With from = 2, a live position of 1500 ms (below 2000) is used as is, while
                    // at 3000 ms the data player's position is used instead.
                    val position = when (liveSourceFrom) {
                        1 -> zapper.livePlayer.currentPosition
                        2 -> {
                            if (zapper.livePlayer.currentPosition < DELAY_TIME_SHIFT_RECORD) {
                                zapper.livePlayer.currentPosition
                            } else {
                                zapper.dataPlayer.currentPosition
                            }
                        }
                        else -> {
                            Clog.r(TAG, "Can't start timeshift - LiveSourceFrom : $liveSourceFrom")
                            // This returns from run(), so no recording is started.
                            return
                        }
                    }

                    Clog.r(TAG, "TimeShiftRecordRunnable - startTimeShiftRecord - path:$recPath")
                    zapper.startTimeShiftRecord(recPath, false, position)
                } else {
                    Clog.r(TAG, "TimeShiftRecordRunnable - invalid time shift recording path")
                }
            }
        }

        /**
         * If the storage root were /storage/x and the directory already existed, the result would
         * be /storage/x/Android/data/tv.solvinia.mol3.real/timeshift/temp_timeShift. File drops
         * the trailing slash of the relative path, and that is why one is added back here. An
         * empty preference path or a failed directory creation yields null.
         */
        private fun getTimeShiftRecordingFilePath(): String? {
            val timeShiftRecDir = PrefMgr.Settings.RecStorage.getDvrAvailableLocalTimeshiftPath()
            var targetDir: File? = null

            Clog.r(TAG, "getTimeShiftRecordingFilePath - record path : $timeShiftRecDir, temp record path : ${PrefMgr.Settings.RecStorage.recTemp.path}, time shift path : ${PrefMgr.Settings.RecStorage.localTs.path}, temp time shift path : ${PrefMgr.Settings.RecStorage.localTsTemp.path}")

            if (timeShiftRecDir.isNotEmpty()) {
                val tmpDir = File(timeShiftRecDir, TIME_SHIFT_RECORDING_FILE_PATH)
                if (tmpDir.exists()) {
                    targetDir = tmpDir
                } else {
                    targetDir = LiveExoPlayer.createRecDirectory(File(timeShiftRecDir), TIME_SHIFT_RECORDING_FILE_PATH)
                }

                return if (targetDir != null) {
                    "${targetDir.path}/$TIME_SHIFT_RECORDING_FILE_NAME"
                } else {
                    Clog.r(TAG, "getTimeShiftRecordingFilePath - invalid directory")
                    null
                }
            } else {
                Clog.r(TAG, "getTimeShiftRecordingFilePath - invalid pref path")
                return null
            }
        }
    }

    /**
     * updatePlaybackTime fills these fields before each post. run() builds a new PlaybackTime from
     * the zapper's current live position in whole seconds and the stored maximum.
     */
    private inner class TimeUpdateRunnable() : Runnable {
        @RecordMode.RecMode
        var recMode: Int = 0
        var maxTimeSec: Int = 0
        var recDurationMs: Long = 0L

        override fun run() {
            val old = mPlaybackTime.maxTimeSec
            // For example, a liveCurrentPosition of 65400 ms becomes a current time of 65 s,
            // because of integer division.
            mPlaybackTime = PlaybackTime(
                recMode,
                0,
                (zapper.liveCurrentPosition / 1000).toInt(),
                maxTimeSec
            )

            // Iterating a CopyOnWriteArrayList works on a snapshot, and the lock also keeps this
            // loop and register/unregister from running at the same time.
            synchronized(mPbCallbacks) {
                for (listener in mPbCallbacks) {
                    listener.onTimeUpdated(mPlaybackTime, recDurationMs)
                }
            }
        }
    }

    /**
     * Each run seeks rewindSec seconds before the last reported time. From 100 s with rewindSec 4,
     * it seeks to 96000 ms and reposts itself one second later. The step is taken from
     * mPlaybackTime, which moves only when TimeUpdateRunnable runs. Once the target is 0 ms or
     * less, playback resumes and the rewind state is cleared.
     */
    private inner class RewindRunnable(val rewindSec: Int) : Runnable {
        override fun run() {
            val position = (mPlaybackTime.currentTimeSec - rewindSec) * 1000L

            zapper.setPlaybackPosition(null, position, false)

            if (position > 0L) {
                // Removing first ensures at most one pending copy of this runnable is queued.
                mUiHandler.removeCallbacks(this)
                mUiHandler.postDelayed(this, 1000L)
            } else {
                zapper.setPlaybackStatus(true)
                mRewindRunnable = null
            }
        }
    }

    fun notifyPlaybackSpeedChanged(newSpeed: Float) {
        mSpeed = newSpeed
        synchronized(mPbCallbacks) {
            for (listener in mPbCallbacks) {
                listener.onSpeedChanged(mSpeed)
            }
        }
    }

    /**
     * A status of 0 is passed as true. If the zapper returns true, changedState is 0 and mSpeed
     * becomes 0 xor 1 = 1; if it returns false, mSpeed becomes 1 xor 1 = 0.
     */
    override fun setPlaybackStatus(@PlaybackStatus.Playback status: Int) {
        val result = zapper.setPlaybackStatus(status == 0)

        val changedState = if (result) 0 else 1

        Clog.r(TAG, "setPlaybackStatus - status : ${PlaybackStatus.statusToString(status)}, changedStatus : ${PlaybackStatus.statusToString(changedState)}")

        // PAUSE: 0, PLAY:1
        mSpeed = (changedState xor 1).toFloat()
    }

    /**
     * While a rewind runnable is set, this only calls setPlaybackStatus(true) instead of stepping
     * the speed.
     */
    override fun ff() {
        Clog.d(TAG, "fast forward - thread : ${Thread.currentThread()}")
        if (mRewindRunnable == null) {
            changePlaybackSpeed()
        } else {
            zapper.setPlaybackStatus(true)
        }
    }

    /**
     * Each press pauses the zapper and doubles the rewind step: 2, then 4, then 8 seconds. The
     * press after 8 yields 0, which resumes playback and reports speed 1. The previous step
     * runnable is removed before a new one is posted.
     */
    override fun fr() {
        Clog.d(TAG, "fast rewind - thread : ${Thread.currentThread()}")

        zapper.setPlaybackStatus(false)

        val nextRewindSec = mRewindRunnable?.let {
            mUiHandler.removeCallbacks(it)
            if (it.rewindSec < 8) it.rewindSec * 2 else 0
        } ?: 2

        if (nextRewindSec > 0) {
            RewindRunnable(nextRewindSec).also {
                mUiHandler.post(it)
                notifyPlaybackSpeedChanged(-it.rewindSec.toFloat())
            }.also {
                mRewindRunnable = it
            }
        } else {
            zapper.setPlaybackStatus(true)
            mRewindRunnable = null
            notifyPlaybackSpeedChanged(1F)
        }
    }

    /**
     * Any rewind or altered speed is cancelled before the jump, so normal play continues at the
     * live point.
     */
    override fun setPlaybackPositionToLive() {
        Clog.r(TAG, "setPlaybackPositionToLive")
        stopFastSeek()
        zapper.setPlaybackPositionToLive(null, true)
    }

    override fun setPlaybackPosition(position: Int, position2: Int) {
        Clog.d(TAG, "setPlaybackPosition - positionSec : $position")
        stopFastSeek()
        // Seconds are converted to milliseconds, and playback is left running only if mSpeed is
        // exactly 1.
        zapper.setPlaybackPosition(null, position * 1000L, isPlaybackResumed())
    }

    override fun isTimeShiftRecording() = zapper.isTimeShiftRecording

    override fun isPlaybackResumed() = (mSpeed == 1F)

    /**
     * Requires either a running data player while the channel records, or a timeshift recording,
     * and a position more than 5 s behind the maximum. For example, current 100 and max 106 gives
     * true, while max 105 gives false.
     */
    override fun isPlaybackRunning(): Boolean {
        val result = ((zapper.hasRunningDataPlayer() && zapper.isCurrentChannelRecording) ||
                zapper.isTimeShiftRecording) &&
                (mPlaybackTime.currentTimeSec + 5 < mPlaybackTime.maxTimeSec)

        Clog.d(TAG, "isPlaybackRunning - getCurrentTimeSec(): ${mPlaybackTime.currentTimeSec}, getMaxTimeSec(): ${mPlaybackTime.maxTimeSec}, ret: $result")
        return result
    }

    override fun getPlaybackTime() : PlaybackTime = mPlaybackTime

    private val mPbCallbacks = CopyOnWriteArrayList<OnPlaybackListener>()

    /**
     * Adding the same listener twice has no effect.
     */
    override fun registerListener(listener: OnPlaybackListener) {
        synchronized(mPbCallbacks) {
            if (!mPbCallbacks.contains(listener)) {
                mPbCallbacks.add(listener)
            }
        }
    }

    override fun unregisterListener(listener: OnPlaybackListener) {
        synchronized(mPbCallbacks) {
            mPbCallbacks.remove(listener)
        }
    }

    /**
     * Resumes playback only if a rewind was active, then forces the zapper speed back to 1. mSpeed
     * is not changed here.
     */
    private fun stopFastSeek() {
        mRewindRunnable?.let {
            Clog.d(TAG, "stopFastSeek - force stop rewind")
            mUiHandler.removeCallbacks(it)
            zapper.setPlaybackStatus(true)
        }
        mRewindRunnable = null

        if (zapper.playbackSpeed != 1F) {
            Clog.d(TAG, "stopFastSeek - force change speed 1")
            zapper.setPlaybackSpeed(1F)
        }
    }

    /**
     * Any pending update is removed before the new one is posted, so only the latest values are
     * applied. Integer division turns a maxTimeMs of 125999 into 125 s.
     */
    fun updatePlaybackTime(
        @RecordMode.RecMode recMode: Int, maxTimeMs: Long, recDurationMs: Long
    ) {
        mUiHandler.removeCallbacks(mTimeUpdateRunnable)
        mTimeUpdateRunnable.recMode = recMode
        mTimeUpdateRunnable.maxTimeSec = (maxTimeMs / 1000).toInt()
        mTimeUpdateRunnable.recDurationMs = recDurationMs
        mUiHandler.post(mTimeUpdateRunnable)
    }

    private val mTimeUpdateRunnable = TimeUpdateRunnable()
    private val mTimeShiftRecordRunnable = TimeShiftRecordRunnable()

    /**
     * While the live player is playing, a speed in [0, 8) steps 0.6 → 0.3 → 1.0, and any other
     * speed is doubled (1 → 2 → 4 → 8). A speed of 8 or more, or a negative one, resets to 1. When
     * the player is not playing, the speed becomes 0.6. Only playbackCallback is told of the
     * change, not the registered OnPlaybackListener instances, and mSpeed is left unchanged.
     */
    private fun changePlaybackSpeed() {
        val currentSpeed = zapper.playbackSpeed
        Clog.d(TAG, "changePlaybackSpeed - current speed : $currentSpeed")

        val newSpeed: Float = if (zapper.livePlayer.isPlaying) {
            with(currentSpeed) {
                when {
                    this >= 0F && this < 8F -> when (this) {
                        0.6F -> 0.3F
                        0.3F -> 1.0F
                        else -> this * 2F
                    }
                    else -> 1.0F
                }
            }
        } else 0.6F

        playbackCallback?.onSpeedChanged(newSpeed)
        zapper.setPlaybackSpeed(newSpeed)
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    fun setPlaybackListener(callback: PlaybackListener) {
        playbackCallback = callback
    }
}
