/*
 * Keeps the app's recording and playback alarms in memory, stores them in a database, and
 * schedules one exact wall-clock wakeup for the next alarm that is due. Public methods change the
 * in-memory SparseArray right away. Database writes are posted to a single handler thread, and
 * that thread takes the same service lock, so writes run in the order they were posted. After each
 * change, checkAlarms picks the earliest alarm and either shows the notify activity at once or
 * reserves an AlarmManager wakeup. Every public accessor returns false, null or -2 until
 * MSG_LOAD_ALARM has filled the map.
 */
package tv.solvinia.mol3.alarm

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.SparseArray

import androidx.core.app.NotificationCompat
import androidx.core.util.forEach

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlin.text.Charsets

import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.group.Group

class AlarmService : Service() {
    private val binder = LocalBinder()
    /**
     * Created on first use and shared by the work handler and the StandbyController, so both post
     * work to one looper and one queue.
     */
    private val handlerThread by lazy { HandlerThread("${TAG}_thread").apply { start() } }

    private val handler: WorkHandler by lazy {
        WorkHandler(handlerThread.looper)
    }

    /**
     * Assigned in onCreate before MSG_LOAD_ALARM is posted, so every handler message can use it.
     */
    private lateinit var db: AlarmDao.Controller
    /**
     * Stays null until MSG_LOAD_ALARM runs on the handler thread; getAlarmsInternal turns that
     * null state into a null result for callers.
     */
    private var alarms: SparseArray<AlarmItem>? = null     // key: alarm id, value: AlarmItem
    private lateinit var alarmManager: AlarmManager
    private lateinit var powerManager: PowerManager
    private lateinit var standbyController: StandbyController
    /**
     * Holds the one wakeup that is reserved now, or null; reserveAlarmWakeup replaces it and
     * cancelWakeup clears it.
     */
    private var wakeupAlarmIntent: AlarmIntentData? = null

    /**
     * Not synchronized; it is read both from binder callers and from the handler thread.
     */
    private var alarmListener: AlarmListener? = null

    interface AlarmListener {
        fun onAlarmLoaded()

        fun onPreAlarmStarted(alarmItem: AlarmItem)

        fun onPostAlarmStarted(alarmItem: AlarmItem)

        fun onAlarmCanceled(alarmItem: AlarmItem)
    }

    override fun onCreate() {
        super.onCreate()

        // Notification channels exist only from Android O, and startForeground below needs the
        // channel to be there first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                ALARM_CHANNEL_ID, "Alarms", NotificationManager.IMPORTANCE_LOW
            )

            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(channel)
        }

        // Runs the service in the foreground with an ongoing notification, so it can keep running
        // in the background.
        startForeground(
            ALARM_NOTIFICATION_ID,
            NotificationCompat.Builder(this, ALARM_CHANNEL_ID).run {
                setSmallIcon(tv.solvinia.mol3.real.R.drawable.ic_sports_alarm_set)
                setContentTitle(getString(tv.solvinia.stream.R.string.alarm_setting))
                setOngoing(true)
                priority = NotificationCompat.PRIORITY_HIGH
                build()
            })

        Clog.r(TAG, "onCreate")

        // Binds AlarmMgr to this instance only if nothing is bound yet, so a service that is
        // created again doesn't bind twice.
        val alarmMgr = AlarmMgr.get()
        if (!alarmMgr.isBound) {
            alarmMgr.bindByService(this)
        }

        db = AlarmDao.Controller(this)
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        standbyController = StandbyController(this, handlerThread.looper)

        // Listens for shutdown so the reserved wakeup can be handed to the kernel timer in
        // powerReceiver.
        registerReceiver(powerReceiver, IntentFilter(Intent.ACTION_SHUTDOWN))

        // Posted last, after db, the managers and standbyController are set, because the load
        // handler uses all of them.
        handler.sendEmptyMessage(MSG_LOAD_ALARM)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Clog.r(TAG, "onStartCommand - $intent")

        // START_STICKY restarts can deliver a null intent; the safe call makes that fall through
        // with no action taken.
        when (intent?.action) {
            // The whole intent goes along as msg.obj, and MSG_TURNON reads EXTRA_ALARM_ID from it.
            ACTION_ALARM_WAKEUP -> handler.sendMessage(handler.obtainMessage(MSG_TURNON, intent))
            // onCreate has already queued MSG_LOAD_ALARM ahead of this message, so
            // firstCheckedAlarm is set by the time the boot message is handled.
            Intent.ACTION_BOOT_COMPLETED -> handler.sendEmptyMessage(MSG_BOOT_COMPLETE)
        }

        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(powerReceiver)

        standbyController.release()

        // Messages still queued, other than database writes, are discarded before the thread
        // quits. quitSafely lets the queued writes finish.
        handler.removeMessages(MSG_LOAD_ALARM)
        handler.removeMessages(MSG_ON_ALARM_LOADED)
        handler.removeMessages(MSG_TURNON)
        handler.removeMessages(MSG_BOOT_COMPLETE)
        handlerThread.quitSafely()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Lets a listener that was set after loading learn that the alarms are ready; the handler
     * skips the callback while the map is still null.
     */
    fun requestIsAlarmLoaded() {
        handler.sendEmptyMessage(MSG_ON_ALARM_LOADED)
    }

    fun getAlarmListener(): AlarmListener? = alarmListener

    fun setAlarmListener(listener: AlarmListener?) {
        alarmListener = listener
    }

    /**
     * Returns a copy of the array, so callers can add or remove entries without touching the
     * service's own map; an empty array means the alarms are not loaded yet.
     */
    @Synchronized
    fun getAlarms(): SparseArray<AlarmItem> = (getAlarmsInternal()?.clone() ?: SparseArray())

    /**
     * An item with an id that already exists replaces the old one. Standby is cancelled, the
     * database insert is queued, and the next wakeup is worked out again. Returns false only when
     * the alarms are not loaded.
     */
    @Synchronized
    fun setAlarm(item: AlarmItem): Boolean = getAlarmsInternal()?.let { alarms ->
        Clog.r(TAG, "setAlarm: $item")

        standbyController.cancelStandby()
        alarms.put(item.id, item)

        handler.sendMessage(handler.obtainMessage(MSG_INSERT, item))
        checkAlarms()

        true
    } ?: false

    /**
     * Not synchronized itself; deleteAlarm and onAlarmNotifyResult call it while they hold the
     * lock. It does not call checkAlarms, so each caller must do that afterwards.
     */
    private fun deleteAlarmInternal(id: Int): Boolean =
        getAlarmsInternal()?.let { alarms ->
            Clog.r(TAG, "deleteAlarmInternal - alarmId: $id, alarm: ${alarms.get(id)}")

            // Drops the pending wakeup only if it belongs to this alarm, so a wakeup reserved for
            // another alarm stays in place.
            cancelWakeupIfReserved(id)

            alarms.delete(id)
            handler.sendMessage(handler.obtainMessage(MSG_DELETE, id))
            true
        } ?: false

    @Synchronized
    fun deleteAlarm(id: Int): Boolean = deleteAlarmInternal(id).also { checkAlarms() }

    fun deleteAlarms(serverId: Int) = deleteAlarms { it.channelUid.serverId == serverId }

    fun deleteAlarms(groupUid: Group.Uid) = deleteAlarms { it.groupUid == groupUid }

    fun deleteAlarms(groupUids: ArrayList<Group.Uid>) = deleteAlarms { it.groupUid in groupUids }

    /**
     * Gathers the matching ids first and deletes them after, so the array is not changed while
     * forEach walks it by index. The batch delete and checkAlarms run even when nothing matched.
     * checkAlarms also moves or cancels any wakeup that pointed at a removed alarm.
     */
    @Synchronized
    private fun deleteAlarms(predicate: (AlarmItem) -> Boolean) {
        getAlarmsInternal()?.let { alarms ->
            val alarmIds = ArrayList<Int>().apply {
                alarms.forEach { _, item ->
                    if (predicate(item)) {
                        add(item.id)
                    }
                }
            }

            alarmIds.forEach { alarms.delete(it) }
            handler.sendMessage(handler.obtainMessage(MSG_DELETE_ALL, alarmIds))
            checkAlarms()
        }
    }

    @Synchronized
    fun hasAlarm(id: Int): Boolean = getAlarmsInternal()?.get(id) != null

    @Synchronized
    fun getAlarm(id: Int): AlarmItem? = getAlarmsInternal()?.get(id)?.clone()

    @Synchronized
    fun getAlarm(epg: Epg?): AlarmItem? {
        epg ?: return null

        getAlarmsInternal()?.forEach { _, item ->
            if (item.epg_.hashCode() == epg.hashCode() && !item.alarm.isSkipped(epg.startTimeMs)) {
                return item.clone()
            }
        }

        return null
    }

    /**
     * The return inside the inline forEach leaves the whole function as soon as one alarm of that
     * server is found.
     */
    @Synchronized
    fun hasAlarms(serverId: Int): Boolean = getAlarmsInternal()?.let { alarms ->
        alarms.forEach { _, alarm ->
            if (alarm.channelUid.serverId == serverId) {
                return true
            }
        }

        false
    } ?: false

    @Synchronized
    fun addSkippedDate(id: Int, timeMs: Long): Boolean = getAlarmsInternal()?.let { alarms ->
        alarms.get(id).apply {
            // Rounds down to a whole UTC day before storing it; for example, 129,600,000 ms (1.5
            // days) becomes 86,400,000.
            alarm.addSkippedDate(timeMs / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS)
            Clog.r(TAG, "addSkippedDate - timeMs:${alarmMsToString(timeMs)}, $this")

            // The same item object is posted, so the database update writes whatever state the
            // item has when the handler runs.
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE, this))
            checkAlarms()
        }

        true
    } ?: false

    @Synchronized
    fun onAlarmNotifyResult(state: AlarmNotifyState, alarmId: Int) {
        getAlarmsInternal()?.let { alarms ->
            alarms.get(alarmId).apply {
                Clog.r(TAG, "onAlarmNotifyResult - alarmId: $alarmId, $this, notifyState:$state")

                require(this != null)

                when (state) {
                    AlarmNotifyState.STARTED -> {
                        val listener = alarmListener
                        // Called before the alarm is deleted or updated, so the listener still
                        // sees the alarm while it is stored.
                        listener?.onPreAlarmStarted(this)

                        // A one-time alarm is removed once it starts. A repeating alarm keeps its
                        // entry and records when it last started.
                        if (alarm.isOnce()) {
                            deleteAlarmInternal(id)
                        } else {
                            setLastAlarmStartedTimeMs(id, System.currentTimeMillis())
                        }

                        startMol(this)
                        checkAlarms()

                        alarmListener?.onPostAlarmStarted(this)
                    }
                    // Snooze replaces whatever wakeup is reserved with one for this alarm, one
                    // minute from now. checkAlarms is not called, so the snooze stands until the
                    // next change works out the wakeup again.
                    AlarmNotifyState.SNOOZED -> reserveAlarmWakeup(id, System.currentTimeMillis() + (1 * DateUtils.MINUTE_IN_MILLIS))
                    AlarmNotifyState.CANCELED -> {
                        // Cancelling a repeating alarm skips only the occurrence that contains the
                        // current time; a one-time alarm is deleted.
                        if (alarm.isRepetition()) {
                            val includedStartTimeMs = alarm.getIncludedStartTimeMs(System.currentTimeMillis())
                            Clog.r(TAG, "ALARM_STATE_CANCELED - skipped date: ${alarmMsToSecString(includedStartTimeMs)}")
                            addSkippedDate(id, includedStartTimeMs)
                        } else {
                            deleteAlarmInternal(this.id)
                        }
                        checkAlarms()

                        alarmListener?.onAlarmCanceled(this)
                    }
                    else -> { }
                }
            }
        }
    }

    @Synchronized
    fun getEmptyAlarmId(): Int {
        val alarms = getAlarmsInternal() ?: return -2

        for (i in 0 until 64) {
            if (alarms.get(i) == null) {
                return i
            }
        }

        return -1
    }

    fun cancelTurnOff() {
        standbyController.cancelStandby()
    }

    /**
     * Works out the wakeup again after any change and returns the earliest alarm, or null. When no
     * alarm is stored or no alarm is still valid, any reserved wakeup is cancelled.
     */
    private fun checkAlarms(): AlarmItem? {
        return getAlarmsInternal()?.let { alarms ->
            alarms.forEach { _, alarm ->
                Clog.d(TAG, "checkAlarms - alarm: $alarm")
            }

            if (alarms.size() == 0) {
                Clog.d(TAG, "checkAlarms - has no alarms")
                cancelWakeup()
                return null
            }

            val stdTimeMs = System.currentTimeMillis()
            val sb = StringBuilder()

            sb.append("checkAlarms - currentTimeMs:${alarmMsToString(stdTimeMs)}")

            val nextAlarmData = getNextAlarmData(stdTimeMs)
            if (nextAlarmData == null) {
                sb.append(" - couldn't found earliest alarm - alarms:$alarms")
                Clog.r(TAG, sb.toString())

                cancelWakeup()
                return null
            }

            val earliestAlarm = nextAlarmData.alarmItem
            // Rounds down to a whole minute; for example, a start at 10:05:30 gives a wakeup of
            // 10:04:30, which becomes 10:04:00.
            val wakeupTimeMs = nextAlarmData.wakeupTimeMs / DateUtils.MINUTE_IN_MILLIS * DateUtils.MINUTE_IN_MILLIS

            sb.append(" - next alarm: ${earliestAlarm.toSimpleString()}, wakeup time: ${alarmMsToSecString(wakeupTimeMs)}")

            Clog.r(TAG, sb.toString())

            val reservedTimeMs = standbyController.getReservedTimeMs()
            // When a standby is reserved (time above zero) and the next wakeup is no later than
            // that reserved time plus 3, the standby is reserved again for the earliest alarm.
            if (reservedTimeMs > 0 && wakeupTimeMs <= reservedTimeMs + 3) {
                standbyController.reserveStandbyAgain(earliestAlarm)
            }

            // Compares whole minutes: at 10:04:20, a wakeup of 10:04:00 is due now, so the notify
            // activity opens right away instead of reserving a wakeup.
            if (wakeupTimeMs <= stdTimeMs / DateUtils.MINUTE_IN_MILLIS * DateUtils.MINUTE_IN_MILLIS) {
                startAlarmNotifyActivity(earliestAlarm)
            } else {
                reserveAlarmWakeup(earliestAlarm.id, wakeupTimeMs)
            }

            earliestAlarm
        } ?: run {
            cancelWakeup()
            null
        }
    }

    /**
     * Skips alarms that have ended and aims one minute before each alarm's next start. It keeps
     * the strictly earliest, so on a tie the alarm seen first in key order wins. Returns null when
     * no alarm is still valid.
     */
    private fun getNextAlarmData(stdTimeMs: Long): NextAlarmData? {
        var earliestAlarmData: NextAlarmData? = null

        getAlarmsInternal()?.forEach { _, alarmItem ->
            if (!alarmItem.alarm.isValid(stdTimeMs)) {
                Clog.r(TAG, "getNextAlarmData - already ended alarm - end time: ${alarmMsToSecString(alarmItem.alarm.getEndTimeMs())}, std time: ${alarmMsToSecString(stdTimeMs)}")
                return@forEach
            }

            var alarmTimeMs = alarmItem.alarm.getNextReservedStartTimeMs(stdTimeMs) - (1 * DateUtils.MINUTE_IN_MILLIS) // one minute early

            // If that occurrence has already started, a repeating alarm moves on to the first
            // start after one duration has passed. A one-time alarm keeps the time that has
            // passed, so checkAlarms treats it as due.
            if (alarmItem.alarm.isStarted(alarmTimeMs)) {
                val availableTime = alarmTimeMs + (1 * DateUtils.MINUTE_IN_MILLIS)
                Clog.d(TAG, "getNextAlarmData - already started - ${alarmItem.toSimpleString()}, availableTime: ${alarmMsToSecString(availableTime)}")

                if (alarmItem.alarm.isRepetition()) {
                    alarmTimeMs = alarmItem.alarm.getNextReservedStartTimeMs(availableTime + alarmItem.alarm.getDurationMs()) - (1 * DateUtils.MINUTE_IN_MILLIS)
                }
            }

            Clog.r(TAG, "getNextAlarmData - ${alarmItem.toSimpleString()}, wakeupTimeMs: ${alarmMsToSecString(alarmTimeMs)}")

            val earliestAlarm = earliestAlarmData
            if (earliestAlarm == null || alarmTimeMs < earliestAlarm.wakeupTimeMs) {
                earliestAlarmData = NextAlarmData(alarmTimeMs, alarmItem)
            }
        }

        return earliestAlarmData
    }

    /**
     * Changes the stored item in place, then queues the database update with that same object.
     */
    private fun setLastAlarmStartedTimeMs(alarmId: Int, timeMs: Long) = getAlarmsInternal()?.let { alarms ->
        alarms.get(alarmId).alarm.setLastStartedTimeMs(timeMs)
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE, alarms.get(alarmId)))
    }

    private fun reserveAlarmWakeup(alarmId: Int, wakeupTimeMs: Long) {
        // Only one wakeup is held at a time; the old one is cancelled before the new one is made.
        cancelWakeup()

        val intentData = AlarmIntentData(this, alarmId, wakeupTimeMs).also { wakeupAlarmIntent = it }

        Clog.r(TAG, "reserveAlarmWakeup - $intentData")

        // RTC_WAKEUP uses wall-clock time and wakes the device from sleep; setExact keeps the
        // system from batching or delaying the alarm.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, intentData.wakeupTimeMs, intentData.pendingIntent)
    }

    private fun cancelWakeup() {
        Clog.r(TAG, "cancelWakeup - $wakeupAlarmIntent")

        wakeupAlarmIntent?.let {
            // Every wakeup uses the same action and request code, and extras are not part of
            // PendingIntent identity. Cancelling the PendingIntent itself lets the next
            // getBroadcast build a new one that carries the new alarm id.
            it.pendingIntent.cancel()
            alarmManager.cancel(it.pendingIntent)
            wakeupAlarmIntent = null
        }
    }

    private fun cancelWakeupIfReserved(alarmId: Int) = wakeupAlarmIntent?.let {
        if (it.alarmId == alarmId) {
            cancelWakeup()
        }
    }

    /**
     * Recording alarms go to MolService and playback alarms open the intro activity; any other
     * type starts nothing.
     */
    private fun startMol(alarmItem: AlarmItem) = if (alarmItem.alarm.isRec()) {
        val intent = Intent(this, MolService::class.java)
            .setAction(ACTION_ALARM_START)
            .putExtra(EXTRA_ALARM_ITEM, alarmItem)
        startService(intent)
    } else if (alarmItem.alarm.isPlay()) {
        // FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task to start an
        // activity in.
        val intent = MolUtils.getIntroActivityIntent(this).setAction(ACTION_ALARM_START)
            .putExtra(EXTRA_ALARM_ITEM, alarmItem).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } else {
        // do nothing
    }

    private fun startAlarmNotifyActivity(alarmItem: AlarmItem) {
        Clog.r(TAG, "startAlarmNotifyActivity")
        val intent = Intent(this, AlarmNotifyActivity::class.java)
            .putExtra(EXTRA_ALARM_ITEM, alarmItem)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Turns a map that is not loaded yet into a logged stack trace and a null result, so callers
     * can fall back without catching anything themselves.
     */
    private fun getAlarmsInternal(): SparseArray<AlarmItem>? {
        var result: SparseArray<AlarmItem>? = null

        try {
            result = alarms ?: run {
                Clog.r(TAG, "getAlarmsInternal - alarms not ready")
                throw IllegalStateException("alarms not ready")
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        return result
    }

    private val powerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SHUTDOWN -> {
                    wakeupAlarmIntent?.let {
                        // Passes the time left until the reserved wakeup, at least 1000 ms. For
                        // example, 90,500 ms left becomes 90 seconds in the timer, and a wakeup
                        // already past becomes 1 second.
                        setWakeupTime((it.wakeupTimeMs - System.currentTimeMillis()).coerceAtLeast(1000L))
                    }
                }
                else -> { }
            }
        }
    }

    private data class NextAlarmData(val wakeupTimeMs: Long, val alarmItem: AlarmItem)

    /**
     * An inner class so it can read the service's packageName.
     */
    private inner class AlarmIntentData(context: Context, val alarmId: Int, val wakeupTimeMs: Long) {
        /**
         * setPackage keeps the broadcast inside this app. FLAG_INCLUDE_STOPPED_PACKAGES lets it
         * reach the app even when the app is in the stopped state.
         */
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent(ACTION_ALARM_WAKEUP)
                        .putExtra(EXTRA_ALARM_ID, alarmId)
                        .setPackage(packageName)
                        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES),
                PendingIntent.FLAG_IMMUTABLE)

        override fun toString(): String =
                "AlarmIntentData[alarm id: $alarmId, action: $ACTION_ALARM_WAKEUP, wakeupTimeMs: ${alarmMsToSecString(wakeupTimeMs)}]"
    }

    inner class WorkHandler(looper: Looper) : Handler(looper) {
        /**
         * Earliest alarm found when the alarms were loaded; MSG_BOOT_COMPLETE uses it to reserve a
         * standby.
         */
        private var firstCheckedAlarm: AlarmItem? = null

        /**
         * Takes the service lock for every message, so database writes and loading never overlap
         * with the synchronized public methods.
         */
        override fun handleMessage(msg: Message) { synchronized(this@AlarmService) {
            when (msg.what) {
                MSG_INSERT -> {
                    db.insert(msg.obj as AlarmItem)
                    Clog.r(TAG, "MSG_INSERT - ${msg.obj}, after inserted : ${db.getAll()}")
                }
                MSG_UPDATE -> {
                    db.update(msg.obj as AlarmItem)
                    Clog.r(TAG, "MSG_UPDATE - ${msg.obj}, after inserted : ${db.getAll()}")
                }
                MSG_DELETE -> {
                    db.delete(msg.obj as Int)
                    Clog.r(TAG, "after deleted : ${db.getAll()}")
                }
                MSG_DELETE_ALL -> {
                    @Suppress("UNCHECKED_CAST")
                    db.delete(msg.obj as ArrayList<Int>)
                    Clog.r(TAG, "after deleted alarms : ${db.getAll()}")
                }
                MSG_DELETE_BY_DBID -> {
                    db.deleteByDbId(msg.obj as Int)
                    Clog.r(TAG, "after deleted alarms by db id : ${db.getAll()}")
                }
                MSG_TURNON -> {
                    getAlarmsInternal()?.let { alarms ->
                        val triggeredAlarmId = (msg.obj as Intent).getIntExtra(EXTRA_ALARM_ID, -1)
                        val firedAlarm = alarms.get(triggeredAlarmId)

                        Clog.r(TAG, "MSG_WAKE_UP - alarmId: $triggeredAlarmId, $firedAlarm")

                        require(firedAlarm != null)

                        // The screen is woken, and a standby is reserved, only when the device is
                        // not interactive; otherwise the notify activity just opens.
                        if (!powerManager.isInteractive) {
                            powerManager.wakeUp(SystemClock.uptimeMillis(), 2, "")

                            standbyController.reserveStandby(1, firedAlarm)
                        }

                        startAlarmNotifyActivity(firedAlarm)
                    }
                }
                MSG_BOOT_COMPLETE -> {
                    val boot = MyTvOnlineApp.bootReason()

                    Clog.r(TAG, "MSG_BOOT_COMPLETE - boot reason:$boot")

                    // A standby is reserved only for this boot reason, and only when loading found
                    // an alarm.
                    if (boot == 2) {
                        firstCheckedAlarm?.let {
                            standbyController.reserveStandby(2, it)
                        }
                    }
                }
                MSG_LOAD_ALARM -> {
                    // Loading twice is treated as a bug and throws on the handler thread.
                    if (alarms != null) {
                        throw IllegalStateException("alarm already loaded")
                    }

                    alarms = SparseArray<AlarmItem>().apply {
                        db.getAll().forEach { alarm -> append(alarm.id, alarm) }
                    }

                    // drop the stored alarms that have already ended
                    deleteInvalidAlarms(System.currentTimeMillis())

                    // checkAlarms runs after ended alarms are dropped, so the first wakeup is
                    // never reserved for an alarm that has already ended.
                    firstCheckedAlarm = checkAlarms()
                    alarmListener?.onAlarmLoaded()
                    alarms!!.let { Clog.d(TAG, "load alarms ended - alarm size: ${it.size()}") }
                }
                MSG_ON_ALARM_LOADED -> {
                    alarms?.let { alarmListener?.onAlarmLoaded() }
                }
                else -> {
                    // do nothing
                }
            }
        } }

        /**
         * Removes ended alarms from memory at once. Their database delete is posted to this same
         * handler, so it runs after the current message finishes.
         */
        private fun deleteInvalidAlarms(stdTimeMs: Long) = getAlarmsInternal()?.let { alarms ->
            val invalidAlarmIds = ArrayList<Int>().apply {
                alarms.forEach { _, value ->
                    if (!value.alarm.isValid(stdTimeMs)) {
                        add(value.id)
                    }
                }
            }

            if (invalidAlarmIds.isNotEmpty()) {
                Clog.r(TAG, "deleteInvalidAlarms - alarms: $alarms, invalid alarm ids: $invalidAlarmIds")

                invalidAlarmIds.forEach { alarms.remove(it) }

                handler.sendMessage(handler.obtainMessage(MSG_DELETE_ALL, invalidAlarmIds))
            }
        }
    }

    /**
     * Gives clients in the same process direct access to this service instance.
     */
    inner class LocalBinder : Binder() {
        val service: AlarmService
            get() = this@AlarmService
    }

    companion object {
        private const val TAG = "AlarmService"
        private const val ALARM_CHANNEL_ID = "alarm"
        private const val ALARM_NOTIFICATION_ID = 1001

        private const val ACTION_ALARM_WAKEUP = "tv.solvinia.mol3.alarm.ACTION_ALARM_WAKEUP"
        private const val ACTION_ALARM_START = "tv.solvinia.mol3.alarm.ACTION_ALARM_START"
        private const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"
        private const val EXTRA_ALARM_ID = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ID"

        /**
         * Database message codes; the handler runs these in the order they were posted.
         */
        const val MSG_INSERT = 1000
        const val MSG_UPDATE = 1010
        const val MSG_DELETE = 1100
        const val MSG_DELETE_ALL = 1110
        const val MSG_DELETE_BY_DBID = 1120
        const val MSG_TURNON = 3000
        const val MSG_BOOT_COMPLETE = 3100
        private const val MSG_LOAD_ALARM = 2000
        private const val MSG_ON_ALARM_LOADED = 2001

        /**
         * Takes a delay in milliseconds, not a time of day, and writes the whole seconds as
         * decimal text; for example, 90,500 becomes "90". The file is created with open
         * permissions if it is missing.
         */
        fun setWakeupTime(wakeupTimeMs: Long) {
            val wakeupFile = File("/sys/kernel/suspend/timer")

            // create wakeup timer file
            if (wakeupFile.exists() == false) {
                wakeupFile.createNewFile()

                wakeupFile.setWritable(true)
                wakeupFile.setReadable(true)
                wakeupFile.setExecutable(true)
            }

            // read the current wakeup timer value
            var input = FileInputStream(wakeupFile)
            var buf: ByteArray
            buf = ByteArray(1024)
            input.read(buf)

            input.close()

            val out = FileOutputStream(wakeupFile)

            // Integer division drops the part below one second, so 1,999 ms becomes "1".
            val buffer = (wakeupTimeMs / 1000).toString().toByteArray(Charsets.UTF_8)

            Clog.r(TAG, "setWakeupTime - reserve wake up ${wakeupTimeMs/1000} sec later." +
                    " about ${alarmMsToSecString(System.currentTimeMillis() + wakeupTimeMs)}")

            out.write(buffer)
            out.close()
        }
    }
}
