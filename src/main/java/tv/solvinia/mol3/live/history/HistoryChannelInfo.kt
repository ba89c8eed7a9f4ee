/*
 * Holds one watch-history entry: the channel uid is fixed, while the group uid and stream URL can
 * be changed in place by HistoryMgr. There is no equals override, so list removal matches by
 * identity.
 */
package tv.solvinia.mol3.live.history

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group

class HistoryChannelInfo(
    var groupUid: Group.Uid,
    val channelUid: Channel.Uid,
    var channelUrl: String
) {

    override fun toString(): String {
        return "HistoryChannelInfo{${groupUid.toFullString()}" +
                ", ${channelUid.toFullString()}" +
                ", channelUrl:$channelUrl}"
    }
}
