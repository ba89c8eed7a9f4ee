/*
 * Holds one shared instance that keeps the bound service and a loaded flag; isBound needs both. A
 * connection from bindService, or the service itself, hands over the service through
 * bindByService, which attaches alarmListener and clears loaded. The service's first onAlarmLoaded
 * marks it loaded and tells the bind listeners. Add and cancel events fan out to the registered
 * callbacks. Every call made while no service is held does nothing or answers empty.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.MolBinder
import tv.solvinia.mol3.alarm.AlarmNotifyState
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.TeamSportsMgr

/**
 * The screens' link to SportsAlarmService: set, delete and look up game-centre alarms, and hear
 * when alarms are added or cancelled. Bound either by bindService (checkAndBind) or by the service
 * itself when it is created first (bindByService). It counts as bound once the service has loaded
 * its stored alarms (the service refuses a second load while bound). Until then lookups answer
 * empty.
 */
class SportsAlarmMgr : MolBinder() {

    interface OnSportsAlarmCallbackListener {
        fun onAlarmAdded(dateTimeMs: Long, alarmItem: SportsAlarmService.SportsAlarmItem, index: Int)
        fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmService.SportsAlarmItem>)
    }

    companion object {
        private const val TAG = "SportsAlarmMgr"
        /**
         * Created eagerly when the companion loads; every caller shares it through get().
         */
        private val instance = SportsAlarmMgr()

        @JvmStatic
        fun get() = instance
    }

    private var service: SportsAlarmService? = null
    private var loaded = false
    /**
     * Copy-on-write so a callback may register or unregister while events are being dispatched
     * without a ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<OnSportsAlarmCallbackListener>()

    override val tag: String
        get() = TAG

    override val isBound: Boolean
        get() = service != null && loaded

    private val alarmListener = object : SportsAlarmService.SportsAlarmListener {
        override fun onAlarmLoaded() {
            Clog.r(TAG, "onAlarmLoaded")
            // Only the first load after a bind notifies; a repeated load event does not announce
            // the connection twice.
            if (!loaded) {
                loaded = true
                bindListeners.forEach { it.onServiceConnected() }
            }
        }

        override fun onAlarmAdded(dateTimeMs: Long, addItem: SportsAlarmService.SportsAlarmItem, index: Int) {
            callbacks.forEach { it.onAlarmAdded(dateTimeMs, addItem, index) }
        }

        override fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmService.SportsAlarmItem>) {
            callbacks.forEach { it.onAlarmCanceled(alarmItems) }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            Clog.r(TAG, "onServiceConnected")
            // The cast holds only for the service's LocalBinder, which is returned when the
            // service runs in this process.
            bindByService((binder as SportsAlarmService.LocalBinder).getService())
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Clog.r(TAG, "onServiceDisconnected")
            // Both are cleared so isBound turns false and lookups answer empty until the service
            // is bound again.
            service = null
            loaded = false
            bindListeners.forEach { it.onServiceDisconnected() }
        }
    }

    /**
     * Binds with the application context so the binding does not end with the calling screen;
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    override fun bind(context: Context): Boolean =
        context.applicationContext.bindService(
            Intent(context, SportsAlarmService::class.java), connection, Context.BIND_AUTO_CREATE
        )

    fun bindByService(service: SportsAlarmService) {
        // The same service handed over again is ignored, so loaded is not reset and the listener
        // is not attached twice.
        if (this.service === service) return
        this.service = service
        // Stays false until the newly attached service reports its alarms as loaded.
        loaded = false
        service.alarmListener = alarmListener
    }

    /**
     * A new empty list when no service is held, so callers never see null.
     */
    val dayAlarmDatas: ArrayList<SportsAlarmService.DayAlarmData>
        get() = service?.getDayAlarmDatas() ?: arrayListOf()

    fun getTodayAlarms(): SportsAlarmService.DayAlarmData? = service?.getTodayAlarms()

    fun hasAlarm(alarmId: Int): Boolean = service?.hasAlarm(alarmId) ?: false

    fun setAlarm(round: IndividualSportsMgr.RoundItem, competitionItem: IndividualSportsMgr.CompetitionItem) {
        // Without a service the alarm is not set and only an error is logged.
        service?.setAlarm(round, competitionItem) ?: Clog.e(TAG, "setAlarm - not bound")
    }

    fun setAlarm(matchData: TeamSportsMgr.MatchData) {
        service?.setAlarm(matchData) ?: Clog.e(TAG, "setAlarm - not bound")
    }

    fun deleteAlarm(alarmId: Int) {
        // Without a service the delete is dropped without any log.
        service?.deleteAlarm(alarmId)
    }

    fun deleteAlarms(ids: ArrayList<Int>) {
        service?.deleteAlarms(ids)
    }

    fun registerAlarmCallback(listener: OnSportsAlarmCallbackListener) {
        // Duplicates are ignored, so a listener receives each event once.
        if (!callbacks.contains(listener)) callbacks.add(listener)
    }

    fun unregisterAlarmCallback(listener: OnSportsAlarmCallbackListener) {
        callbacks.remove(listener)
    }

    /**
     * The outcome of the alarm prompt: a started alarm opens the app on the event; a cancelled one
     * only closes the prompt.
     */
    fun onAlarmNotifyResult(state: AlarmNotifyState, alarmId: Int) {
        Clog.r(TAG, "onAlarmNotifyResult state: $state, alarmId: $alarmId")
        // Only a started alarm reaches the service; other states are only logged.
        if (state == AlarmNotifyState.STARTED) {
            service?.onAlarmNotifyResult(alarmId)
        }
    }
}
