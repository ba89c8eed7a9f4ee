/*
 * Binds a fixed set of background services and tells each registered OnBindListener, on the main
 * thread, once the tuner, AFR, alarm and provider services all report bound. The constructor
 * registers one MolBindListenerImpl per service. bind() asks each service to check and bind, and
 * each connection callback posts a single Runnable that re-checks all four isBound flags; an
 * already-bound result posts it too. When that check passes, the listeners are notified and the
 * per-service listeners are unregistered, so later connections no longer trigger it. release()
 * unregisters those listeners and releases only the tuner.
 */
package tv.solvinia.mol3

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.afr.AfrBinder
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.molprovider.MolProviderBinder
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr

/**
 * Binds the tuner, AFR, alarm and provider services and notifies listeners once all of them are connected.
 */
class BindManager(context: Context) {
    companion object {
        private const val TAG = "BindManager"
    }

    /**
     * onBound is always called on the main looper, because the runnable that calls it is only ever
     * run through handler.
     */
    interface OnBindListener {
        fun onBound()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val dvbBindListener = MolBindListenerImpl("dvb")
    private val afrBindListener = MolBindListenerImpl("afr")
    private val alarmBindListener = MolBindListenerImpl("alarm")
    private val providerBindListener = MolBindListenerImpl("provider")
    /**
     * Copy-on-write, so a listener can register or unregister itself from inside onBound without
     * breaking the loop that calls it.
     */
    private val bindListeners: CopyOnWriteArrayList<OnBindListener> = CopyOnWriteArrayList()

    // Once every service is bound, tell the listeners and stop listening for bind events.
    private val serviceConnectedRunnable = Runnable {
        if (isMinorServicesBound()) {
            for (l in bindListeners) {
                l.onBound()
            }

            unregisterMinorListeners()
            // Drops any still-pending posts of the runnable, since all four services are bound and
            // another pass would notify the listeners again.
            handler.removeCallbacksAndMessages(null)
        }
    }

    init {
        AlarmMgr.get().registerOnBindListener(alarmBindListener)
        AfrBinder.registerOnBindListener(afrBindListener)
        TunerMgr.get().init(context)
        TunerMgr.get().registerOnBindListener(dvbBindListener)
        MolProviderBinder.registerOnBindListener(providerBindListener)
    }

    fun bind(context: Context) {
        Clog.r(TAG, "bind")

        // True only if all four listened services were already bound: the listeners are told from the
        // same check the connections post. Otherwise onBound comes later, from the connection
        // callbacks.
        if (bindMinorServices(context)) {
            Clog.r(TAG, "bind - already all services bound")
            handler.post(serviceConnectedRunnable)
        }
    }

    /**
     * A service whose bind request was merely accepted counts as not yet bound. For example, if
     * only the tuner is already bound and the rest return STATE_UNBOUND, this returns false, and
     * the later onServiceConnected calls post the check instead.
     */
    private fun bindMinorServices(context: Context): Boolean {
        val dvbServiceBindResult = TunerMgr.get().checkAndBind(context)
        val afrServiceBindResult = AfrBinder.checkAndBind(context)

        val afrAlarmBindResult = SportsAlarmMgr.get().checkAndBind(context)
        val alarmServiceBindResult = AlarmMgr.get().checkAndBind(context)
        val providerServiceBindResult = MolProviderBinder.checkAndBind(context)
        // SportsAlarmMgr is bound here but does not count, as it is not part of isMinorServicesBound
        // and has no bind listener.
        return alarmServiceBindResult == MolBinder.STATE_BOUND
                && dvbServiceBindResult == MolBinder.STATE_BOUND
                && afrServiceBindResult == MolBinder.STATE_BOUND
                && providerServiceBindResult == MolBinder.STATE_BOUND
    }

    /**
     * The other services bound in bindMinorServices are not released here, and listeners added
     * through registerOnBindListener stay in the list.
     */
    fun release(context: Context) {
        unregisterMinorListeners()

        TunerMgr.get().release(context)
    }

    private fun unregisterMinorListeners() {
        TunerMgr.get().unregisterOnBindListener(dvbBindListener)
        AfrBinder.unregisterOnBindListener(afrBindListener)
        AlarmMgr.get().unregisterOnBindListener(alarmBindListener)
        MolProviderBinder.unregisterOnBindListener(providerBindListener)
    }

    fun isServicesBound(): Boolean {
        return isMinorServicesBound()
    }

    private fun isMinorServicesBound(): Boolean {
        val dvbReady = TunerMgr.get().isBound
        val afrReady = AfrBinder.isBound

        val alarmReady = AlarmMgr.get().isBound
        val providerReady = MolProviderBinder.isBound
        Clog.r(TAG, "isMinorServicesBound - dvbReady: $dvbReady, afrReady: $afrReady, alarmReady: $alarmReady," +
                " providerReady: $providerReady")
        return alarmReady && dvbReady && afrReady && providerReady
    }

    fun registerOnBindListener(l: OnBindListener) {
        if (!bindListeners.contains(l)) {
            bindListeners.add(l)
        }
    }

    fun unregisterOnBindListener(l: OnBindListener) {
        bindListeners.remove(l)
    }

    inner class MolBindListenerImpl(private val tag: String) : MolBinder.MolBindListener {
        override fun onServiceConnected() {
            Clog.r(TAG, "onServiceConnected - $tag")
            // Removing before posting collapses several connections that arrive before the main
            // looper runs into one check. That check passes only after the last of the four
            // services connects.
            handler.removeCallbacks(serviceConnectedRunnable)
            handler.post(serviceConnectedRunnable)
        }

        override fun onServiceDisconnected() {
            Clog.r(TAG, "onServiceDisconnected - $tag")
        }
    }
}
