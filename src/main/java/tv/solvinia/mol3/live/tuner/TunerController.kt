/*
 * Keeps two tuners (ids 0 and 1), each holding slots that pair a play type and channel with a
 * local UDP port, and drives TunerBinder to tune them and to start or stop streams.
 * tuneWithBroadcast or addRecordSlot add slots to a chosen tuner and record its frequency channel.
 * Tuner.startBroadcast then gives each slot that is not yet streaming a port. MAIN and RECORD
 * slots on the same channel share one port, and removeSlot keeps a stream running while another
 * slot still uses that channel. The RECORD path of tuneWithBroadcast needs addRecordSlot to have
 * added a RECORD slot for the same channel first.
 */
package tv.solvinia.mol3.live.tuner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.tuner.FrequencyData.FrequencyChannel

class TunerController {
    companion object {
        private const val TAG = "TunerController"
        private val DEBUG = TunerMgr.DEBUG
        /**
         * Ports run from 62000 to 62100 inclusive, which is 101 values.
         */
        private const val PORT_MIN = 62000
        private const val PORT_MAX = 62100
        /**
         * This lives in the companion object, so one counter is shared by every TunerController
         * and Tuner.
         */
        private var port = PORT_MIN

        /**
         * Returns the current value and then advances, wrapping after the top of the range. For
         * example, with port at 62100 it returns 62100, the counter becomes 62101 (above
         * PORT_MAX), and it resets to 62000. It does not check whether a port is still in use.
         */
        fun getNewPort(): Int {
            val ret = port++
            if (port > PORT_MAX) {
                port = PORT_MIN
            }
            return ret
        }
    }

    private val tuners = arrayListOf<Tuner>()

    /**
     * The single-tuner path of getAvailableTuner always picks id 0.
     */
    init {
        tuners.add(Tuner(0))
        tuners.add(Tuner(1))
    }

    /**
     * Releases each tuner in the binder but leaves the slot lists and frequency channels
     * unchanged.
     */
    fun freeAll() {
        Clog.r(TAG, "freeAll")
        tuners.forEach { tuner ->
            TunerBinder.free(tuner.id)
        }
    }

    /**
     * Slot records are dropped first, and then every stream the binder reports is stopped, so
     * streams stop even though no slot tracks them anymore.
     */
    fun clearSlots() {
        Clog.r(TAG, "clearSlots")
        tuners.forEach { tuner ->
            tuner.clearSlots()
        }
        stopBroadcastAll()
    }

    fun stopBroadcastAll() {
        tuners.forEach { tuner ->
            tuner.stopBroadcastAll()
        }
    }

    /**
     * Returns true as soon as any tuner reports a lock on the frequency channel.
     */
    fun isLocked(frequencyChannel: FrequencyChannel): Boolean {
        var ret = false
        for (tuner in tuners) {
            ret = tuner.isLocked(frequencyChannel)
            if (ret) {
                if (DEBUG) Clog.r(TAG, "isLocked - tuner: $tuner, ret: $ret")
                break
            }
        }
        return ret
    }

    /**
     * Only id is in the primary constructor, so the data-class equals and hashCode compare ids
     * alone, not frequencyChannel or slots.
     */
    data class Tuner(@ITunerBinder.Companion.TunerId val id: Int) {
        /**
         * Set by tuneWithBroadcast and matched by getAvailableTuner to reuse a tuner. clearSlots
         * and freeAll do not reset it.
         */
        var frequencyChannel: FrequencyChannel? = null
        val slots = arrayListOf<Slot>()

        /**
         * Ports come from the binder's status list, not from slots, so each Slot.port keeps its
         * value after the stop.
         */
        fun stopBroadcastAll() {
            val status = TunerBinder.getBroadcastStatusList(id)
            status.forEach { broadcastStatus ->
                TunerBinder.stopBroadcast(id, broadcastStatus.port)
            }
            Clog.d(TAG, "stopBroadcastAll ended - tuner id: $id, broadcastStatus: $status")
        }

        /**
         * A null lock status counts as not locked.
         */
        fun isLocked(frequencyChannel: FrequencyChannel): Boolean {
            val lockStatus = TunerBinder.getLockStatus(id)
            return lockStatus?.isLocked(frequencyChannel) ?: false
        }

        /**
         * Returns a new list, so callers can change it without touching slots. MAIN and RECORD on
         * the same channel can share a port.
         */
        fun getSlots(port: Int) : ArrayList<Slot> {
            val ret = arrayListOf<Slot>()
            slots.forEach { slot ->
                if (slot.port == port) {
                    ret.add(slot)
                }
            }
            return ret
        }

        fun getSlot(channel: TnChannel): Slot? {
            return getSlot { it.channel == channel }
        }

        fun getSlot(type: PlayType): Slot? {
            return getSlot { it.type == type }
        }

        /**
         * Returns the first match in insertion order, or null.
         */
        private fun getSlot(predicate: (Slot) -> Boolean): Slot? {
            slots.forEach { slot ->
                if (predicate(slot)) {
                    return slot
                }
            }
            return null
        }

        /**
         * The port stays null unless one is passed. addRecordSlot passes the port of a slot
         * already on this channel.
         */
        fun addSlot(type: PlayType, channel: TnChannel, port: Int? = null) {
            val slot = Slot(id, type, channel, port)
            Clog.r(TAG, "addSlot - $slot")
            slots.add(slot)
        }

        fun clearSlots() {
            Clog.r(TAG, "clearSlots - tuner id: $id")
            slots.clear()
        }

        /**
         * If a type is given and that slot is already streaming, only that slot is returned and
         * nothing starts. Otherwise every slot is walked: slots already streaming are collected,
         * and the rest start on a port. RECORD reuses MAIN's port when they share a channel, MAIN
         * reuses RECORD's the same way, and everything else takes getNewPort(). For example, if
         * MAIN streams channel A on 62003 and RECORD on A has no stream, RECORD starts on 62003.
         * The list of slots already streaming is returned.
         */
        fun startBroadcast(type: PlayType? = null) : List<Slot> {
            Clog.d(TAG, "startBroadcast - $type, $this")

            val alreadyBroadcast = arrayListOf<Slot>()
            val specificSlot = if (type != null) getSlot(type) else null

            // isBroadcasting(null) is false, so a null type, or a type with no slot, goes to the
            // full walk.
            if (isBroadcasting(specificSlot)) {
                specificSlot?.let { slot ->
                    alreadyBroadcast.add(slot)
                }
            } else {
                slots.forEach { slot ->
                    if (isBroadcasting(slot)) {
                        alreadyBroadcast.add(slot)
                    } else {
                        val port = when (slot.type) {
                            PlayType.RECORD -> {
                                getSlot(PlayType.MAIN)?.let { mainSlot ->
                                    if (mainSlot.port != null && mainSlot.channel == slot.channel) {
                                        Clog.r(TAG, "startBroadcast - main port to rec")
                                        mainSlot.port
                                    } else {
                                        null
                                    }
                                }
                            }

                            PlayType.MAIN -> {
                                getSlot(PlayType.RECORD)?.let { recSlot ->
                                    if (recSlot.port != null && recSlot.channel == slot.channel) {
                                        Clog.r(TAG, "startBroadcast - rec port to main")
                                        recSlot.port
                                    } else {
                                        null
                                    }
                                }
                            }

                            else -> null
                        } ?: getNewPort()

                        // Overwrites slot.port even when it already held a port whose stream had
                        // stopped.
                        slot.startBroadcast(port)
                    }
                }
            }

            // The port check runs after every call, whichever branch was taken.
            debugCheckLiveRecSlotsAreSame()

            return alreadyBroadcast
        }

        /**
         * A slot counts as streaming only when it has a port and the binder confirms its tuner id,
         * port and channel id.
         */
        private fun isBroadcasting(slot: Slot?): Boolean {
            slot?.let { s ->
                s.port?.let { port ->
                    if (TunerBinder.isBroadcasting(s.tunerId, port, s.channel.id)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Removes the first slot of the type on this tuner. It stops that slot's stream only when
         * no other slot still uses the same channel: non-record types check RECORD, and RECORD
         * checks MAIN and PIP. For example, with MAIN and RECORD both on channel A, removing MAIN
         * keeps the stream for RECORD.
         */
        fun removeSlot(playType: PlayType) {
            val log = StringBuilder("removeSlot - $playType")
            getSlot(playType)?.let { slot ->
                log.append(" - ")
                // The when is an expression, so these branches must cover every PlayType.
                if (when (playType) {
                        PlayType.MAIN, PlayType.PIP, PlayType.PREVIEW, PlayType.GAME_DAY -> {
                            getSlot(PlayType.RECORD)?.channel != slot.channel
                        }

                        PlayType.RECORD -> {
                            getSlot(PlayType.MAIN)?.channel != slot.channel
                                    && getSlot(PlayType.PIP)?.channel != slot.channel
                        }
                    }
                ) {
                    log.append("remove with stop - ")
                    slot.stopBroadcast()
                } else {
                    log.append("remove - ")
                }
                Clog.r(TAG, log.append(slot).toString())
                // The slot is removed whether or not its stream was stopped.
                slots.remove(slot)
            } ?: Clog.r(TAG, log.append(" - couldn't found slot").toString())
        }

        /**
         * When MAIN and RECORD share a channel but have different ports, the exception is thrown
         * inside a coroutine on the main dispatcher, not in the caller.
         */
        private fun debugCheckLiveRecSlotsAreSame() {
            getSlot(PlayType.MAIN)?.let { mainSlot ->
                getSlot(PlayType.RECORD)?.let { recSlot ->
                    if (mainSlot.channel == recSlot.channel) {
                        if (mainSlot.port != recSlot.port) {
                            CoroutineScope(Dispatchers.Main).launch {
                                throw IllegalStateException("live, rec port does not matched - $mainSlot, $recSlot")
                            }
                        }
                    }
                }
            }
        }

        override fun toString(): String {
            return "Tuner[id: $id, $frequencyChannel, $slots]"
        }
    }

    class Slot(
        @ITunerBinder.Companion.TunerId val tunerId: Int,
        type: PlayType,
        val channel: TnChannel,
        var port: Int? = null,
        var url: String? = port?.let { "$URL_FIXED$it" }
    ) {
        companion object {
            private const val TAG = "Slot"
            private const val LOCAL_HOST = "127.0.0.1"
            private const val URL_FIXED = "udp://$LOCAL_HOST:"
        }

        // The setter is private, so the type can only change through changeType, which swapPipData
        // uses.
        var type: PlayType = type
            private set

        // Rebuilds url from the current port.
        fun generateUrl(): String {
            url = "$URL_FIXED$port"
            return url!!
        }

        fun changeType(type: PlayType) {
            this.type = type
        }

        // The port is stored before the binder call, so isBroadcasting and stopBroadcast use it
        // afterwards.
        fun startBroadcast(port: Int) {
            this.port = port
            Clog.r(TAG, "startBroadcast - $this")
            TunerBinder.startBroadcast(
                tunerId,
                channel.freq.toLong(),
                channel.netId,
                channel.tsId,
                channel.id,
                port
            )
        }

        // Does nothing without a port. The port is kept after the stop.
        fun stopBroadcast() {
            port?.let { port ->
                Clog.r(TAG, "stopBroadcast - $this")
                TunerBinder.stopBroadcast(tunerId, port)
            }
        }

        override fun toString(): String {
            return "Slot[$type, $channel, tunerId:$tunerId, port:$port, url:$url]"
        }
    }

    /**
     * Both slots are looked up before either is renamed. Otherwise the second lookup would find
     * the slot that was just renamed. Only the type labels swap: tuners, channels and ports stay.
     */
    fun swapPipData() {
        val mainSlot = getSlot(PlayType.MAIN)
        val pipSlot = getSlot(PlayType.PIP)

        mainSlot?.changeType(PlayType.PIP)
        pipSlot?.changeType(PlayType.MAIN)

        if (DEBUG) Clog.d(
            TAG,
            "swapPipData end - main slot: ${getSlot(PlayType.MAIN)}, pip slot: ${getSlot(PlayType.PIP)}"
        )
    }

    /**
     * require throws IllegalArgumentException when no tuner has the id.
     */
    fun getTuner(@ITunerBinder.Companion.TunerId id: Int): Tuner {
        val ret = getTuner { t -> t.id == id }
        require(ret != null)
        return ret
    }

    private fun getTuner(predicate: (Tuner) -> Boolean): Tuner? {
        tuners.forEach { tuner ->
            if (predicate(tuner)) {
                return tuner
            }
        }
        return null
    }

    fun getTuner(playType: PlayType): Tuner? {
        tuners.forEach { tuner ->
            if (tuner.getSlot(playType) != null) {
                return tuner
            }
        }
        return null
    }

    fun getSlot(playType: PlayType): Slot? {
        tuners.forEach { tuner ->
            tuner.getSlot(playType)?.let { slot ->
                return slot
            }
        }
        return null
    }

    fun getSlot(channel: TnChannel): Slot? {
        tuners.forEach { tuner ->
            tuner.getSlot(channel)?.let { slot ->
                return slot
            }
        }
        return null
    }

    fun removeSlot(playType: PlayType) {
        tuners.forEach { tuner ->
            tuner.removeSlot(playType)
        }
    }

    /**
     * Returns the first tuner with a different id, which is the other one when there are two.
     */
    private fun getOther(tuner: Tuner): Tuner {
        tuners.forEach { tunerData ->
            if (tuner.id != tunerData.id) {
                return tunerData
            }
        }
        throw IllegalStateException("getOther - couldn't found tuner")
    }

    /**
     * RECORD reuses the tuner of the existing RECORD slot. Other types first remove their old slot
     * from every tuner, then add a port-less slot to the tuner getAvailableTuner picks. The binder
     * is asked to tune only when that tuner is not already locked on the frequency channel. The
     * tuner is returned only in the already-locked case, so null means a tune was requested.
     */
    fun tuneWithBroadcast(
        type: PlayType,
        channel: TnChannel,
        frequencyChannel: FrequencyChannel,
        isDualTuner: Boolean
    ): Tuner? {
        val log = StringBuilder("tuneWithBroadcast - ")

        //Available Tuner
        val targetTuner = if (type == PlayType.RECORD) {
            val recSlot = requireNotNull(getSlot(PlayType.RECORD))
            require(recSlot.channel == channel) {
                "tuneWithBroadcast - prev rec slot does not removed - $tuners"
            }
            getTuner(recSlot.tunerId)
        } else {
            // Removing first can leave the old tuner empty, so getAvailableTuner may pick it
            // again.
            removeSlot(type)
            getAvailableTuner(type, channel, frequencyChannel, isDualTuner).apply {
                addSlot(type, channel)
            }
        }
        // Recorded before tuning, so later getAvailableTuner calls match this tuner.
        targetTuner.frequencyChannel = frequencyChannel

        // Tuning
        val freqChangedTuner: Tuner?
        if (!TunerBinder.isLocked(targetTuner.id, frequencyChannel)) {
            log.append("request tune")
            TunerBinder.tune(
                targetTuner.id,
                frequencyChannel.getRealFrequency(),
                frequencyChannel.getRealBandWidth()
            )
            freqChangedTuner = null
        } else {
            freqChangedTuner = targetTuner
            log.append("already locked")
        }

        Clog.r(
            TAG,
            log.append(
                " - $type, $channel " +
                        "freq channel: $frequencyChannel, targetTuner id: ${targetTuner.id}, tuners: ${tunersToString()}"
            ).toString()
        )
        return freqChangedTuner
    }

    /**
     * Reuses the port of any slot on the chosen tuner that has the same channel, so RECORD joins
     * that slot's stream.
     */
    fun addRecordSlot(
        channel: TnChannel,
        frequencyChannel: FrequencyChannel,
        isDualTuner: Boolean
    ) {
        val type = PlayType.RECORD
        val tuner = getAvailableTuner(type, channel, frequencyChannel, isDualTuner)
        val port = tuner.getSlot(channel)?.port
        tuner.addSlot(type, channel, port)
    }

    /**
     * In dual mode, it prefers a tuner already on the frequency channel, then the first tuner with
     * no slots, and otherwise throws. For example, with tuner 0 on F1 holding MAIN and tuner 1
     * empty, a request for F2 gets tuner 1. In single mode it always returns tuner 0.
     */
    private fun getAvailableTuner(
        type: PlayType,
        channel: TnChannel,
        frequencyChannel: FrequencyChannel,
        isDualTuner: Boolean
    ): Tuner {
        val ret = if (isDualTuner) {
            tuners.firstOrNull { it.frequencyChannel == frequencyChannel }
                ?: tuners.firstOrNull { it.slots.isEmpty() }
                ?: throw IllegalStateException("$type not available $channel, $tuners")
        } else {
            getTuner(0)
        }

        Clog.r(
            TAG,
            "getAvailableTuner - ret:$ret, $type, $channel, $frequencyChannel, isDualTuner:$isDualTuner"
        )
        return ret
    }

    fun tunersToString(): String {
        return tuners.toString()
    }

    /**
     * Each call queries the binder for every tuner's current broadcast status.
     */
    fun broadStatusToString() : String {
        var ret = ""
        tuners.forEach { tuner ->
            ret += "[id: ${tuner.id}, " +
                    "${TunerBinder.getBroadcastStatusList(tuner.id)}]"
        }
        return ret
    }
}
