/*
 * Records a channel at two levels: a logical recording that is a timer with start time, duration
 * and statistics, and a real recording made by the channel zapper's player. A start first prepares
 * a numbered directory under "Recordings" with an "_info.json" file. It then creates a
 * LogicalRecorder, notifies the OnRecordListener callbacks and has RealRecorder start watching.
 * RealRecorder records in the foreground when the channel is the one the player is showing;
 * otherwise it asks UrlRequester for a URL and records in the background, and it retries every 5 s
 * until the zapper reports real recording. Zapper events feed recorded time, errors and stops back
 * into the logical recording, which ends with TIMES_UP once its end time or duration passes.
 * stopRecord always ends the logical side first (tuner slot, callbacks, notification) and then
 * stops the zapper.
 */
package tv.solvinia.mol3.live.player

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.Log

import com.google.gson.Gson

import device.solvinia.util.storage.FStorageManager

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.solvinia.mol3.alarm.AlarmError
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolStorageUtils
import tv.solvinia.mol3.firebase.report.DataReporter
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.R
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.manager.UrlRequester
import tv.solvinia.mol3.live.player.RecStopReason.ALARM_START
import tv.solvinia.mol3.live.player.RecStopReason.EXO
import tv.solvinia.mol3.live.player.RecStopReason.FORBIDDEN_STREAM
import tv.solvinia.mol3.live.player.RecStopReason.INVALID_ALARM_CHANNEL
import tv.solvinia.mol3.live.player.RecStopReason.STAND_BY
import tv.solvinia.mol3.live.player.RecStopReason.TIMES_UP
import tv.solvinia.mol3.live.player.pvr.OnRecordListener
import tv.solvinia.mol3.live.player.pvr.RecInfoData
import tv.solvinia.mol3.live.player.pvr.RecordController
import tv.solvinia.mol3.live.player.pvr.RecordData
import tv.solvinia.mol3.live.player.pvr.RecordMode
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.DvbCountry
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.notification.NotificationMgr
import tv.solvinia.mytvonline.live.zapper.ChannelZapper

/**
 * At most one logical recording exists at a time, and a non-null logicalRecorder is what
 * isRecording reports; real recording state is read from the zapper separately.
 */
class ExoRecordImpl(
    private val zapper: ChannelZapper,
    val liveExoInfo: LiveExoInfo,
) : RecordController {
    /**
     * Built once and attached to the zapper in init; standby detaches it and wakeup attaches it
     * again.
     */
    private val realRecorder: RealRecorder = RealRecorder(zapper)
    /**
     * Set by startLogicalRec and cleared by stopLogicalRecord; null means no logical recording is
     * in progress.
     */
    private var logicalRecorder: LogicalRecorder? = null

    /**
     * Supplies the channel the player currently shows; RealRecorder compares it with the recorded
     * channel to choose between foreground and background recording.
     */
    interface LiveExoInfo {
        val lastChannel: Channel?
    }

    /**
     * Receives selected zapper recording events forwarded by RealRecorder; only one is held at a
     * time, set through setZapperRecListener.
     */
    interface ZapperRecListener {
        fun onPlaybackStatusUpdated(@RecordMode.RecMode recMode: Int, recordedMs: Long, durationMs: Long)

        fun onPreRecordStop(path: String)

        fun onReadyToRecord()

        fun onRecordError(recData: RecordData?)

        fun onRecordStarted(recData: RecordData?)

        fun onRecordStopped(liveSourceFrom: Int)
    }

    /**
     * A copy-on-write list lets the callback loops run while listeners register or unregister;
     * registerListener keeps out duplicates.
     */
    private val recCallbacks = CopyOnWriteArrayList<OnRecordListener>()

    init {
        realRecorder.init()
    }

    fun release() {
        realRecorder.release()
    }

    /**
     * Detaching first also stops URL watching and drops any pending retry, so nothing restarts the
     * zapper after the STAND_BY stop; with no logical recording stopRecord only logs and still
     * stops the zapper.
     */
    fun standby() {
        realRecorder.release()
        this.stopRecord(STAND_BY)
    }

    /**
     * Only reattaches the zapper listener; a recording ended by standby is not resumed.
     */
    fun wakeup() {
        realRecorder.init()
    }

    /**
     * Manual recording that starts now with no AlarmItem, so no notifications are sent; false
     * means the directory or info file could not be prepared.
     */
    override fun startRecord(
        context: Context,
        usbPath: String,
        channel: Channel,
        eventName: String,
        durationMs: Long,
        epg: Epg?
    ): Boolean {
        Clog.r(TAG, "startRecord - $channel, epg:$epg")
        DataReporter.increaseReportNormalRecording()

        return startLogicalRec(
            context,
            usbPath,
            channel,
            eventName,
            recStartTimeMs = System.currentTimeMillis(),
            durationMs,
            dataFromPvrFragment = null,
            epg
        )
    }

    /**
     * Checks run in order: a missing channel gives INVALID_CHANNEL, then a missing group
     * INVALID_GROUP, then a hidden group GROUP_HIDDEN. NONE only means the start was scheduled;
     * later failures go through failAlarm, not this return value.
     */
    override fun startAlarmRecord(context: Context, alarmItem: AlarmItem): AlarmError {
        Clog.r(TAG, "startAlarmRecord - $alarmItem")

        val channel = LiveMgr.get().getChannel(alarmItem.channelUid)
        var errReason = AlarmError.NONE
        val group = channel?.let { LiveMgr.get().getGroup(it.groupUid) }
        when {
            channel == null -> errReason = AlarmError.INVALID_CHANNEL
            group == null -> errReason = AlarmError.INVALID_GROUP
            !group.isShown -> errReason = AlarmError.GROUP_HIDDEN
        }

        if (errReason != AlarmError.NONE) {
            errReason.failAlarm(context, alarmItem)

            return errReason
        }

        // The when above has already ruled out a null channel or group here.
        startAlarmRecordInternal(context, alarmItem, channel!!, group!!)

        return errReason
    }

    /**
     * The storage lookup runs on the IO dispatcher because it touches the file system; the rest
     * switches to Main, where recording state and the zapper are used.
     */
    private fun startAlarmRecordInternal(context: Context, item: AlarmItem, channel: Channel, group: Group) {
        CoroutineScope(Dispatchers.IO)
            .launch {
                val availableRootPath = getAlarmRecordPath()
                withContext(Dispatchers.Main) {
                    // A null path (no mounted storage found) skips everything, including
                    // failAlarm; an empty path means storage exists but is missing or too full.
                    availableRootPath?.let { rootPath ->
                        val errReason = when {
                            rootPath.isEmpty() -> AlarmError.NOT_ENOUGH_MEMORY
                            else -> {
                                // A running recording is stopped first so its stop is reported
                                // with ALARM_START before logicalRecorder is replaced.
                                if (this@ExoRecordImpl.isRecording()) {
                                    this@ExoRecordImpl.stopRecord(ALARM_START)
                                }
                                LiveMgr.get().onStartAlarmRecord(channel, group)
                                val startTimeMs = System.currentTimeMillis()
                                val eventName = item.alarm.eventName
                                // The alarm's duration is shortened by how late this start is, so
                                // the recording still ends near the alarm's planned end.
                                val adjustedAlarmDuration = getAdjustedAlarmDuration(item, startTimeMs)

                                when {
                                    // A false result from startLogicalRec (root directory, record
                                    // directory or info file not created) is reported as
                                    // INVALID_PATH.
                                    startLogicalRec(context, rootPath, channel, eventName, startTimeMs, adjustedAlarmDuration, item, item.epg_) -> AlarmError.NONE
                                    else -> AlarmError.INVALID_PATH
                                }
                            }
                        }

                        if (errReason != AlarmError.NONE) {
                            errReason.failAlarm(context, item)
                        }
                    }
                }
            }
    }

    /**
     * The tuner record slot is released only for tuner channels and only when a logical recording
     * exists; the zapper stop runs in every case, so a real recording left without logical state
     * is also stopped.
     */
    override fun stopRecord(reason: RecStopReason) {
        val recData = logicalRecorder?.recData
        if (recData != null) {
            if (recData.channel.isTuner) {
                TunerMgr.get().removeRecordSlot()
            }
            stopLogicalRecord(reason)
        } else {
            Clog.r(TAG, "stopRecord - $reason - not currently logical recording")
        }

        realRecorder.stopRecord()
    }

    // 현재 논리적인 레코딩 상태 (미디어 플레이어가 레코딩 상태와 일치하지 않을 수 있음)
    override fun isRecording(): Boolean {
        // True from a successful startLogicalRec until stopLogicalRecord; it can be true while the
        // zapper is not yet recording or is waiting for a retry.
        return logicalRecorder != null
    }

    /**
     * Requires an active logical recording; requireNotNull throws IllegalArgumentException
     * otherwise. The changed RecordData is the same object the timer checks on each new elapsed
     * second.
     */
    override fun setRecordDuration(durationMs: Long): RecordData {
        Clog.r(TAG, "setRecordDuration - durationMs:$durationMs")

        val recData = requireNotNull(logicalRecorder).recData
        recData.setDuration(durationMs)
        return recData
    }

    override fun getRecordData(): RecordData? {
        return logicalRecorder?.recData
    }

    override fun getRecChannel(): Channel? {
        return logicalRecorder?.recData?.channel
    }

    /**
     * A listener already present by equals is not added again.
     */
    override fun registerListener(listener: OnRecordListener) {
        if (!recCallbacks.contains(listener)) {
            recCallbacks.add(listener)
        }
    }

    override fun unregisterListener(listener: OnRecordListener) {
        recCallbacks.remove(listener)
    }

    // 현재 미디어 플레이어의 리얼 레코딩 상태
    override fun isRealRecording(): Boolean {
        return realRecorder.isRealRecording()
    }

    /**
     * Each preparation step returns false before any state changes, so a failed start leaves an
     * earlier recording and its tuner slot untouched.
     */
    private fun startLogicalRec(
        context: Context,
        usbPath: String,
        channel: Channel,
        eventName: String,
        recStartTimeMs: Long,
        durationMs: Long,
        dataFromPvrFragment: AlarmItem?,
        epg: Epg?
    ): Boolean {
        // Resolves "<usbPath>/Recordings", creating it when absent.
        val recRootDirectory = getRecRootDirectory(usbPath)
        if (recRootDirectory == null) {
            Log.e("RecDbg", "FAIL-A  recRootDirectory null  usbPath=$usbPath")
            Clog.w(TAG, "startLogicalRec - invalid record root directory")
            return false
        }

        // The name is unique within the root, e.g. "News" becomes "News_1" when a "News" entry
        // exists.
        val recordName = getRecordName(recRootDirectory, eventName)
        val directory = LiveExoPlayer.createRecDirectory(recRootDirectory, recordName)
        if (directory == null) {
            Log.e("RecDbg", "FAIL-B  createRecDirectory failed")
            Clog.w(TAG, "startLogicalRec - invalid record directory")
            return false
        }

        val recInfoFile = createRecInfoFile(context, directory, channel, recordName, recStartTimeMs, epg)
        if (recInfoFile == null) {
            Log.e("RecDbg", "FAIL-C  recInfoFile null  dir=$directory")
            Clog.w(TAG, "startLogicalRec - invalid recInfoFile")
            return false
        }

        // The locked flag follows the same rule as the info file: true when the channel is locked
        // or adult.
        val progressData = RecordData(2, recStartTimeMs, durationMs, channel, channel.isLocked || channel.isAdult, directory, dataFromPvrFragment)
        Clog.r(TAG, "startLogicalRec - recInfoFile:$recInfoFile, $progressData")
        // Tuner channels reserve a record slot for the server's country; stopRecord and the EXO
        // stop path release it.
        if (progressData.channel is TnChannel) {
            val tunerMgr = TunerMgr.get()
            val tnChannel = progressData.channel as TnChannel
            val tnServer = LiveMgr.get().getServer(channel.serverId) as TnServer
            tunerMgr.addRecordSlot(tnChannel, DvbCountry.getCountry(tnServer.countryIndex))
        }

        // A previous timer is cancelled here without onStopped callbacks or a stop notification.
        this.logicalRecorder?.cancel()
        val logicalRecorder = LogicalRecorder(progressData)
        logicalRecorder.start()
        this.logicalRecorder = logicalRecorder

        // Callbacks hear about the start before any real recording is attempted, so onStarted does
        // not mean the zapper is recording.
        for (callback in recCallbacks) {
            callback.onStarted(progressData)
        }
        // A scheduled recording's start and stop are listed under Notifications.
        dataFromPvrFragment?.let { NotificationMgr.sendRecStart(context, it) }

        // Registers the URL listener and makes the first real-recording attempt at once.
        realRecorder.startWatching()

        return true
    }

    /**
     * Precondition: a logical recording exists, otherwise requireNotNull throws
     * IllegalArgumentException.
     */
    private fun stopLogicalRecord(reason: RecStopReason) {
        Clog.r(TAG, "stopLogicalRecord - reason:$reason, $logicalRecorder, realRecPausedTimeSecList:${logicalRecorder?.realRecPausedTimeSecList}")
        // Watching stops first so that no pending retry or URL answer can start the zapper again
        // for a recording being ended.
        realRecorder.stopWatching()

        val recorder = requireNotNull(this.logicalRecorder) { "logicalRecorder must not be null" }
        // Cancelling the timer stops further ticks, so onTick cannot issue a second TIMES_UP stop.
        recorder.cancel()

        // Pause intervals become (start second, end second) pairs shared by the callbacks and the
        // notification.
        val pausedTimeSecList = ArrayList(recorder.realRecPausedTimeSecList.map { Pair(it.startTimeSec, it.endTimeSec) })
        for (callback in recCallbacks) {
            // Real recorded time is passed in whole seconds, truncated: 61,900 ms becomes 61.
            callback.onStopped(
                recorder.recData,
                recorder.recData.file.path,
                reason,
                recorder.elapsedDurationSec,
                (recorder.realRecDurationMs / 1000).toInt(),
                recorder.pausedRealRecDurationSec,
                pausedTimeSecList,
                recorder.exoErrorList,
                recorder.exoEventMsgList
            )
        }
        // Only scheduled recordings carry an AlarmItem and so get a stop notification with the
        // same statistics.
        recorder.recData.alarmItem?.let {
            NotificationMgr.sendRecStop(zapper.context, it, recorder.recData.file.path, reason, System.currentTimeMillis(), recorder.elapsedDurationSec,
                (recorder.realRecDurationMs / 1000).toInt(), recorder.pausedRealRecDurationSec, pausedTimeSecList, recorder.exoErrorList, recorder.exoEventMsgList)
        }

        // Cleared last, so getRecordData still returns this recording while the onStopped
        // callbacks run.
        this.logicalRecorder = null
    }

    fun setZapperRecListener(l: ZapperRecListener) {
        realRecorder.zapperRecCallback = l
    }

    /**
     * Result in milliseconds for the logical recording's duration, derived from the alarm's own
     * duration and the actual start time.
     */
    private fun getAdjustedAlarmDuration(item: AlarmItem, startTimeMs: Long): Long {
        val alarmDurationMs = item.alarm.durationMs.toLong()
        // Time already passed since the alarm's start (its occurrence nearest startTimeMs, which may
        // be on the next date) is taken off the duration. For example,
        // 3,600,000 ms started 90,000 ms late gives 3,510,000 ms. A delay under one second, or a
        // start before the alarm time, keeps the full duration.
        val passedTimeMs = startTimeMs - item.alarm.getOtherDateStartTimeMs(
            startTimeMs + DateUtils.HOUR_IN_MILLIS * 12 - item.alarm.startTimeOnlyMs)

        return if (passedTimeMs / 1000 > 0L) {
            (alarmDurationMs - passedTimeMs)
        } else {
            alarmDurationMs
        }
    }

    /**
     * Seconds are counted from the recording's start; endTimeSec is mutable so an open pause grows
     * tick by tick.
     */
    private data class RecPausedData(val startTimeSec: Int, var endTimeSec: Int)

    /**
     * The Long.MAX_VALUE countdown never finishes in practice, so onFinish does nothing and only
     * stop cancels the timer. A 499 ms tick is under one second, so every change of the
     * whole-second elapsed count is caught.
     */
    private inner class LogicalRecorder(val recData: RecordData) : CountDownTimer(Long.MAX_VALUE, INTERVAL_REC_TIME_UPDATE) {
        private val TAG = "ExoRecordImpl_LogicalRecorder"
        /**
         * Elapsed time is based on elapsedRealtime, so wall-clock changes do not alter elapsed
         * seconds; wall time is used only for the end-time check.
         */
        private val startTimeSec = (SystemClock.elapsedRealtime() / 1000).toInt()
        var elapsedDurationSec = 0 // 레코딩 경과 시간
        var realRecDurationMs = 0L // 미디어 플레이어 기준 실제 레코딩 시간

        /**
         * The real recorded time seen at the previous elapsed second; real recording counts as
         * progressing only when the reported time grows past it.
         */
        private var lastCheckedRealRecDurationMs = 0L
        private var realRecPausedData: RecPausedData? = null
        val realRecPausedTimeSecList = ArrayList<RecPausedData>() //멈춘 시간 리스트
        val exoErrorList = ArrayList<Pair<Int, Int>>() // ExoError, elapsedDurationSec
        val exoEventMsgList = ArrayList<Pair<String, String>>() // path, msg

        /**
         * Work is done only when the whole-second count changes; with 499 ms ticks that happens on
         * about every second tick, e.g. ticks at 0.5 s and 0.99 s both give 0, and 1.49 s gives 1.
         */
        override fun onTick(millisUntilFinished: Long) {
            val currentTimeSec = (SystemClock.elapsedRealtime() / 1000).toInt()
            val newElapsedDurationSec = currentTimeSec - this.startTimeSec
            if (this.elapsedDurationSec != newElapsedDurationSec) {
                this.elapsedDurationSec = newElapsedDurationSec

                handleRecTime(this.elapsedDurationSec)

                for (callback in recCallbacks) {
                    callback.onTimeUpdated(newElapsedDurationSec, recData)
                }

                // Both times are cut to whole minutes, so with an end time of 10:30:20 the stop
                // comes once the clock reaches 10:31:00, not at 10:30:20.
                val isTimeOver = (recData.endTimeMs / 1000 / 60 < System.currentTimeMillis() / 1000 / 60)
                // With durationSec 3600, the stop comes on the tick where elapsed reaches 3600.
                val isDurationOver = (recData.durationSec <= newElapsedDurationSec)

                if (isTimeOver || isDurationOver) {
                    Clog.r(
                        TAG,
                        "onTick - stop record - isTimeOver:$isTimeOver, isDurationOver: $isDurationOver, " +
                                "start time: ${AlarmMgr.alarmMsToSecString(recData.startTimeMs)}, " +
                                "end time: ${AlarmMgr.alarmMsToSecString(recData.endTimeMs)}, " +
                                "duration sec:${recData.durationSec}, " +
                                "elapsed time sec:$newElapsedDurationSec, " +
                                "system time: ${AlarmMgr.alarmMsToSecString(System.currentTimeMillis())}"
                    )
                    // stopRecord cancels this timer through stopLogicalRecord, so no further tick
                    // runs after this one.
                    this@ExoRecordImpl.stopRecord(TIMES_UP)
                }
            }
        }

        override fun onFinish() {}

        /**
         * Fed from zapper status updates in mode 2; handleRecTime compares it on each new elapsed
         * second.
         */
        fun setRealRecTime(recordedMs: Long) {
            //이벤트 수신 시마다 기록중인 시간이 멈춰있는지 아닌지 판단하는 재료
            realRecDurationMs = recordedMs
        }

        /**
         * If real time grew since the last check, any open pause is closed; otherwise a pause
         * opens at recTime or its end moves to recTime. E.g. real time stuck from second 10 to 14
         * gives (10, 14), i.e. 4 paused seconds. Before the first status update both values are 0,
         * so the first seconds count as paused.
         */
        fun handleRecTime(recTime: Int) {
            if (lastCheckedRealRecDurationMs < realRecDurationMs) {
                //재생중
                realRecPausedData = null
                lastCheckedRealRecDurationMs = realRecDurationMs
            } else {
                //멈춘 상태
                if (realRecPausedData == null) {
                    //멈추기 시작 했을 때
                    realRecPausedData = RecPausedData(recTime, recTime)
                    realRecPausedTimeSecList.add(realRecPausedData!!)
                } else {
                    //멈춤 기록
                    realRecPausedData!!.endTimeSec = recTime
                }
            }

            // Logs the full profile every fifth elapsed second.
            if (recTime % 5 == 0) {
                Clog.r(TAG, "handleRecTime - $this")
            }
        }

        /**
         * Sums end minus start per interval; a pause seen on only one second adds 0.
         */
        val pausedRealRecDurationSec: Int
            get() = realRecPausedTimeSecList.sumOf { it.endTimeSec - it.startTimeSec }

        /**
         * Each error is kept with the elapsed second it arrived at and reported on stop.
         */
        fun writeError(error: Int) {
            exoErrorList.add(Pair(error, elapsedDurationSec))
            Clog.r(TAG, "writeError - ${exoErrorList[exoErrorList.size - 1]}")
        }

        fun writeExoEventMsg(path: String, msg: String) {
            exoEventMsgList.add(Pair(path, msg))
        }

        fun realRecPausedTimeSecListToString(): String {
            return "pause time sec list:$realRecPausedTimeSecList"
        }

        override fun toString(): String {
            return "RecProfiler[channel name:${recData.channel.name}, elapsed duration sec:$elapsedDurationSec, real rec duration sec:${realRecDurationMs / 1000}, paused real rec duration sec:$pausedRealRecDurationSec, pause time sec list size:${realRecPausedTimeSecList.size}, error list:${exoErrorList.pairListToString { error: Int, timeSec: Int -> "${exoRecordErrorToString(error)}, $timeSec sec" }}, exo event msg list:${exoEventMsgList.pairListToString { path: String, msg: String -> "path:$path, msg:$msg" }}/////////////, start elapsed sec:$startTimeSec, lastCheckedRealRecDurationMs:$lastCheckedRealRecDurationMs, realRecPausedData:$realRecPausedData]"
        }

        /**
         * Renders each pair through function inside parentheses, e.g. "[(a)(b)]"; an empty list
         * gives "[]".
         */
        private fun <A, B> ArrayList<Pair<A, B>>.pairListToString(function: (A, B) -> String): String {
            val sb = StringBuilder()
            sb.append("[")
            this.forEach { pair: Pair<A, B> ->
                sb.append("(${function(pair.first, pair.second)})")
            }
            sb.append("]")
            return sb.toString()
        }
    }

    /**
     * The Runnable is the retry step: run attempts a real recording and is posted again through
     * reserve while attempts fail.
     */
    private inner class RealRecorder(private val zapper: ChannelZapper) : Runnable {
        /**
         * Main-looper handler, so retries run on the main thread; both reserve and stopWatching
         * clear it before acting.
         */
        private val handler = Handler(Looper.getMainLooper())
        val TAG = "ExoRecordImpl_RealRecorder"
        var zapperRecCallback: ZapperRecListener? = null
        /**
         * Looks up a recording URL for channels not shown in the player; answers arrive through
         * urlListener.
         */
        val urlRequester = UrlRequester(TAG, PlayType.RECORD)

        /**
         * Both answers act only while a logical recording exists, no real recording runs and the
         * notified channel is the recorded one, so a late answer for another channel is ignored.
         */
        private val urlListener: UrlRequester.OnUrlListener = object : UrlRequester.OnUrlListener {
            override fun onNotifyUrl(channel: Channel, url: String) {
                Clog.r(TAG, "onNotifyUrl - $channel")
                needRealRec { recData: RecordData ->
                    if (channel == recData.channel) {
                        val lastChannel = liveExoInfo.lastChannel

                        // The player may have switched to the recorded channel since the request,
                        // in which case the foreground path is used instead of the URL.
                        if (channel == lastChannel) {
                            Clog.r(TAG, "onNotifyUrl - foreground record")
                            startRecord(recData)
                        } else {
                            Clog.r(TAG, "onNotifyUrl - background record")
                            startRecordBg(recData, url)
                        }
                    }
                }
            }

            // A URL that cannot be used schedules another attempt after DELAY_RETRY_REAL_REC.
            override fun onNotifyUrlInvalid(channel: Channel) {
                Clog.r(TAG, "onNotifyUrlInvalid - $channel, is real rec:${this@RealRecorder.isRealRecording()}")
                needRealRec { recData: RecordData ->
                    if (channel == recData.channel) {
                        this@RealRecorder.reserve()
                    }
                }
            }
        }

        /**
         * Each handler maps recType 1 to mode 2 and any other value to mode 1; only mode 2 events
         * change logical recording state.
         */
        private val zapperRecListener: ChannelZapper.OnRecordingListener =
            object : ChannelZapper.OnRecordingListener {
                override fun onReady() {
                    Clog.r(TAG, "onReady")
                    zapperRecCallback?.onReadyToRecord()
                }

                // Forwards the start only for mode 2, whatever isOk is.
                override fun onRecordingStarted(recType: Int, isOk: Boolean, recordKey: String, isBg: Boolean) {
                    val recMode = when (recType) {
                        1 -> 2
                        else -> 1
                    }
                    Clog.r(
                        TAG,
                        "onRecordingStarted - mode:${RecordMode.recModeToString(recMode)}, isOk:$isOk, recordKey:$recordKey, isBg:$isBg"
                    )
                    if (recMode == 2) {
                        zapperRecCallback?.onRecordStarted(logicalRecorder?.recData)
                    }
                }

                // The logical recording ends with EXO only when recordKey equals its file path, so
                // a stop for another recording does not end it; mode 2 stops are forwarded either
                // way.
                override fun onRecordingStopped(recType: Int, recordKey: String, isCleanup: Boolean, liveSourceFrom: Int, isBg: Boolean) {
                    val recMode = when (recType) {
                        1 -> 2
                        else -> 1
                    }

                    Clog.r(
                        TAG,
                        "onRecordingStopped - mode:${RecordMode.recModeToString(recMode)}, isUserAction:$isCleanup, liveSourceFrom:$liveSourceFrom, recordKey:$recordKey, isBg:$isBg"
                    )
                    if (recMode == 2) {
                        logicalRecorder?.run {
                            if (recData.file.path == recordKey) {
                                if (recData.channel.isTuner) {
                                    TunerMgr.get().removeRecordSlot()
                                }
                                this@ExoRecordImpl.stopLogicalRecord(EXO)
                            }
                        }

                        zapperRecCallback?.onRecordStopped(liveSourceFrom)
                    }
                }

                override fun onStopRecordRequested(recordKey: String) {
                    zapperRecCallback?.onPreRecordStop(recordKey)
                }

                // Any error schedules a retry in 5 s and is logged against the current recording.
                // For mode 2, error 5 stops with FORBIDDEN_STREAM, whose stopWatching also cancels
                // the retry just scheduled; other errors are forwarded.
                override fun onErrorRecording(recType: Int, recordKey: String, error: Int, isBg: Boolean) {
                    val recMode = when (recType) {
                        1 -> 2
                        else -> 1
                    }
                    Clog.r(
                        TAG,
                        "onErrorRecording - mode:${RecordMode.recModeToString(recMode)}, error type: $error, recordKey:$recordKey, isBg:$isBg, recData:${logicalRecorder?.recData}"
                    )
                    startWatchingDelayed()

                    logicalRecorder?.writeError(error)

                    if (recMode == 2) {
                        if (error == 5) {
                            this@ExoRecordImpl.stopRecord(FORBIDDEN_STREAM)
                        } else {
                            zapperRecCallback?.onRecordError(logicalRecorder?.recData)
                        }
                    }
                }

                // Only mode 2 feeds real recorded time; foreground updates are forwarded with the
                // recording's duration, or 0 when no logical recording exists.
                override fun onRecordingStatusUpdated(recType: Int, recordKey: Long, file_size: Long, recordedMs: Long, isBg: Boolean) {
                    val recMode = when (recType) {
                        1 -> 2
                        else -> 1
                    }

                    if (recMode == 2) {
                        logicalRecorder?.setRealRecTime(recordedMs)
                    }
                    if (!isBg) {
                        zapperRecCallback?.onPlaybackStatusUpdated(
                            recMode,
                            recordedMs,
                            logicalRecorder?.recData?.durationMs ?: 0L
                        )
                    }
                }

                // 레코딩 중에 발생한 이벤트 메시지를 프로파일 로그기록 용으로 사용함
                override fun onEventMessage(recordType: Int, recordKey: String, eventMessage: String, isBg: Boolean) {
                    Clog.r(
                        TAG,
                        "onEventMessage - recordType:$recordType, recordKey:$recordKey, isBg:$isBg, $eventMessage"
                    )
                    // Kept in order and passed to the callbacks and the stop notification.
                    logicalRecorder?.writeExoEventMsg(recordKey, eventMessage)
                }

                override fun onPlaybackPositionChanged(posInMs: Long) {
                    // Do nothing
                }
            }

        fun init() {
            zapper.setOnRecordingListener(zapperRecListener)
        }

        /**
         * Also stops URL watching and pending retries, so no attempt runs while detached.
         */
        fun release() {
            zapper.setOnRecordingListener(null)
            this.stopWatching()
        }

        /**
         * run is called directly, so the first attempt is immediate; later ones come through
         * reserve.
         */
        fun startWatching() {
            Clog.r(TAG, "startWatching")
            start()
            run()
        }

        /**
         * Used after a zapper error: the next attempt waits DELAY_RETRY_REAL_REC instead of
         * running at once.
         */
        fun startWatchingDelayed() {
            Clog.r(TAG, "startWatchingDelayed")
            start()
            reserve()
        }

        private fun start() {
            urlRequester.registerListener(urlListener)
            urlRequester.init()
        }

        /**
         * Removes every pending callback on the handler, including a queued retry.
         */
        fun stopWatching() {
            Clog.r(TAG, "stopWatching")
            urlRequester.unregisterListener(urlListener)
            urlRequester.release()
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Clearing first keeps at most one retry pending.
         */
        fun reserve() {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(this, DELAY_RETRY_REAL_REC)
        }

        fun stopRecord() {
            Clog.r(TAG, "stopRecord")
            zapper.stopRecord()
        }

        /**
         * The file path is passed as the record key, which onRecordingStopped later compares with
         * the recording's path.
         */
        fun startRecord(recData: RecordData) {
            val ret = zapper.startRecord(recData.file.path, recData.channel.uid.toString(), recData.isLocked, recData.channel.name)
            Clog.r(TAG, "startRecord - ret:$ret, $recData")
            handleRecordResult(ret)
        }

        fun startRecordBg(recData: RecordData, url: String) {
            val playerLastChannel = liveExoInfo.lastChannel

            // If the player now shows the recorded channel, the recording is stopped with
            // INVALID_ALARM_CHANNEL instead of starting a background one beside it.
            if (playerLastChannel?.uid == recData.channel.uid) {
                // 포어그라운드 레코딩이 동시에 시작된 경우
                Clog.r(TAG, "startRecordBg - invalid condition")
                this@ExoRecordImpl.stopRecord(INVALID_ALARM_CHANNEL)
                return
            }

            val ret = zapper.startBgRecording(url, recData.file.path, recData.channel.uid.toString(), recData.isLocked, recData.channel.name)
            Clog.r(TAG, "startRecordBg - ret:$ret, $recData")
            handleRecordResult(ret)
        }

        /**
         * 1 ends watching with no more retries; -100 stops the recording with FORBIDDEN_STREAM;
         * any other value retries after DELAY_RETRY_REAL_REC.
         */
        private fun handleRecordResult(ret: Int) {
            when (ret) {
                1 -> {
                    this.stopWatching()
                }

                -100 -> {
                    this@ExoRecordImpl.stopRecord(FORBIDDEN_STREAM)
                }

                else -> {
                    this.reserve()
                }
            }
        }

        /**
         * Runs function only while a logical recording exists and neither foreground nor
         * background zapper recording is active.
         */
        fun needRealRec(function: (RecordData) -> Unit) {
            val recData: RecordData? = logicalRecorder?.recData

            if (recData == null || isRealRecording()) {
                return
            }

            function(recData)
        }

        fun isRealRecording(): Boolean {
            return zapper.isRecording() || zapper.isBgRecording()
        }

        /**
         * The recorded channel shown in the player is recorded directly; any other channel first
         * needs a URL, which continues in urlListener.
         */
        override fun run() {
            val playerLastChannel = liveExoInfo.lastChannel
            Clog.r(TAG, "run - ${getRecordData()}, playerLastChannel:$playerLastChannel, is real rec:${isRealRecording()}, zapper.isLivePlaying:${zapper.isLivePlaying()}, zapper.isLivePlayerError:${zapper.isLivePlayerError()}")

            needRealRec { recData: RecordData ->
                if (recData.channel == playerLastChannel) {
                    startRecord(recData)
                } else {
                    urlRequester.requestUrl(recData.channel)
                }
            }
        }
    }

    companion object {
        const val TAG = "ExoRecordImpl"

        const val DEBUG = false
        /**
         * Tick period for LogicalRecorder, kept below one second.
         */
        private const val INTERVAL_REC_TIME_UPDATE = 499L
        private const val DELAY_RETRY_REAL_REC = 5000L // 5 초

        /**
         * 512 * 1024 * 1024 is 536,870,912 bytes of free space needed for a scheduled recording.
         */
        private const val RECORDING_USABLE_MIN_SIZE = 512 * 1024 * 1024 // 512MB

        /**
         * Three outcomes: null when no storage matches the record path, "" when the mount path is
         * missing or has less free space than RECORDING_USABLE_MIN_SIZE, and otherwise the record
         * path itself.
         */
        fun getAlarmRecordPath(): String? {
            val rootRecordPath = MolStorageUtils.getRecordPathData()
            val recordStorageInfo = MolStorageUtils.findStorage(FStorageManager.getInstance().storageInfoList, rootRecordPath)
            val logSb = StringBuilder("getAlarmRecordPath- ")
            val retRecordPath: String?

            if (recordStorageInfo == null) {
                retRecordPath = null
                logSb.append(" - has no mounted storage")
            } else {
                val recordDirectory = File(recordStorageInfo.mountPath)
                logSb.append(recordDirectory.toString())
                retRecordPath = when {
                    recordDirectory.exists() && recordDirectory.freeSpace >= RECORDING_USABLE_MIN_SIZE -> {
                        rootRecordPath.path
                    }
                    else -> {
                        if (recordDirectory.exists()) {
                            logSb.append(
                                " - not enough space - total:${recordDirectory.totalSpace}, " +
                                        "usable:${recordDirectory.usableSpace}, free:${recordDirectory.freeSpace}"
                            )
                        } else {
                            logSb.append(" - file does not exist")
                        }
                        ""
                    }
                }
            }

            Clog.r(TAG, logSb.toString())
            return retRecordPath
        }

        /**
         * Strips the base name and underscores and parses the rest: with base "News", "News_3"
         * gives 3, "News" gives 0 and "News_x" gives 0 through NumberFormatException.
         */
        private fun getRecFileNumber(fileName: String, defaultRecName: String): Int {
            return try {
                val postFix = fileName.replace(defaultRecName, "")

                when {
                    postFix.isNotEmpty() -> postFix.replace("_", "").toInt()
                    else -> 0
                }
            } catch (e: NumberFormatException) {
                0
            }
        }

        /**
         * The characters \ / : * ? " < > | become "_", so "A/B: C" becomes "A_B_ C", and a
         * trailing dot gets "_" added. With "News" and "News_2" present the result is "News_3";
         * with only "News" it is "News_1"; with no match it is "News".
         */
        private fun getRecordName(recRootDirectory: File, eventName: String): String {
            var defaultRecName = eventName.replace("[\\\\/:*?\"<>|]".toRegex(), "_").trim()
            if (defaultRecName.endsWith('.')) {
                defaultRecName += "_"
            }
            // listFiles returns null when the path cannot be listed, which also yields the base
            // name.
            val recFiles = recRootDirectory.listFiles()

            if (recFiles.isNullOrEmpty()) {
                return defaultRecName
            }

            // Entries are sorted by their parsed number so the last one holds the highest suffix.
            val recNameList = recFiles
                .filter { it.name == defaultRecName || it.name.startsWith("${defaultRecName}_") }
                .map { it.name }
                .sortedWith { recName1, recName2 ->
                    val recNum1 = getRecFileNumber(recName1, defaultRecName)
                    val recNum2 = getRecFileNumber(recName2, defaultRecName)
                    recNum1.compareTo(recNum2)
                }

            return if (recNameList.isEmpty()) {
                defaultRecName
            } else {
                val lastRecName = recNameList[recNameList.size - 1]
                val lastRecNum = getRecFileNumber(lastRecName, defaultRecName)
                "${defaultRecName}_${lastRecNum + 1}"
            }
        }

        /**
         * Returns "<usbPath>/Recordings" if it exists or could be created, otherwise null. A newly
         * created directory is made readable, writable and executable for all users (ownerOnly
         * false).
         */
        private fun getRecRootDirectory(usbPath: String): File? {
            val directoryPath = File("$usbPath/", "Recordings")
            Clog.r(TAG, "getRecRootDirectory - directoryPath:${directoryPath.path}")
            var isDirAccessed = directoryPath.exists()

            if (isDirAccessed.not()) {
                isDirAccessed = directoryPath.mkdirs()

                when (isDirAccessed) {
                    true -> {
                        directoryPath.setReadable(true, false)
                        directoryPath.setWritable(true, false)
                        directoryPath.setExecutable(true, false)
                        Clog.r(TAG, "getRecRootDirectory - directory created")
                    }
                    else -> {
                        Clog.w(TAG, "getRecRootDirectory - create directory failed")
                    }
                }
            }

            return if (isDirAccessed) directoryPath else null
        }

        /**
         * createNewFile returns false when "_info.json" already exists, and that case returns null
         * just like an exception. Otherwise the file receives the JSON of RecInfoData, whose
         * description falls back to the no_information string and whose lock flag is true for
         * adult or locked channels.
         */
        private fun createRecInfoFile(
            context: Context,
            directory: File,
            channel: Channel,
            newRecordName: String,
            recStartTimeMs: Long,
            epg: Epg?
        ): File? {
            val recInfoFile = File(directory, "_info.json")
            val isFileCreated = try {
                recInfoFile.createNewFile()
            } catch (e: Exception) {
                Clog.e(TAG, "createRecInfoFile - catch Exception - file:$recInfoFile, message:${e.message}")
                false
            }

            if (isFileCreated) {
                val fileWriter = FileWriter(recInfoFile)
                val bufferedWriter = BufferedWriter(fileWriter)
                val gson = Gson()
                val programName = channel.name
                val channelIconPath = LiveMgr.get().getLogoUrl(channel)
                val programDesc = epg?.description ?: context.getString(R.string.no_information)
                val isLock = channel.isAdult || channel.isLocked

                val recInfoData = RecInfoData(
                    newRecordName,
                    recStartTimeMs,
                    programName,
                    channelIconPath,
                    programDesc,
                    isLock
                )

                bufferedWriter.write(gson.toJson(recInfoData))
                // A failing close is only logged and the file is still returned as created.
                try {
                    bufferedWriter.close()
                } catch (e: IOException) {
                    Clog.r(TAG, "createRecInfoFile - catch IOException. maybe ntfs storage")
                }

                return recInfoFile
            }

            return null
        }

        /**
         * Used only to label stored errors in LogicalRecorder.toString; unmatched codes print
         * "unknown".
         */
        fun exoRecordErrorToString(exoErrorCode: Int): String {
            return when (exoErrorCode) {
                0 -> "REASON_PLAYER"
                1 -> "REASON_USER"
                2 -> "REASON_IO"
                else -> {
                    "unknown"
                }
            }
        }
    }
}
