/*
 * Chooses the description source by channel kind. OTT channels use the wrapper's EPG service, and
 * tuner channels query TunerMgr at the program's start time.
 */
package tv.solvinia.mol3.live.epg

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.wrapper.Wrapper

class DescReaderImpl(callback: Listener) : DescReader(callback) {
    override fun getRawDesc(channel: Channel, epg: Epg): String {
        when (channel) {
            is OttChannel -> {
                return Wrapper.epg.getDesc(epg)
            }
            is TnChannel -> {
                // Only the first returned entry is used.
                val epgList = TunerMgr.get().getEpg(channel, 1, epg.startTimeMs, true)
                if (epgList.isNotEmpty()) { // always get first epg data
                    return epgList[0].description
                }
            }
        }
        // Any other channel type, or a tuner query with no entries, yields an empty description.
        return ""
    }
}
