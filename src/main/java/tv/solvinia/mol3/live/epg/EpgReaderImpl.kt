/*
 * Picks the EPG source by channel type. OTT channels query Wrapper.epg, tuner channels query
 * TunerMgr, and any other channel gets a new empty list.
 */
package tv.solvinia.mol3.live.epg

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.wrapper.Wrapper

class EpgReaderImpl @JvmOverloads constructor(
        fromTag: String,
        callback: Listener,
        withDesc: Boolean,
        showTestLog: Boolean = false
) : EpgReader(fromTag, callback, withDesc, showTestLog) {

    override fun getRawEpg(channel: Channel, count: Int, time: Long): List<Epg> {
        return when (channel) {
            is OttChannel -> {
                // Passes both the current clock and the caller's time, with the constructor's
                // withDesc.
                Wrapper.epg.getEpg(channel, count, System.currentTimeMillis(), time, withDesc)
            }
            is TnChannel -> {
                // Only the current clock reaches the tuner; the caller's time is not forwarded.
                TunerMgr.get().getEpg(channel, count, System.currentTimeMillis(), withDesc)
            }
            else -> {
                ArrayList<Epg>()
            }
        }
    }

    override fun getRawEpg(channel: Channel, fromEpgCheckThread: Boolean, withDesc: Boolean): List<Epg> {
        return when (channel) {
            is OttChannel -> {
                Wrapper.epg.getEpg(channel.uid, fromEpgCheckThread, withDesc)
            }
            is TnChannel -> {
                // Neither flag reaches the tuner lookup.
                TunerMgr.get().getEpg(channel)
            }
            else -> {
                ArrayList<Epg>()
            }
        }
    }

}
