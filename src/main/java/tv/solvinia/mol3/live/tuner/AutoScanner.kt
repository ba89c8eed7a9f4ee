/*
 * Runs a channel scan over a queue of frequency channels, one channel at a time. The head channel
 * is tuned, and a lock callback for it dequeues it: on lock it is scanned, and otherwise the scan
 * moves to the next channel. tuneListener is registered in start and unregistered when the queue
 * empties, on stop, or when the tuner manager is not bound. Channels reported through NIT join the
 * same queue, and progress, found services and the outcome go to each registered OnScanListener.
 */
package tv.solvinia.mol3.live.tuner

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog

class AutoScanner {

    companion object {
        private const val TAG = "AutoScanner_Tuner"
    }

    interface OnScanListener {
        fun onTuneStarted(ch: FrequencyData.FrequencyChannel, totalCount: Int, remainCount: Int)
        fun onTuneEnded(ch: FrequencyData.FrequencyChannel, totalCount: Int, remainCount: Int)
        fun onChannelSearched(chNum: Int, name: String, netId: Int, tsId: Int, isHd: Boolean)
        fun onEnded(isStopped: Boolean)
        fun onFailed()
    }

    /**
     * Set by start; because it is lateinit, calling addNitAddedChannel before any start throws.
     */
    private lateinit var country: DvbCountry
    private var nitEnabled: Boolean = false
    /**
     * Grows as NIT channels are appended, so listeners can see the total rise during a scan.
     */
    private var totalChannelCount: Int = 0

    /**
     * Channels still to tune, with the head being the one in progress; it is the caller's own
     * list, so the caller sees it shrink.
     */
    private var channels: MutableList<FrequencyData.FrequencyChannel> = mutableListOf()
    /**
     * Holds every frequency queued in this run; entries stay after a channel is dequeued, so a NIT
     * report for a frequency already scanned is not queued again.
     */
    private var channelsMap = mutableMapOf<Int, FrequencyData.FrequencyChannel>()

    /**
     * Copy-on-write, so notification loops iterate a snapshot and a listener may unregister itself
     * inside a callback.
     */
    private val autoScanListeners by lazy { CopyOnWriteArrayList<OnScanListener>() }

    private var tuneListener = object : TunerBinder.OnTuneListener {
        override fun onBroadcastStateChanged(
            tunerId: Int,
            state: Int,
            freq: Long,
            netId: Int,
            tsId: Int,
            sId: Long,
            port: Int
        ) {}

        override fun onLockStateChanged(
            @ITunerBinder.Companion.TunerId tunerId: Int,
            @ITunerBinder.Companion.TunerLockState state: Int,
            freq: Long,
            bandWidth: Int
        ) {
            Clog.d(TAG, "onLockStateChanged - state: ${ITunerBinder.lockStateToString(state)}, freq: $freq")
            // Converts the reported values so they can be compared with the frequency field of
            // queued channels.
            handleLockStateChanged(state,
                FrequencyData.FrequencyChannel.getSimpleFrequency(freq),
                FrequencyData.FrequencyChannel.getSimpleBandwidth(bandWidth))
        }

        override fun onScanCollected(
            @ITunerBinder.Companion.TunerId tunerId: Int,
            channelFreq: Long,
            channelNum: Int,
            channelName: String?,
            networkId: Int,
            serviceId: Int,
            isHdChannel: Boolean
        ) {
            Clog.d(TAG, "onScanCollected - frequency: $channelFreq, name: $channelName")
            autoScanListeners.forEach {
                it.onChannelSearched(channelNum, channelName.orEmpty(), networkId, serviceId, isHdChannel)
            }
        }

        override fun onScanDone(@ITunerBinder.Companion.TunerId tunerId: Int, frequency: Long, bandwidth: Int) {
            Clog.d(TAG, "onScanDone - frequency: $frequency, bandWidth: $bandwidth")
            tuneForScan()
        }

        override fun onNitChannelAdded(tunerId: Int, frequency: Long, bandWidth: Int) {
            Clog.d(TAG, "onNitChannelAdded - frequency: $frequency, bandWidth: $bandWidth")
            addNitAddedChannel(frequency, bandWidth)
        }
    }

    private fun handleLockStateChanged(lockState: Int, frequency: Int, bandWidth: Int) {
        val channel = findFrequencyChannel(frequency)
        Clog.r(TAG, "handleLockStateChanged - state: ${ITunerBinder.lockStateToString(lockState)}, freq: $frequency, freq channel: $channel")

        // Only a lock report for the queue head counts; reports for other frequencies are logged
        // and ignored. On an empty queue findFrequencyChannel returns null, so channels[0] is
        // never reached.
        if (channel != null && channels[0] == channel) {
            // remainCount still includes this channel: with three queued, the first reports (3, 3)
            // and the next onTuneStarted reports (3, 2).
            autoScanListeners.forEach { scanListener ->
                scanListener.onTuneEnded(channel, totalChannelCount, channels.size)
            }
            channels.remove(channel)

            // 10: tuner locked
            if (lockState == 10) {
                Clog.r(TAG, "start scan - freq: $frequency, bandwidth: $bandWidth")
                TunerBinder.scan(channel.getRealFrequency(), channel.getRealBandWidth(), nitEnabled)
            } else {
                tuneForScan()
            }
        } else {
            Clog.e(TAG, "unknown channel: $channel")
        }
    }

    /**
     * Resets per-run state and starts on the first channel; an empty list ends at once with
     * onEnded(false).
     */
    fun start(country: DvbCountry, nitEnabled: Boolean, channels: MutableList<FrequencyData.FrequencyChannel>) {
        Clog.r(TAG, "auto scan start - $country, channels size: ${channels.size}")
        if (TunerMgr.DEBUG) {
            Clog.r(TAG, "auto scan start - $channels")
        }

        this.country = country
        TunerBinder.setCountry(country.index)
        this.nitEnabled = nitEnabled
        TunerBinder.registerTuneListener(tuneListener)

        this.channels = channels
        this.totalChannelCount = channels.size
        channelsMap.clear()

        channels.forEach {
            if (TunerMgr.DEBUG) {
                Clog.r(TAG, "auto scan start freq: ${it.frequency}")
            }
            channelsMap[it.frequency] = it
        }

        tuneForScan()
    }

    /**
     * With the queue empty, a lock report arriving before unregistration finds no head channel to
     * act on.
     */
    fun stop() {
        Clog.r(TAG, "stop auto scan")
        channels.clear()
        scanEnded(true)
    }

    private fun findFrequencyChannel(frequencyValue: Int): FrequencyData.FrequencyChannel? {
        return channels.firstOrNull {it.frequency == frequencyValue}
    }

    /**
     * An already locked tuner is handled like a fresh lock report; otherwise tuner 0 is tuned and
     * the lock callback continues the loop. If the tuner manager is not bound, the queue is
     * dropped and listeners get onFailed instead of onEnded.
     */
    private fun tuneForScan() {
        Clog.d(TAG, "tune for scan -----------------------------------------------------")
        if (channels.isEmpty()) {
            scanEnded(false)
        } else {
            if (TunerMgr.get().isBound) {
                val channel = channels[0]
                autoScanListeners.forEach {
                    it.onTuneStarted(channel, totalChannelCount, channels.size)
                }

                val tunerStatus = TunerBinder.getLockStatus(0)
                if (tunerStatus?.isLocked(channel) == true) {
                    Clog.d(TAG, "tune for scan - already locked")
                    handleLockStateChanged(10, channel.frequency, channel.bandwidth)
                } else {
                    Clog.d(TAG, "tune for scan - tune")
                    TunerBinder.tune(0, channel.getRealFrequency(), channel.getRealBandWidth())
                }
            } else {
                Clog.r(TAG, "scan failed")
                channels.clear()
                TunerBinder.unregisterTuneListener(tuneListener)
                autoScanListeners.forEach {
                    it.onFailed()
                }
            }
        }
    }

    private fun scanEnded(isStopped: Boolean) {
        Clog.r(TAG, "auto scan ended")
        TunerBinder.unregisterTuneListener(tuneListener)
        autoScanListeners.forEach {
            it.onEnded(isStopped)
        }
    }

    /**
     * Accepts only a frequency and bandwidth that exactly match an entry in the current country's
     * table, else require throws IllegalArgumentException. A new FrequencyChannel with the same
     * values is appended and counted in the total.
     */
    fun addNitAddedChannel(frequency: Long, bandwidth: Int) {
        val channel = Frequency.getFrequencyChannel(country, frequency)
        require(channel != null && channel.getRealFrequency() == frequency && channel.getRealBandWidth() == bandwidth)
        Clog.d(TAG, "addNitAddedChannel - $channel")

        if (!channelsMap.containsKey(channel.frequency)) {
            val copyChannel = FrequencyData.FrequencyChannel(
                channel.channelNumber, channel.frequency, channel.bandwidth)
            channels.add(copyChannel)
            channelsMap[copyChannel.frequency] = copyChannel
            totalChannelCount++
            Clog.d(TAG, "addNitAddedChannel success")
        } else {
            Clog.d(TAG, "addNitAddedChannel duplicate")
        }
    }

    /**
     * A listener already in the list is skipped, so each one gets one callback per event.
     */
    fun registerOnScanListener(listener: OnScanListener) {
        if (!autoScanListeners.contains(listener)) {
            autoScanListeners.add(listener)
        }
    }

    fun unregisterOnScanListener(listener: OnScanListener) {
        autoScanListeners.remove(listener)
    }

}
