/*
 * Routes live-TV tuner events and requests between app code and TunerBinder, and shares one
 * TunerMgr through the replaceable companion instance. init registers a bind listener, a tune
 * listener and (until a tuner has been seen) an attach listener with TunerBinder before binding.
 * Service callbacks land in handleTunerAttached, handleLockStateChanged and
 * handleBroadcastStarted, which look up tuners and slots in tunerController and fan out to the
 * registered OnTuneListener and OnTunerAttachedListener objects. Tune and slot requests map a
 * TnChannel to a frequency channel and hand it to tunerController. The companion fields
 * attachedTunerType and isDualTuner are shared state written only on the first attach.
 */
package tv.solvinia.mol3.live.tuner

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min
import tv.solvinia.mol3.MolBinder
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.R
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.tuner.ITunerBinder.Companion.TunerBroadcastState
import tv.solvinia.mol3.live.tuner.ITunerBinder.Companion.TunerId
import tv.solvinia.mol3.live.tuner.ITunerBinder.Companion.TunerLockState
import tv.solvinia.mytvonline.tunerservice.ITunerService
import tv.solvinia.mytvonline.tunerservice.db.TunerChannel

class TunerMgr: MolBinder() {

    companion object {
        const val TAG = "TunerMgr"
        val DEBUG = false
        
        private const val DVB_C = "DVB-C"
        private const val DVB_T = "DVB-T"
        private const val DVB_S = "DVB-S"
        private const val ATSC = "ATSC"
        private const val ISDBT = "ISDBT"
        private const val MULTICAST_IP = "MULTICAST-IP"

        /**
         * A var, so get() returns whatever object was last assigned here.
         */
        var instance: TunerMgr = TunerMgr()

        @JvmStatic fun get() = instance

        @JvmStatic
        fun getSignalStrength() = TunerBinder.getSignalStrength()
        @JvmStatic
        fun getQualityStrength() = TunerBinder.getQualityStrength()
        
        /**
         * Maps the attached type code to a label: codes 2 and 6 both give DVB-T, and 0 (no tuner
         * seen yet) or any unlisted code gives "unknown".
         */
        @JvmStatic
        fun getTunerTypeString(): String = when(attachedTunerType) {
            1 -> ATSC
            2, 6 -> DVB_T
            3 -> DVB_C
            4 -> DVB_S
            5 -> ISDBT
            10 -> MULTICAST_IP
            else -> "unknown"
        }
        
        /**
         * Uses the same mapping as getTunerTypeString but returns null instead of "unknown", so
         * callers can tell an unrecognised type apart.
         */
        @JvmStatic
        fun getTunerTypeStringIfValid(): String? = when(attachedTunerType) {
            1 -> ATSC
            2, 6 -> DVB_T
            3 -> DVB_C
            4 -> DVB_S
            5 -> ISDBT
            10 -> MULTICAST_IP
            else -> null
        }
        
        @JvmStatic
        fun getCountryStringId(country: DvbCountry): Int = when (country) {
            DvbCountry.DEFAULT -> R.string.default_
            DvbCountry.ITALY -> R.string.italy
            DvbCountry.FRANCE -> R.string.france
            DvbCountry.AUSTRALIA -> R.string.australia
            DvbCountry.NEWZEALAND -> R.string.new_zealand
            DvbCountry.IRELAND -> R.string.ireland
            DvbCountry.UK -> R.string.united_kingdom
            DvbCountry.ATSC -> R.string.atsc
        }

        /**
         * Stays 0 until the first attach; handleTunerAttached writes it only while it is still 0,
         * so later attach or detach events never change it.
         */
        var attachedTunerType: Int = 0

        var isDualTuner = false

        private fun isAttachedAtLeastOnce() = attachedTunerType > 0

        /**
         * The range 1 until 11 covers codes 1 to 10, so 10 (multicast IP) counts as attached and 0
         * or 11 do not.
         */
        @JvmStatic
        private fun isAttached(type: Int) = type in 1 until 11
        @JvmStatic
        fun isDvbT(type: Int) = type == 2 || type == 6
        @JvmStatic
        fun isAtsc(type: Int) = type == 1
        /**
         * Returns the index of the country to switch to when the given one does not fit the
         * attached tuner, or -1 when it already fits or the type is not 1, 2 or 6. For example,
         * type 6 with a country whose isDvbT() is false gives DvbCountry.DEFAULT.index, while type
         * 3 (DVB-C) logs an error and gives -1.
         */
        @JvmStatic
        fun getValidCountry(country: DvbCountry): Int {
            val to: DvbCountry? = when(attachedTunerType) {
                2 -> if(!country.isDvbT()) DvbCountry.DEFAULT else null
                6 -> if(!country.isDvbT()) DvbCountry.DEFAULT else null
                1 -> if(!country.isAtsc()) DvbCountry.ATSC else null
                else -> {
                    Clog.e(TAG, "checkValidCountry - unknown type - ${ITunerBinder.typeToString(attachedTunerType)}")
                    null
                }
            }

            if(to != null) {
                Clog.r(TAG, "checkValidCountry - $country to $to")
            } else {
                Clog.r(TAG, "checkValidCountry - current: $country")
            }
            
            return to?.index ?: -1
        }
        
        
    }

    /**
     * Owns the tuners and their play-type slots; every lock, broadcast and slot query in this
     * class goes through it.
     */
    private val tunerController = TunerController()

    /**
     * Copy-on-write lists let the binder callbacks iterate a snapshot while listeners register or
     * unregister concurrently.
     */
    private val tuneListeners: CopyOnWriteArrayList<OnTuneListener> by lazy {
        CopyOnWriteArrayList<OnTuneListener>()
    }

    private val tunerAttachedListeners: CopyOnWriteArrayList<OnTunerAttachedListener> by lazy {
        CopyOnWriteArrayList<OnTunerAttachedListener>()
    }

    private val autoScanner: AutoScanner by lazy { AutoScanner() }

    /**
     * Lazy, so init and release register and unregister the same object with TunerBinder.
     */
    private val attachedListener by lazy {
        object: TunerBinder.OnTunerAttachedListener {
             override fun onAttached(attached: Boolean, tunerType: Int) {
                 handleTunerAttached(attached, tunerType)
             }
        }
    }
    
    /**
     * On connect, reads TunerBinder.type directly so a tuner that was already present before
     * binding is still recorded through handleTunerAttached.
     */
    private val bindListener by lazy {
        object: TunerBinder.OnBindListener {
             override fun onServiceConnected(tunerService: ITunerService) {
                 bindListeners.forEach { it.onServiceConnected() }
                 val tunerType = TunerBinder.type
                 val attached = isAttached(tunerType)
                 
                 Clog.r(TAG, "onServiceConnected - attached: ${attached}, type: ${ITunerBinder.typeToString(tunerType)}")
                 handleTunerAttached(attached, tunerType)
             }

             override fun onServiceDisconnected() {
                 bindListeners.forEach{ it.onServiceDisconnected() }
             }
        }
    }

    /**
     * Scan callbacks are forwarded unchanged to every OnTuneListener; lock and broadcast callbacks
     * go through the handle methods, which filter them first.
     */
    private val tuneListener: TunerBinder.OnTuneListener by lazy {
        object : TunerBinder.OnTuneListener {
           override fun onLockStateChanged(@TunerId tunerId: Int, @TunerLockState state: Int, frequency: Long, bandwidth: Int) {
               Clog.d(TAG, "onLockStateChanged - state: ${ITunerBinder.lockStateToString(state)}, tuner: ${tunerController.getTuner(tunerId)}, freq: $frequency, bandwidth: $bandwidth")
               handleLockStateChanged(tunerId, state, frequency, bandwidth)
           }

           /**
            * Every other broadcast state is only logged.
            */
           override fun onBroadcastStateChanged(@TunerId tunerId: Int, @TunerBroadcastState state: Int, frequency: Long, networkId: Int, transportStreamId: Int, serviceId: Long, port: Int) {
               Clog.d(TAG, "onBroadcastStateChanged - tunerId: $tunerId, state: ${ITunerBinder.broadcastStateToString(state)}, port:$port")
               // 1: broadcast started
               if(state == 1) {
                   handleBroadcastStarted(tunerId, frequency, serviceId, port)
               }
           }

           override fun onScanCollected(@TunerId tunerId: Int, frequency: Long, networkId: Int, name: String?, radioServices: Int, tvServices: Int, freeServices: Boolean) {
                 for (l in tuneListeners) {
                     l.onScanCollected(tunerId, frequency, networkId, name, radioServices, tvServices, freeServices)
                 }
           }
            
           override fun onNitChannelAdded(@TunerId tunerId: Int, frequency: Long, networkId: Int) {
                 for (l in tuneListeners) {
                     l.onNitChannelAdded(tunerId, frequency, networkId)
                 }
           }

           override fun onScanDone(@TunerId tunerId: Int, frequency: Long, scannedCount: Int) {
                 for (l in tuneListeners) {
                     l.onScanDone(tunerId, frequency, scannedCount)
                 }
           }
        }
    }
    
    override val tag: String = TAG

    /**
     * Always reports success without binding; the real TunerBinder binding happens in init.
     */
    override fun bind(context: Context): Boolean {
        return true
    }

    override val isBound: Boolean
        get() = true


    /**
     * Dispatches in two phases: first onLockStateChanged for every slot, then onBroadcastStarted
     * for the slots returned by startBroadcast(type). type is null when called from the service
     * callback and set when tuneWithBroadcast fakes a lock.
     */
    private fun handleLockStateChanged(@TunerId tunerId: Int, @TunerLockState state: Int, frequency: Long, bandwidth: Int, type: PlayType? = null) {
        Clog.r(TAG, "handleLockStateChanged - state: ${ITunerBinder.lockStateToString(state)}, freq: $frequency, bandwidth: $bandwidth, type:$type")

        val tuner = tunerController.getTuner(tunerId)
        // A tuner with no slots has nobody to notify, so the event is dropped before the state
        // check.
        if(tuner.slots.isEmpty()) {
            Clog.r(TAG, "handleLockStateChanged - tuner slots are empty")
            return
        }
        
        // 10: locked
        if(10 != state) return
        
        // Drops lock events for a frequency or bandwidth other than the one this tuner was last
        // asked for; with no frequencyChannel the comparison is null versus a value and also
        // returns.
        if(tuner.frequencyChannel?.getRealFrequency() != frequency) return
        if(tuner.frequencyChannel?.getRealBandWidth() != bandwidth) return
        
        Clog.d(TAG, "handleLockStateChanged - $tuner")
        for(slot in tuner.slots) {
            for (listener in tuneListeners) {
                listener.onLockStateChanged(
                    slot.channel,
                    slot.type,
                    state,
                    FrequencyData.FrequencyChannel.getSimpleFrequency(frequency),
                    FrequencyData.FrequencyChannel.getSimpleBandwidth(bandwidth),
                    frequency,
                    bandwidth
                )
            }
        }
        
        val startedSlots = tuner.startBroadcast(type)
        for (slot in startedSlots) {
            for (listener in tuneListeners) {
                // The fallback runs inside the listener loop, so generateUrl is called once per
                // listener for a slot that has no stored url.
                val url = slot.url ?: slot.generateUrl()
                listener.onBroadcastStarted(slot.channel, slot.type, url)
            }
        }
    }

    /**
     * Throws IllegalArgumentException on a frequency mismatch, and that exception propagates out
     * of onBroadcastStateChanged. Only slots on the given port whose channel id equals serviceId
     * are announced, each with a freshly generated url that is built once per slot.
     */
    private fun handleBroadcastStarted(@TunerId tunerId: Int, frequency: Long, serviceId: Long, port: Int) {
        Clog.r(TAG, "handleBroadcastStarted - freq: $frequency, serviceId: $serviceId, port: $port, tuner: ${tunerController.getTuner(tunerId)}")
        val tuner = tunerController.getTuner(tunerId)
        if(tuner.frequencyChannel?.getRealFrequency() != frequency) {
            throw IllegalArgumentException("handleBroadcastStarted - invalid frequency - ${tuner.frequencyChannel?.getRealFrequency()}")
        }
        
        val slots = tuner.getSlots(port)
        if(slots.isEmpty()) {
            Clog.r(TAG, "handleBroadcastStarted - slots are empty")
        } else {
            for (slot in slots) {
                val slotServiceId = slot.channel.id
                if(slotServiceId == serviceId) {
                     val url = slot.generateUrl()
                     for (listener in tuneListeners) {
                         listener.onBroadcastStarted(slot.channel, slot.type, url)
                     }
                } else {
                    Clog.r(TAG, "handleBroadcastStarted - invalid serviceId - ${slot.channel.id}")
                }
            }
        }

        Clog.d(TAG, "handleBroadcastStarted - tuners: ${tunerController.tunersToString()}, broadcast status: ${tunerController.broadStatusToString()}")
    }
    
    /**
     * Only the first attached=true event with a known type is recorded, and only then are attach
     * listeners called; detach events and later attaches are just logged.
     */
    private fun handleTunerAttached(attached: Boolean, tunerType: Int) {
        if(attached && attachedTunerType == 0) {
            attachedTunerType = tunerType
            isDualTuner = TunerBinder.isDualTuner()

            for (l in tunerAttachedListeners) {
                l.onAttached(attachedTunerType)
            }
        }
        
        Clog.r(TAG, "handleTunerAttached - type: ${ITunerBinder.typeToString(tunerType)}, isDualTuner: $isDualTuner")
    }


    /**
     * Listeners are registered before bind so the connect callback cannot arrive unhandled. The
     * attach listener is skipped when a tuner type is already known, because handleTunerAttached
     * would ignore it anyway.
     */
    fun init(context: Context) {
        TunerBinder.apply {
            registerBindListener(bindListener)
            registerTuneListener(tuneListener)

            if (!isAttachedAtLeastOnce()) {
                registerAttachedListener(attachedListener)
            }
            TunerBinder.bind(context.applicationContext)
        }

        TunerDataProvider.init(context)
        
        parsePicon()
    }

    /**
     * Undoes init: closes the data provider, unbinds, then removes all three listeners.
     * Unregistering the attach listener runs even if init never registered it.
     */
    fun release(context: Context) {
        TunerDataProvider.close()

        TunerBinder.apply {
            unbind(context)
            unregisterBindListener(bindListener)
            unregisterTuneListener(tuneListener)
            unregisterAttachedListener(attachedListener)
        }
    }

    fun getTunerChannels(): List<TunerChannel> = TunerDataProvider.getTunerChannels()

    /**
     * Takes at most count programs from those returned for time, so count 5 with 3 programs gives
     * 3 entries. The title fills both text fields, and the description is included only when
     * withDesc is true.
     */
    fun getEpg(channel: TnChannel, count: Int, time: Long, withDesc: Boolean): List<Epg> {
        val list = ArrayList<Epg>()

        val programs = TunerDataProvider.getTunerPrograms(channel, time)

        for (i in 0 until min(count, programs.size)) {
            val p = programs[i]

            list.add(
                Epg(
                    channel.uid,
                    p.title,
                    p.title,
                    p.startTimeUtcMillis,
                    p.endTimeUtcMillis,
                    0L,
                    if (withDesc) p.description else "",
                    false)
            )
        }

        return list
    }

    /**
     * Converts every stored program for the channel with an empty description and the same fixed
     * 0L and false values as the other overload.
     */
    fun getEpg(channel: TnChannel): List<Epg> {
        val list = ArrayList<Epg>()
        for (program in TunerDataProvider.getTunerPrograms(channel)) {
            list.add(
                Epg(
                    channel.uid,
                    program.title,
                    program.title,
                    program.startTimeUtcMillis,
                    program.endTimeUtcMillis,
                    0L,
                    "",
                    false
                )
            )
        }
        return list
    }

    fun clearDb() {
        TunerBinder.clearDb()
    }
    
    fun isAttached() = isAttached(attachedTunerType)

    fun isT() = isDvbT(attachedTunerType)

    fun isAtsc() = isAtsc(attachedTunerType)

    private fun parsePicon() {
        PiconManager.parsePicon()
    }

    fun refreshPicon() {
        PiconManager.refreshPicon()
    }

    fun getPiconPath(name: String): String? {
        return PiconManager.getPiconPath(name)
    }

    fun clearAllPicon() {
        PiconManager.clearAllPicon()
    }

    fun isDualTuner(): Boolean = Companion.isDualTuner

    /**
     * Always tunes tuner 0 and creates no slot, so no onBroadcastStarted follows. The tune request
     * is skipped when that tuner already reports being locked on this frequency channel.
     */
    fun tuneOnly(frequencyChannel: FrequencyData.FrequencyChannel) {
        Clog.r(TAG, "tuneOnly - $frequencyChannel")

        // tuner 0 is the main tuner
        val tuner = tunerController.getTuner(0)
        if(!tuner.isLocked(frequencyChannel)) {
            Clog.d(TAG, "tuneOnly - request tune")
            TunerBinder.tune(0, frequencyChannel.getRealFrequency(), frequencyChannel.getRealBandWidth())
        } else {
            Clog.d(TAG, "tuneOnly - already tune requested")
        }
    }

    /**
     * Looks up the channel's frequency in the country table; a null result is logged here and each
     * caller skips its work.
     */
    private fun getFreqChannel(country: DvbCountry, channel: TnChannel): FrequencyData.FrequencyChannel? {
        return Frequency.getFrequencyChannel(country, channel.freq.toLong()).run {
            if(this == null) {
                Clog.r(TAG, "getFreqChannel - failed to get frequency channel - ${channel}, freq: ${channel.freq}")
            }
            this
        }
    }

    /**
     * When tunerController returns a tuner, this calls handleLockStateChanged with state 10
     * straight away, passing the tuner's own frequency and bandwidth so the mismatch checks pass
     * and listeners get lock and broadcast events for the requested type. A null tuner or unknown
     * frequency dispatches nothing here, and a returned tuner without a frequencyChannel throws.
     */
    fun tuneWithBroadcast(type: PlayType, country: DvbCountry, channel: TnChannel) {
        Clog.r(TAG, "tuneWithBroadcast - $type, channel: $channel")
        val freqChannel = getFreqChannel(country, channel)

        freqChannel?.let {
            val tuner = tunerController.tuneWithBroadcast(type, channel, it, isDualTuner)
            tuner?.let{
                val frequencyChannel = it.frequencyChannel ?: throw IllegalArgumentException("${it} invalid")
                handleLockStateChanged(
                    it.id,
                    10,
                    frequencyChannel.getRealFrequency(),
                    frequencyChannel.getRealBandWidth(),
                    type
                )
            }
        }
    }

    fun stopPip() {
        Clog.d(TAG, "stopPip")
        tunerController.removeSlot(PlayType.PIP)
    }

    fun stopPreview() {
        Clog.d(TAG, "stopPreview")
        tunerController.removeSlot(PlayType.PREVIEW)
    }

    /**
     * A null frequency channel is logged as an invalid country and no record slot is added.
     */
    fun addRecordSlot(channel: TnChannel, country: DvbCountry) {
        val freqChannel = getFreqChannel(country, channel)

        if(freqChannel != null) {
            tunerController.addRecordSlot(channel, freqChannel, isDualTuner)
        } else {
            Clog.e(TAG, "invalid country:$country")
        }
    }

    fun removeRecordSlot() {
        Clog.d(TAG, "removeRecordSlot")
        tunerController.removeSlot(PlayType.RECORD)
    }

    /**
     * True while any slot of type RECORD exists, whatever the tuner's lock state.
     */
    fun isRecSlotRunning(): Boolean = tunerController.getSlot(PlayType.RECORD) != null
    
    fun swapPipData() {
        tunerController.swapPipData()
    }
    
    /**
     * toMutableList hands the scanner its own list, so changes the scanner makes do not touch the
     * caller's list.
     */
    fun startAutoScan(country: DvbCountry, frequencyChannels: List<FrequencyData.FrequencyChannel>, isRadio:Boolean = false) {
        autoScanner.start(country, isRadio, frequencyChannels.toMutableList())
    }
    
    fun stopAutoScan() {
        autoScanner.stop()
    }

    /**
     * Compares only the frequency channel configured on the tuner for this play type (channel
     * number, frequency, bandwidth) with the channel's; it does not ask the hardware, unlike
     * isMainChannelLocked.
     */
    fun isChannelLocked(type: PlayType, channel: TnChannel)  : Boolean {
        val tuner = tunerController.getTuner(type)
        
        if(tuner?.frequencyChannel == null || tuner?.frequencyChannel?.channelNumber != channel.freqChNumber) return false
        if(tuner.frequencyChannel?.getRealFrequency() != channel.freq.toLong()) return false
        if(tuner.frequencyChannel?.getRealBandWidth() != channel.bandWidth) return false
        
        return true
    }

    fun isMainChannelLocked(): Boolean {
        val tuner = tunerController.getTuner(PlayType.MAIN)
        // Asks the service whether the MAIN tuner is locked on any frequency; false when no tuner
        // holds the MAIN type.
        return tuner != null && TunerBinder.isLockedRegardlessFreq(tuner.id)
    }

    /**
     * Slots are cleared before the tuners are freed.
     */
    fun standby() {
        tunerController.clearSlots()
        tunerController.freeAll()
    }


    /**
     * Duplicate registrations are ignored, so each listener is called once per event.
     */
    fun registerOnTuneListener(listener: OnTuneListener) {
        if(!tuneListeners.contains(listener)) {
            tuneListeners.add(listener)
        }
    }

    fun unregisterOnTuneListener(listener: OnTuneListener) {
        tuneListeners.remove(listener)
    }

    fun registerOnTunerAttachedListener(listener: OnTunerAttachedListener) {
        if(!tunerAttachedListeners.contains(listener)) {
            tunerAttachedListeners.add(listener)
        }
    }

    fun unregisterOnTunerAttachedListener(listener: OnTunerAttachedListener) {
        tunerAttachedListeners.remove(listener)
    }

    fun registerOnScanListener(listener: AutoScanner.OnScanListener) {
        autoScanner.registerOnScanListener(listener)
    }

    fun unregisterOnScanListener(listener: AutoScanner.OnScanListener) {
        autoScanner.unregisterOnScanListener(listener)
    }
    
    /**
     * onLockStateChanged receives the frequency and bandwidth twice: first simplified through
     * FrequencyData.FrequencyChannel, then as the raw values from the service. The scan callbacks
     * have empty defaults, so only the lock and broadcast callbacks must be implemented.
     */
    interface OnTuneListener {
        fun onLockStateChanged(channel: TnChannel, playType: PlayType, @TunerLockState state: Int, frequency: Int, bandwidth: Int, freq: Long, realBandwidth: Int)
        fun onBroadcastStarted(channel: TnChannel, playType: PlayType, url: String)
        
        fun onScanCollected(@TunerId tunerId: Int, frequency: Long, networkId: Int, name: String?, radioServices: Int, tvServices: Int, freeServices: Boolean) {}
        fun onScanDone(@TunerId tunerId: Int, frequency: Long, scannedCount: Int) {}
        fun onNitChannelAdded(@TunerId tunerId: Int, frequency: Long, networkId: Int) {}
    }

    /**
     * Called once, with the type code stored in attachedTunerType, when the first tuner is
     * recorded.
     */
    fun interface OnTunerAttachedListener {
         fun onAttached(type: Int)
    }


}
