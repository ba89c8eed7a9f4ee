/*
 * Binds to an external tuner service over AIDL and relays its events to listeners registered in
 * this singleton. bind() sends an explicit intent to a package chosen by MolConfig; on connection
 * the stub is stored, tunerCallback is registered and bind listeners are notified, and unbind()
 * undoes these steps. Service callbacks are turned into listener calls, with int frequencies
 * widened to Long and fixed lock and broadcast state codes. Query and command methods forward to
 * the stub only while tunerService is non-null, and otherwise return fallbacks such as 0, -1,
 * null, an empty list or false.
 */
package tv.solvinia.mol3.live.tuner

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.constant.MolConfig
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mytvonline.tunerservice.IHandle
import tv.solvinia.mytvonline.tunerservice.ITunerService
import tv.solvinia.mytvonline.tunerservice.ITunerServiceCallback

object TunerBinder : ITunerBinder {

    /**
     * Called after tunerService is set and tunerCallback is registered; onServiceDisconnected
     * fires on an unexpected disconnect and also from unbind().
     */
    interface OnBindListener {
        @Throws(RemoteException::class)
        fun onServiceConnected(service: ITunerService)

        fun onServiceDisconnected()
    }

    /**
     * The tunerId passed to these methods is the position value the service reports, and
     * frequencies arrive widened from Int to Long.
     */
    interface OnTuneListener {
        fun onLockStateChanged(
            @ITunerBinder.Companion.TunerId tunerId: Int,
            @ITunerBinder.Companion.TunerLockState lockState: Int,
            frequency: Long,
            bandWidth: Int
        )

        fun onBroadcastStateChanged(
            @ITunerBinder.Companion.TunerId tunerId: Int,
            @ITunerBinder.Companion.TunerBroadcastState broadcastState: Int,
            frequency: Long,
            networkId: Int,
            transportStreamId: Int,
            serviceId: Long,
            port: Int
        )

        fun onScanCollected(
            @ITunerBinder.Companion.TunerId tunerId: Int,
            frequency: Long,
            networkId: Int,
            name: String?,
            radioServices: Int,
            tvServices: Int,
            freeServices: Boolean
        )

        fun onScanDone(@ITunerBinder.Companion.TunerId tunerId: Int, frequency: Long, scannedCount: Int)

        fun onNitChannelAdded(@ITunerBinder.Companion.TunerId tunerId: Int, frequency: Long, networkId: Int)
    }

    /**
     * attached is true with type 1, 2 or 6 on USB attach, and false with type 0 on detach.
     */
    interface OnTunerAttachedListener {
        @Throws(RemoteException::class)
        fun onAttached(attached: Boolean, type: Int)
    }

    const val TAG = "TunerBinder"

    private const val ACTION_TUNER_SERVICE = "tv.solvinia.mytvonline.tunerservice.TUNE"
    private const val PACKAGE_NAME_TUNER_SERVICE = "tv.solvinia.mytvonline.tunerservice"

    /**
     * Non-null only between onServiceConnected and a disconnect or unbind(); every forwarding
     * method checks it, so calls made while unbound are silently dropped.
     */
    private var tunerService: ITunerService? = null
    /**
     * The same Handle binder is passed to every startBroadcast call.
     */
    private val handle = Handle()

    /**
     * CopyOnWriteArrayList lets callbacks arriving on binder threads iterate while other threads
     * register or unregister listeners.
     */
    private val bindListeners: CopyOnWriteArrayList<OnBindListener> by lazy {
        CopyOnWriteArrayList()
    }
    private val attachedListeners: CopyOnWriteArrayList<OnTunerAttachedListener> by lazy {
        CopyOnWriteArrayList()
    }
    private val tuneListeners: CopyOnWriteArrayList<OnTuneListener> by lazy {
        CopyOnWriteArrayList()
    }


    private var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Clog.r(TAG, "onServiceConnected")
            // The stub is stored before listeners run, so isReady() is already true and service
            // calls work inside OnBindListener.onServiceConnected.
            ITunerService.Stub.asInterface(service).let {
                tunerService = it
                it.registerCallback(tunerCallback)
                bindListeners.forEach { listener -> listener.onServiceConnected(it) }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Clog.r(TAG, "onServiceDisconnected")
            // Clearing the stub makes isReady() false and lets a later bind() issue a new
            // bindService.
            tunerService = null
            bindListeners.forEach { it.onServiceDisconnected() }
        }
    }

    /**
     * A single lazily created callback object, so unbind() unregisters exactly the instance that
     * onServiceConnected registered.
     */
    private val tunerCallback by lazy {
        object : ITunerServiceCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onUsbAttached(position: Int, productId: Int, type: Int, vendorId: Int) {
                // Any other type makes require throw IllegalArgumentException before attached
                // listeners are notified.
                require(type == 1 || type == 2 || type == 6)

                handleUsbAttached(true, type)
            }

            @Throws(RemoteException::class)
            override fun onUsbDetached(position: Int, usbIndex: Int) {
                handleUsbAttached(false, 0)
            }

            /**
             * Lock maps to state 10 and unlock to 11; isLockedRegardlessFreq treats 10 as locked.
             */
            override fun onLock(position: Int, frequency: Int, bandWidth: Int) {
                handleLockStateChanged(position, 10, frequency, bandWidth)
            }

            override fun onUnLock(position: Int, frequency: Int, bandWidth: Int) {
                handleLockStateChanged(position, 11, frequency, bandWidth)
            }

            override fun onBroadcastStarted(
                position: Int,
                frequency: Int,
                networkId: Int,
                transportStreamId: Int,
                serviceId: Int,
                port: Int
            ) {
                // Started is reported as state 1.
                handleBroadcastStateChanged(
                    position,
                    1,
                    frequency,
                    networkId,
                    transportStreamId,
                    serviceId,
                    port
                )
            }

            override fun onBroadcastStopped(
                position: Int,
                frequency: Int,
                networkId: Int,
                transportStreamId: Int,
                serviceId: Int,
                port: Int
            ) {
                // Stopped and failed broadcasts both report state 0, so listeners cannot tell a
                // failure from a normal stop.
                handleBroadcastStateChanged(
                    position,
                    0,
                    frequency,
                    networkId,
                    transportStreamId,
                    serviceId,
                    port
                )
            }

            override fun onBroadcastFailed(
                position: Int,
                frequency: Int,
                networkId: Int,
                transportStreamId: Int,
                serviceId: Int,
                port: Int
            ) {
                handleBroadcastStateChanged(
                    position,
                    0,
                    frequency,
                    networkId,
                    transportStreamId,
                    serviceId,
                    port
                )
            }

            override fun onScanCollected(
                position: Int,
                frequency: Int,
                networkId: Int,
                name: String?,
                radioServices: Int,
                tvServices: Int,
                freeServices: Boolean
            ) {
                // Scan results pass through unchanged except for the frequency widening.
                tuneListeners.forEach {
                    it.onScanCollected(
                        position,
                        frequency.toLong(),
                        networkId,
                        name,
                        radioServices,
                        tvServices,
                        freeServices
                    )
                }
            }

            override fun onScanDone(position: Int, frequency: Int, scannedCount: Int) {
                tuneListeners.forEach { it.onScanDone(position, frequency.toLong(), scannedCount) }
            }

            /**
             * The service's NIT search event is surfaced as onNitChannelAdded.
             */
            override fun onScanAddNitSearched(position: Int, frequency: Int, networkId: Int) {
                tuneListeners.forEach {
                    it.onNitChannelAdded(
                        position,
                        frequency.toLong(),
                        networkId
                    )
                }
            }

            override fun onProgramUpdated(
                position: Int,
                state: Int,
                networkId: Int,
                transportStreamId: Int
            ) {
                // Program updates are only logged and reach no listener.
                Clog.r(TAG, "onProgramUpdated")
            }

            @Throws(RemoteException::class)
            private fun handleUsbAttached(attached: Boolean, @ITunerBinder.Companion.TunerType type: Int) {
                // Both attach and detach go through this method, so listeners get one consistent
                // callback shape.
                attachedListeners.forEach { it.onAttached(attached, type) }
            }

            private fun handleLockStateChanged(
                @ITunerBinder.Companion.TunerId position: Int,
                @ITunerBinder.Companion.TunerLockState state: Int,
                frequency: Int,
                bandWidth: Int
            ) {
                tuneListeners.forEach {
                    it.onLockStateChanged(
                        tunerId = position,
                        lockState = state,
                        frequency = frequency.toLong(),
                        bandWidth = bandWidth
                    )
                }
            }

            private fun handleBroadcastStateChanged(
                @ITunerBinder.Companion.TunerId position: Int,
                @ITunerBinder.Companion.TunerBroadcastState state: Int,
                frequency: Int,
                networkId: Int,
                transportStreamId: Int,
                serviceId: Int,
                port: Int
            ) {
                tuneListeners.forEach {
                    it.onBroadcastStateChanged(
                        tunerId = position,
                        broadcastState = state,
                        frequency = frequency.toLong(),
                        networkId = networkId,
                        transportStreamId = transportStreamId,
                        serviceId = serviceId.toLong(),
                        port = port
                    )
                }
            }
        }
    }

    /**
     * Returns true without binding if a stub is already held; otherwise returns bindService's
     * result, which only reports that the request was accepted, because tunerService is set later
     * in onServiceConnected. Until then tunerService stays null, so a second call issues another
     * bindService.
     */
    internal fun bind(context: Context): Boolean {
        var bindSuccess = true

        if (tunerService == null) {
            val intent = Intent(ACTION_TUNER_SERVICE).apply {
                `package` = getTunerServicePkg()
            }

            bindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            Clog.d(TAG, "already bound")
        }
        return bindSuccess
    }

    /**
     * Does nothing when not connected. The callback is unregistered before unbinding, and bind
     * listeners are notified here because Android does not call onServiceDisconnected for an
     * explicit unbindService.
     */
    internal fun unbind(context: Context) {
        Clog.r(TAG, "unbind")
        tunerService?.run {
            unregisterCallback(tunerCallback)
            context.applicationContext.unbindService(serviceConnection)
            bindListeners.forEach { it.onServiceDisconnected() }
            tunerService = null
        }
    }

    private fun getTunerServicePkg(): String {
        // The service package name depends on MolConfig.isGtv(). Otherwise ".real" is appended to
        // the base name.
        return if (MolConfig.isGtv()) {
            TunerBinder.PACKAGE_NAME_TUNER_SERVICE // GTV
        } else {
            "$PACKAGE_NAME_TUNER_SERVICE.real" // MOL
        }
    }

    /**
     * Dropped without error when the service is not bound.
     */
    fun setCountry(country: Int) {
        tunerService?.run {
            setCountry(country)
        }
    }

    fun registerBindListener(listener: OnBindListener) {
        // The contains check keeps a listener from being added twice, so it is notified once per
        // event.
        if (!bindListeners.contains(listener)) {
            bindListeners.add(listener)
        }
    }

    fun unregisterBindListener(listener: OnBindListener) {
        bindListeners.remove(listener)
    }

    fun registerTuneListener(listener: OnTuneListener) {
        if (!tuneListeners.contains(listener)) {
            tuneListeners.add(listener)
        }
    }

    fun unregisterTuneListener(listener: OnTuneListener) {
        tuneListeners.remove(listener)
    }

    fun registerAttachedListener(listener: OnTunerAttachedListener) {
        if (!attachedListeners.contains(listener)) {
            attachedListeners.add(listener)
        }
    }

    fun unregisterAttachedListener(listener: OnTunerAttachedListener) {
        attachedListeners.remove(listener)
    }


    //////////////////////////////////////////////////////////////////////////
    //Common

    override fun isReady(): Boolean = (tunerService != null)


    override val type: Int
        /**
         * Reports the type of tuner 0, or 0 when unbound.
         */
        @Throws(RemoteException::class)
        get() = tunerService?.getTunerType(0) ?: 0


    /**
     * Both strength and quality query tuner 0 only and return -1 when unbound.
     */
    override fun getSignalStrength(): Int = tunerService?.getStrength(0) ?: -1


    override fun getQualityStrength(): Int = tunerService?.getQuality(0) ?: -1


    override fun getLockStatus(@ITunerBinder.Companion.TunerId tunerId: Int): LockStatus? {
        // Builds the result from the LOCK_STATUS, FREQUENCY and BANDWIDTH entries of the status;
        // returns null when unbound or when getStatus gives null.
        tunerService?.getStatus(tunerId)?.run {
            val lockStatus = getInt("LOCK_STATUS")
            val frequency = getInt("FREQUENCY")
            val bandWidth = getInt("BANDWIDTH")
            return LockStatus(lockStatus, frequency.toLong(), bandWidth)
        }
        return null
    }

    //////////////////////////////////////////////////////////////////////////
    //DVB

    override fun getBroadcastStatusList(@ITunerBinder.Companion.TunerId tunerId: Int): ArrayList<BroadcastStatus> {
        val list = ArrayList<BroadcastStatus>()
        tunerService?.getStatus(tunerId)?.run {
            // BROADCASTED_SIZE_ gives the entry count n, and each entry's keys carry the suffix 0
            // to n-1; for example, size 2 reads BROADCAST_STATUS_0 and BROADCAST_STATUS_1. The
            // list is empty when unbound.
            val broadcastSize = getInt("BROADCASTED_SIZE_")
            for (i in 0 until broadcastSize) {
                list.add(
                    BroadcastStatus(
                        getInt("BROADCAST_STATUS_$i"),
                        getInt("ORIGINAL_NETWORK_ID_$i"),
                        getInt("TRANSPORT_STREAM_ID_$i"),
                        getInt("SERVICE_ID_$i").toLong(),
                        getInt("PORT_$i")
                    )
                )
            }
        }
        return list
    }


    override fun tune(@ITunerBinder.Companion.TunerId tunerId: Int, frequency: Long, bandWidth: Int) {
        // Frequency is narrowed to Int; a value above Int.MAX_VALUE, such as 3000000000, wraps to
        // a negative number.
        tunerService?.tune(tunerId, frequency.toInt(), bandWidth)
    }


    override fun free(tunerId: Int) {
        tunerService?.free(tunerId)
    }

    override fun scan(frequency: Long, bandWidth: Int, nitEnable: Boolean) {
        // Scanning always runs on tuner position 0.
        tunerService?.scan(0, frequency.toInt(), bandWidth, 0, nitEnable)
    }

    override fun startBroadcast(
        @ITunerBinder.Companion.TunerId tunerId: Int,
        frequency: Long,
        networkId: Int,
        transportStreamId: Int,
        serviceId: Long,
        port: Int
    ) {
        Clog.d(
            TAG,
            "startBroadcast - tuner id: $tunerId, freq: $frequency, serviceId: $serviceId, port: $port"
        )
        // Frequency and serviceId are both narrowed to Int, the same way as in tune().
        tunerService?.startBroadcast(
            tunerId, handle, frequency.toInt(),
            networkId, transportStreamId, serviceId.toInt(), port, 1
        )
    }

    override fun stopBroadcast(@ITunerBinder.Companion.TunerId tunerId: Int, port: Int) {
        tunerService?.stopBroadcast(tunerId, port)
    }

    @Throws(RemoteException::class)
    override fun isDualTuner(): Boolean {
            // Tuner index 1 is the sub tuner; any type above 0 counts as dual, and 0 is used when
            // unbound.
            Clog.d(TAG, "isDualTuner - sub tuner type: " + tunerService?.getTunerType(1))
            return (tunerService?.getTunerType(1) ?: 0) > 0
        }

    override fun isLockedRegardlessFreq(@ITunerBinder.Companion.TunerId tunerId: Int): Boolean {
        var isLockedRegardFreq = false
        tunerService?.run {
            getStatus(tunerId)?.let {
                val lockStatus: Int = it.getInt("LOCK_STATUS")
                // Only the lock code itself is checked; the status frequency is ignored, unlike
                // isLocked.
                if (lockStatus == 10) {
                    isLockedRegardFreq = true
                }
            }
        }
        return isLockedRegardFreq
    }

    fun clearDb() {
        Clog.r(TAG, "clearDb")
        // Dropped when unbound.
        tunerService?.run { clearChannelDatabase() }
    }

    ////////////////
    // common
    fun isLocked(
        @ITunerBinder.Companion.TunerId tunerId: Int,
        frequencyChannel: FrequencyData.FrequencyChannel
    ): Boolean {
        // Compares the reported lock state against the channel's real frequency and bandwidth
        // through LockStatus.isLocked, giving false when no status is available.
        val status = getLockStatus(tunerId)
        return status?.isLocked( frequencyChannel.getRealFrequency(), frequencyChannel.getRealBandWidth() )?:false
    }

    fun isBroadcasting(
                @ITunerBinder.Companion.TunerId tunerId: Int,
                state: Int,
                frequency: Long
            ): Boolean {
        val statusList = getBroadcastStatusList(tunerId)

        // True when any entry's isBroadcasting(frequency) equals state; an empty list, as when
        // unbound, gives false.
        return statusList.any { it -> it.isBroadcasting(frequency) == state }
    }


    /**
     * An empty binder stub, passed to the service as the handle argument of startBroadcast.
     */
    private class Handle : IHandle.Stub()
}
