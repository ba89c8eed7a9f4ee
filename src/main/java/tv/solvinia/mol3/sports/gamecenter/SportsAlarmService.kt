/*
 * Keeps sports game alarms in memory, grouped by local calendar day, stores them in a database,
 * and schedules exact wake-up alarms through AlarmManager. Public methods reached through
 * LocalBinder change the day buckets under the service's lock and register or cancel the pending
 * broadcast for each alarm id. They then post a message so the database write runs on a background
 * HandlerThread. On creation the work handler loads the stored alarms, prunes past days, sorts
 * them and schedules the next due alarm. An ACTION_ALARM start re-arms the next alarm and opens
 * the notify screen.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import java.util.Calendar
import java.util.Date
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.fav.SportsAlarmDao
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity
import tv.solvinia.molprovider.sports.fav.SportsFavDatabase

class SportsAlarmService : Service() {
    private val binder = LocalBinder()
    private val dayAlarmData = ArrayList<DayAlarmData>()

    private lateinit var db: SportsFavDatabase
    private lateinit var alarmDao: SportsAlarmDao
    private lateinit var alarmMgr: AlarmManager

    private val handlerThread by lazy {
        HandlerThread("SportsAlarmService_thread").apply {
            start()
        }
    }
    /**
     * Created lazily on first use in onCreate, which also starts the HandlerThread. Every database
     * call runs on this thread, so callers never block on storage.
     */
    private val handler by lazy { WorkHandler(handlerThread.looper) }

    /**
     * Called from more than one thread: onAlarmLoaded runs on the handler thread, while
     * onAlarmAdded and onAlarmCanceled run on whatever thread called setAlarm or deleteAlarm(s).
     */
    var alarmListener: SportsAlarmListener? = null

    override fun onCreate() {
        super.onCreate()
        Clog.d(TAG, "onCreate")
        if (!SportsAlarmMgr.get().isBound) {
            SportsAlarmMgr.get().bindByService(this)
        }

        // The lateinit fields must be set before MSG_LOAD_ALARM is posted, because the handler
        // reads alarmDao as soon as it runs.
        db = SportsProvider.FAV_DB
        alarmDao = db.sportsAlarmDao()
        alarmMgr = getSystemService(ALARM_SERVICE) as AlarmManager
        handler.sendEmptyMessage(MSG_LOAD_ALARM)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Clog.r(TAG, "onStartCommand - $intent")
        // START_STICKY lets the system restart the service with a null intent, so only a non-null
        // intent with ACTION_ALARM leads to work.
        intent?.let { i ->
            if (i.action.equals(ACTION_ALARM)) {
                handler.sendMessage(handler.obtainMessage(MSG_START, i))
            }
        }

        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onDestroy() {
        // quitSafely lets messages that are already due finish, such as pending database writes,
        // before the looper stops.
        handlerThread.quitSafely()
        super.onDestroy()
    }

    /* Alarm Work Handler */
    inner class WorkHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_START -> {
                    // The alarm id comes from the broadcast built in getPendingIntent. It is -1
                    // when the extra is absent, and the alarmId > 0 check then skips the lookup.
                    val intent = msg.obj as Intent
                    val alarmId = intent.getIntExtra(EXTRA_ALARM_ID, -1)
                    // The fired alarm has been consumed, so the next upcoming one is registered
                    // first.
                    setFirstAlarm() // NOTE - Re-register alarm
                    Clog.r(TAG, "alarm Start Id $alarmId")
                    if (alarmId > 0) {
                        synchronized(this@SportsAlarmService) { dayAlarmData.find { dayAlarmData ->
                            dayAlarmData.alarms.find {
                                it.alarm.alarmId == alarmId
                            }.also { alarmItem ->
                                if (alarmItem != null) {
                                    Clog.r(TAG, "alarm Start ${alarmItem.alarm}")
                                    startAlarmNotifyActivity(alarmItem.alarm)
                                    // This non-local return leaves handleMessage as soon as the
                                    // matching item is found, which ends the search across all
                                    // days.
                                    return
                                }
                            } != null
                        } }
                    }
                }

                MSG_LOAD_ALARM -> {
                    if (SportsAlarmMgr.get().isBound) {
                        throw IllegalStateException("alarm already loaded")
                    }

                    val entities = alarmDao.getAll()
                    synchronized(this@SportsAlarmService) { entities.forEach { entity ->
                        val dayMs = Calendar.getInstance().apply {
                            timeInMillis = Date().run {
                                time = entity.timeMs
                                time
                            }
                            set(Calendar.HOUR_OF_DAY, 0)
                            set(Calendar.MINUTE, 0)
                            set(Calendar.SECOND, 0)
                            set(Calendar.MILLISECOND, 0)
                        }.time.time
                        // Alarms on the same day share one bucket. The first entity of a day
                        // creates the bucket and later ones are appended.
                        dayAlarmData.find {
                            it.dateTimeMs == dayMs
                        }?.let {
                            it.alarms.add(SportsAlarmItem(entity))

                        } ?: run {
                            dayAlarmData.add(DayAlarmData(
                                dayMs, arrayListOf(SportsAlarmItem(entity))))
                        }
                    } }
                    // The order matters: past days are pruned before sorting, and the sort must
                    // finish before setFirstAlarm picks the earliest future alarm.
                    deleteInvalidAlarms()
                    sortAlarmItems()
                    setFirstAlarm()
                    alarmListener?.onAlarmLoaded()
                    Clog.d(TAG, "load alarms ended - alarm size: ${dayAlarmData.size}")
                }

                MSG_IS_ALARM_LOADED -> {
                    if (SportsAlarmMgr.get().isBound) {
                        // The listener is notified only while the manager reports itself bound.
                        // The request is queued behind any pending load message, so the reply
                        // comes after it.
                        alarmListener?.onAlarmLoaded()
                    }
                }

                MSG_ADD_ALARM -> {
                    val entity = msg.obj as SportsAlarmEntity
                    alarmDao.insert(entity)
                    Clog.r(TAG, "alarm add Id ${entity.alarmId}")
                }

                MSG_DELETE_ALARM -> {
                    val alarmId = msg.obj as Int
                    alarmDao.delete(alarmId)
                    Clog.r(TAG, "alarm delete Id $alarmId")
                }

                MSG_DELETE_ALARMS -> {
                    // The message carries the same list object the caller or deleteInvalidAlarms
                    // passed in.
                    val deleteAlarmIds = msg.obj as ArrayList<Int>
                    alarmDao.delete(deleteAlarmIds)
                }
            }
        }

    }

    /* Public methods */
    @Synchronized
    fun getDayAlarmDatas(): ArrayList<DayAlarmData> {
        deleteInvalidAlarms()
        // Returns the service's own list rather than a copy, after past days have been pruned.
        return dayAlarmData
    }

    @Synchronized
    fun getTodayAlarms(): DayAlarmData? {
        deleteInvalidAlarms()
        // Today's bucket is matched by comparing its key with local midnight of the current time.
        return dayAlarmData.find { it.dateTimeMs == convertDayTime(System.currentTimeMillis()) }
    }

    fun setAlarm(round: IndividualSportsMgr.RoundItem,
                 competitionItem: IndividualSportsMgr.CompetitionItem) {
        getSportsAlarmItem(round, competitionItem).run {
            // The in-memory add and the alarm registration happen at once. Only the database
            // insert is deferred to the handler thread.
            addAlarm(this)
            handler.sendMessage(handler.obtainMessage(MSG_ADD_ALARM, alarm))
        }
    }

    fun setAlarm(matchData: TeamSportsMgr.MatchData) {
        getSportsAlarmItem(matchData).run {
            addAlarm(this)
            handler.sendMessage(handler.obtainMessage(MSG_ADD_ALARM, alarm))
        }
    }

    @Synchronized
    fun deleteAlarm(alarmId: Int) {
        // find is used for its early stop: the lambda returns true once the id has been removed,
        // so later days are not searched.
        dayAlarmData.find { dayAlarmData ->
            dayAlarmData.alarms.find { it.alarm.alarmId == alarmId }?.let { alarm ->
                alarmListener?.onAlarmCanceled(
                    arrayListOf<SportsAlarmItem>().apply { add(alarm) }
                )
                dayAlarmData.alarms.remove(alarm)
                // Cancelling needs a PendingIntent built with the same request code, which is the
                // alarm id, and the same intent as the one registered.
                alarmMgr.cancel(getPendingIntent(alarmId))
                if (dayAlarmData.alarms.isEmpty()) {
                    // A bucket left empty is dropped, so every bucket kept in the list holds at
                    // least one item.
                    this@SportsAlarmService.dayAlarmData.remove(dayAlarmData)
                }
                true
            } ?: false
        }
        // setFirstAlarm runs again so that, if the cancelled alarm was the next one due, the
        // following alarm is scheduled.
        setFirstAlarm()
        handler.sendMessage(handler.obtainMessage(MSG_DELETE_ALARM, alarmId))
    }

    @Synchronized
    fun deleteAlarms(ids: ArrayList<Int>) {
        val toBeDeletedAlarms = ArrayList<SportsAlarmItem>()
        // Each id is looked up in every bucket. Ids that are not found are ignored, but their
        // pending intents are still cancelled below.
        dayAlarmData.forEach { dayItem ->
            ids.forEach { alarmId ->
                dayItem.alarms.find {
                    it.alarm.alarmId == alarmId
                }?.let { item ->
                    toBeDeletedAlarms.add(item)
                    dayItem.alarms.remove(item)
                }
            }
        }
        alarmListener?.onAlarmCanceled(toBeDeletedAlarms)
        // Buckets emptied by the removals above are dropped in a single pass.
        dayAlarmData.removeAll { it.alarms.isEmpty() }

        ids.forEach { alarmId ->
            alarmMgr.cancel(getPendingIntent(alarmId))
        }
        setFirstAlarm()
        handler.sendMessage(handler.obtainMessage(MSG_DELETE_ALARMS, ids))
    }

    fun onAlarmNotifyResult(alarmId: Int) {
        startActivity(MolUtils.getIntroActivityIntent(this@SportsAlarmService).apply {
            action = ACTION_SPORTS_ALARM_START
            putExtra(EXTRA_SPORTS_ALARM_ID, alarmId)
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Service
            // context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    fun requestIsAlarmLoaded() {
        handler.sendEmptyMessage(MSG_IS_ALARM_LOADED)
    }

    @Synchronized
    fun hasAlarm(alarmId: Int): Boolean {
        return dayAlarmData.find { dayAlarmData ->
            dayAlarmData.alarms.find {
                it.alarm.alarmId == alarmId
            }.also { item ->
                if (item != null) {
                    // The non-local return exits hasAlarm at the first match. Otherwise the outer
                    // find returns null and the result is false.
                    return true
                }
            } != null
        } != null
    }

    /* Private methods */
    private fun setAlarm(alarmId: Int, timeMs: Long) {
        Clog.r(TAG, "setAlarm - alarmId $alarmId, timeMs $timeMs")
        // The wake-up fires one minute before the start. For example, a start at 10:00:00 rings at
        // 09:59:00. Registering again with the same id replaces the earlier alarm.
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeMs - 60000L,
            getPendingIntent(alarmId))
    }

    @Synchronized
    private fun setFirstAlarm() {
        if (dayAlarmData.isNotEmpty()) {
            val curMs = System.currentTimeMillis()
            // Because the buckets are sorted, the first item whose one-minute-early time is still
            // in the future is the next alarm due. Only that one is registered here. If none
            // remain, nothing is registered.
            dayAlarmData.find { dayAlarmData ->
                dayAlarmData.alarms.find {
                    (it.alarm.timeMs - 60000L) > curMs
                }?.let { alarmItem ->
                    setAlarm(alarmItem.alarm.alarmId, alarmItem.alarm.timeMs)
                    true
                } ?: false
            }
        }
    }

    @Synchronized
    private fun addAlarm(item: SportsAlarmItem) {
        val dateTimeMs = convertDayTime(item.alarm.timeMs)
        val dayData = dayAlarmData.find {
            it.dateTimeMs == dateTimeMs
        }
        dayData?.let {
            // A new alarm is registered only when no item in its day already has the same start
            // time.
            if (it.alarms.find { alarm ->
                    alarm.alarm.timeMs == item.alarm.timeMs
                } == null) {
                setAlarm(item.alarm.alarmId, item.alarm.timeMs)
            }

            it.alarms.add(item)
        } ?: run {
            setAlarm(item.alarm.alarmId, item.alarm.timeMs)
            dayAlarmData.add(DayAlarmData(dateTimeMs, arrayListOf(item)))
        }
        sortAlarmItems()
        // The index is taken after sorting, so it is the item's position within its day. A new day
        // bucket reports index 0, since the item is its only entry.
        alarmListener?.onAlarmAdded(dateTimeMs, item, dayData?.alarms?.indexOf(item) ?: 0)
    }

    @Synchronized
    private fun deleteInvalidAlarms() {
        val curDateTimeMs = convertDayTime(System.currentTimeMillis())
        val deleteAlarmIds = ArrayList<Int>()
        // Only the first bucket older than today is scanned for invalid items. If any are found,
        // every bucket older than today is removed from memory, but only the collected ids are
        // deleted from the database.
        dayAlarmData.find {
            it.dateTimeMs < curDateTimeMs
        }?.let { dayAlarmData ->
            dayAlarmData.alarms.forEach { item ->
                if (!item.alarm.isValid()) {
                    deleteAlarmIds.add(item.alarm.alarmId)
                }
            }
        }

        if (deleteAlarmIds.isNotEmpty()) {
            Clog.r(TAG, "deleteInvalidAlarms - alarms: $dayAlarmData, " +
                    "invalid alarm ids: $deleteAlarmIds")
            dayAlarmData.removeAll {
                it.dateTimeMs < curDateTimeMs
            }
            handler.sendMessage(handler.obtainMessage(MSG_DELETE_ALARMS, deleteAlarmIds))
        }
    }

    /**
     * Returns local midnight of the day containing timeMs. For example, 14:30 maps to 00:00 of the
     * same day. These keys are used to group the day buckets and to compare them.
     */
    private fun convertDayTime(timeMs: Long): Long {
        return Calendar.getInstance().run {
            time = Date().apply { time = timeMs }
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            time.time
        }
    }

    @Synchronized
    private fun sortAlarmItems() {
        if (dayAlarmData.size > 1) {
            dayAlarmData.sortBy { it.dateTimeMs }
        }
        dayAlarmData.forEach { item ->
            if (item.alarms.size > 1) {
                // Items are ordered by start time, which setFirstAlarm and the index reported in
                // addAlarm both depend on.
                item.alarms.sortBy { it.alarm.timeMs }
            }
        }
    }

    private fun getPendingIntent(alarmId: Int): PendingIntent {
        // The alarm id serves as both the request code and an extra. The request code keeps the
        // pending intent for each id distinct, and the extra is what MSG_START reads back. Setting
        // the package limits the broadcast to this app.
        return PendingIntent.getBroadcast(this, alarmId,
            Intent(ACTION_ALARM)
                .putExtra(EXTRA_ALARM_ID, alarmId)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES),
            PendingIntent.FLAG_IMMUTABLE)
    }

    private fun getSportsAlarmItem(
        round: IndividualSportsMgr.RoundItem,
        competitionItem: IndividualSportsMgr.CompetitionItem,
    ): SportsAlarmItem {
        // An individual-sports round uses its round id as the alarm id and leaves every team field
        // empty.
        return SportsAlarmItem(SportsAlarmEntity(round.roundId.toInt(),
            competitionItem.seasonId,
            competitionId = "",
            round.startTimeMs,
            leftTeamId = "",
            leftTeamTlaName = "",
            leftTeamShortName = "",
            rightTeamId = "",
            rightTeamTlaName = "",
            rightTeamShortName = "",
            competitionItem.venue ?: "",
            round.nameType.getRoundName(),
            competitionItem.eventInfoTitle,
            competitionItem.eventInfoDesc,
            status = "",
            competitionItem.sportsType.sportsName)
        )
    }

    private fun getSportsAlarmItem(matchData: TeamSportsMgr.MatchData): SportsAlarmItem {
        // A team match uses its match id as the alarm id. Its description is built from the short
        // team names, so "A" and "B" give "A vs. B", and its status is the name of the match type.
        return SportsAlarmItem(SportsAlarmEntity(matchData.matchId.toInt(),
            matchData.seasonId,
            matchData.competitionId,
            matchData.timeMs,
            matchData.leftTeam.teamId,
            matchData.leftTeam.tlaName,
            matchData.leftTeam.shortName,
            matchData.rightTeam.teamId,
            matchData.rightTeam.tlaName,
            matchData.rightTeam.shortName,
            matchData.venue,
            roundName = "",
            matchData.eventInfoTitle,
            eventDesc = "${matchData.leftTeam.shortName} vs. " +
                    matchData.rightTeam.shortName,
            status = matchData.type.name,
            matchData.sportsType.sportsName)
        )
    }

    /* Start Alarm Notify Activity */
    private fun startAlarmNotifyActivity(alarm: SportsAlarmEntity) {
        Clog.r(TAG, "startAlarmNotifyActivity")
        // The whole entity travels as an extra, so the activity needs no lookup.
        startActivity(Intent(this, SportsAlarmActivity::class.java)
            .putExtra(EXTRA_ALARM_ITEM, alarm)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /* Inner classes */
    class DayAlarmData(
        val dateTimeMs: Long,
        val alarms: ArrayList<SportsAlarmItem>,
    ) {
        /**
         * Bucket equality compares the day key and the item lists element by element.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is DayAlarmData) return false

            if (dateTimeMs != other.dateTimeMs) return false
            if (alarms != other.alarms) return false

            return true
        }

        override fun hashCode(): Int {
            var result = dateTimeMs.hashCode()
            result = 31 * result + alarms.hashCode()
            return result
        }

        override fun toString(): String {
            return "DayAlarmData(dateTimeMs=$dateTimeMs, alarms=$alarms)"
        }

    }

    class SportsAlarmItem(
        val alarm: SportsAlarmEntity,
        var isChecked: Boolean = false,
        var isDeleteMode: Boolean = false,
    ) {
        /**
         * Equality also compares the UI flags isChecked and isDeleteMode, so two items with the
         * same entity but different flags are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SportsAlarmItem) return false

            if (alarm != other.alarm) return false
            if (isChecked != other.isChecked) return false
            if (isDeleteMode != other.isDeleteMode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = alarm.hashCode()
            result = 31 * result + (if (isChecked) 1 else 0)
            result = 31 * result + (if (isDeleteMode) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "SportsAlarmItem(alarm=$alarm, isChecked=$isChecked, isDeleteMode=$isDeleteMode)"
        }
    }

    /**
     * Callbacks report a finished load, a single addition together with its day key and its
     * position in that day, and a batch of cancellations.
     */
    interface SportsAlarmListener {
        fun onAlarmLoaded()
        fun onAlarmAdded(dateTimeMs: Long, addItem: SportsAlarmItem, index: Int)
        fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmItem>)
    }

    inner class LocalBinder : Binder() {
        /**
         * Gives in-process clients direct access to the running service instance.
         */
        fun getService(): SportsAlarmService = this@SportsAlarmService
    }

    companion object {
        private const val TAG = "SportsAlarmService"

        private const val ACTION_ALARM = "tv.solvinia.mol3.sports.ACTION_ALARM"
        private const val ACTION_SPORTS_ALARM_START = "tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START"
        private const val EXTRA_ALARM_ID = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ID"
        private const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"
        private const val EXTRA_SPORTS_ALARM_ID = "tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID"

        // Work handler message types
        private const val MSG_START = 1000
        /**
         * MSG_START handles a fired alarm. The 2000-series codes cover loading the stored alarms
         * and the database writes.
         */
        private const val MSG_LOAD_ALARM = 2000
        private const val MSG_IS_ALARM_LOADED = 2001
        private const val MSG_ADD_ALARM = 2002
        private const val MSG_DELETE_ALARM = 2003
        private const val MSG_DELETE_ALARMS = 2004
    }
}
