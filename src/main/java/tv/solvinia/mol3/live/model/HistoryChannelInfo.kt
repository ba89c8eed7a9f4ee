/*
 * Records a channel by its group and channel identifiers, plus a stream URL that can be changed
 * later.
 */
package tv.solvinia.mol3.live.model

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group

class HistoryChannelInfo(val groupUid: Group.Uid, val channelUid: Channel.Uid, var channelUrl: String) {

    /**
     * Prints both identifiers in their full string form, followed by the URL.
     */
    override fun toString(): String {
        return "HistoryChannelInfo{${groupUid.toFullString()}, ${channelUid.toFullString()}, channelUrl:$channelUrl}"
    }
}
