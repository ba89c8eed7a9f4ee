/*
 * Chooses the next channel to switch to, either a neighbour in the main channel list or a channel
 * to show in picture-in-picture. It skips channels that are dummies or already live, and channels
 * the tuners cannot play alongside the current live and recording channels. browseMain walks one
 * list in a circle up or down, and browsePip walks the displayed TV groups starting from the live
 * group. Both ask isBrowseAvailable, which uses the companion's checks to compare tpId values with
 * the recording channel from LiveMgr's record controller.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.live.tuner.TunerMgr

class ChannelBrowser {
    enum class BrowseResult {
        FOUND,
        NOT_FOUND,
        /**
         * Reported when at least one candidate was rejected only because it cannot play alongside
         * the recording.
         */
        NOT_FOUND_BY_RECORD
    }

    data class BrowseDataMain(
        val ret: BrowseResult,
        val channel: Channel?
    )

    data class BrowseDataPip(
        val group: Group,
        val channel: Channel
    )

    fun browseMain(group: Group, stdChannel: Channel, channelList: List<Channel>, isUp: Boolean): BrowseDataMain {
        Clog.d(TAG, "browseMain - ${group}, stdChannel:${stdChannel}, channel size:${channelList.size}, goUp:${isUp}")
        var ret = BrowseResult.NOT_FOUND

        /**
         * Lists with zero or one channel give NOT_FOUND without checking anything.
         */
        if (1 < channelList.size) {
            val groupSize = channelList.size
            var stdIdx = channelList.indexOf(stdChannel)
            // Visits every other channel once; for example, with 5 channels and stdChannel at
            // index 0, up checks 1,2,3,4 and down checks 4,3,2,1.
            for (i in 0 until groupSize - 1) {
                if (isUp) {
                    stdIdx++
                } else {
                    // Adding groupSize - 1 steps back one place modulo groupSize, so the index
                    // never goes negative.
                    stdIdx += groupSize - 1
                }

                val channel = channelList[stdIdx % groupSize]

                val resultReason = isBrowseAvailable(channel, PlayType.MAIN)
                if (BrowseResult.FOUND == resultReason) {
                    return BrowseDataMain(
                        BrowseResult.FOUND,
                        channel
                    )
                } else if (BrowseResult.NOT_FOUND_BY_RECORD == resultReason) {
                    // The search goes on, and if nothing is found the result stays
                    // NOT_FOUND_BY_RECORD even when other candidates failed for different reasons.
                    ret = BrowseResult.NOT_FOUND_BY_RECORD
                }
            }
        }
        return BrowseDataMain(ret, null)
    }

    fun browsePip(): BrowseDataPip? {
        val liveGroup = LiveMgr.get().getLiveGroup()
        val liveChannel = LiveMgr.get().getLiveChannel()
        val groupList = LiveMgr.get().getGroupListDisplayed(StreamType.TV)
        val groupSize = groupList.size
        var stdGroupIdx = groupList.indexOf(liveGroup)
        // Adult OTT groups are skipped unless the live group is itself an adult group.
        val isAdultIncluded : Boolean = (liveGroup is OttGroup) && liveGroup.isAdult
        Clog.d(TAG,"browsePip - live group/channel:${liveGroup}/${liveChannel}")
        // Start at the live group and walk forward through all displayed groups
        for (i in stdGroupIdx until groupSize + stdGroupIdx) {
            val group = groupList[(i) % groupSize]
            if (!isAdultIncluded && (group is OttGroup) && group.isAdult) {
                continue
            }

            // Groups with the favourite filter on are searched only among their favourite
            // channels, in their original order.
            var channels = if (ChannelListAdapter.isFavFiltered(group)) extractFavChannels(group.channels) else group.channels
            Clog.d(TAG, "browsePip - ${group}, channel size:${channels.size}")
            if (channels.isEmpty()) {
                continue
            }

            // In the live group, start right after the live channel
            var stdIdx : Int = if (liveGroup == group) (channels.indexOf(liveChannel) + 1) else 0
            val groupSize = channels.size

            // For example, with 4 channels and the live channel at 2, indices 3,0,1,2 are checked;
            // the live channel comes last and is rejected as live.
            for (i in stdIdx until groupSize + stdIdx) {
                val channel = channels[(i) % groupSize]
                if (BrowseResult.FOUND == isBrowseAvailable(channel, PlayType.PIP)) {
                    return BrowseDataPip(
                        group,
                        channel
                    )
                }
            }
        }

        return null
    }

    private fun isBrowseAvailable(channel: Channel, type: PlayType): BrowseResult {
        // Dummy channels and the channel already playing are never offered.
        if (LiveMgr.isDummyChannel(channel)) {
            return BrowseResult.NOT_FOUND
        }

        if (LiveMgr.get().isLive(channel)) {
            // find next channel
            return BrowseResult.NOT_FOUND
        }

        when (type) {
            PlayType.MAIN -> {
                // The channel already shown in PiP is not offered for main playback.
                if (LiveMgr.get().isLivePip(channel)) {
                    return BrowseResult.NOT_FOUND
                }

                // A conflict with the recording gives NOT_FOUND_BY_RECORD, so browseMain can tell
                // the user why no channel was found.
                return if (isAvailableAtTheSameTime(channel, LiveMgr.getRecController().getRecChannel())) BrowseResult.FOUND else BrowseResult.NOT_FOUND_BY_RECORD
            }

            PlayType.PIP -> return if (isPipAvailable(channel, LiveMgr.get().getLiveChannel(), LiveMgr.getRecController().getRecChannel())) {
                BrowseResult.FOUND
            } else {
                BrowseResult.NOT_FOUND
            }
            else -> throw java.lang.IllegalArgumentException("invalid play type")
        }
    }

    private fun extractFavChannels(channels: List<Channel>) : List<Channel> {
        val ret = ArrayList<Channel>()
        channels.forEach {
            if (it.isFav()) {
                ret.add(it)
            }
        }
        return ret
    }

    companion object {
        private const val TAG = "ChannelBrowser"

        @JvmStatic
        fun isPipAvailable(targetChannel: Channel, stdChannel: Channel, recChannel: Channel?): Boolean {
            // Channels that are not tuner channels are always allowed.
            if (!targetChannel.isTuner) {
                return true
            }
            // Unavailable when the tuners in use cannot also serve the target channel
            return if (!TunerMgr.isDualTuner) {
                // With one tuner, PiP is blocked when the live channel is a tuner channel and the
                // target is the recording channel or has a different tpId from live.
                !(stdChannel.isTuner && (targetChannel == recChannel || stdChannel.tpId != targetChannel.tpId))
            } else {
                // With two tuners, PiP is blocked only when live and recording are tuner channels
                // on different tpIds, the target's tpId differs from live's, and the target is the
                // recording channel or also differs from the recording's tpId.
                !(stdChannel.isTuner && recChannel != null && recChannel.isTuner && recChannel.tpId != stdChannel.tpId && targetChannel.tpId != stdChannel.tpId && (targetChannel == recChannel || targetChannel.tpId != recChannel.tpId))
            }
        }

        @JvmStatic
        fun needStopPip(live: Channel, pip: Channel?, rec: Channel?): Boolean {
            var needStopPip = live is TnChannel
            // PiP must stop when live is a tuner channel and PiP shows the same channel, or PiP is
            // a tuner channel on another tpId and there is one tuner or a recording on a third
            // tpId.
            needStopPip = needStopPip && (live == pip || pip is TnChannel && pip.tpId != live.tpId && (!TunerMgr.isDualTuner || rec is TnChannel && rec.tpId != pip.tpId && rec.tpId != live.tpId))
            return needStopPip
        }

        @JvmStatic
        fun isAvailableAtTheSameTime(channel: Channel?, recChannel: Channel?): Boolean {
            // A conflict is possible only when both are tuner channels on different tpIds, and
            // then the result depends on whether a second tuner exists.
            return if (channel is TnChannel && recChannel is TnChannel && channel.tpId != recChannel.tpId) {
                return TunerMgr.get().isDualTuner()
            } else true
        }
    }
}
