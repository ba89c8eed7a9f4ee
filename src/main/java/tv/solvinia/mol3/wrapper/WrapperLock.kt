/*
 * Stores and reads per-server channel lock options through LiveDbMgr, mapping a Channel's server,
 * group, stream and tuner net/tp/ts ids to database fields and back into Channel.Uid values.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.live.LiveDbMgr

class WrapperLock {
    fun setLockChannel(channel: Channel, lock: Boolean) {
        LiveDbMgr.setOptChannelLock(
            serverId = channel.serverId,
            channelType = Wrapper.toDbStreamType(channel.streamType),
            streamId = channel.id,
            groupId = channel.groupId,
            tunerNetId = channel.netId,
            tunerTpId = channel.tpId,
            tunerTsId = channel.tsId,
            locked = lock
        )
    }

    fun getLockChannelUidList(serverId: Int) : ArrayList<Channel.Uid> {
        val list = arrayListOf<Channel.Uid>()
        LiveDbMgr.getOptChannelLocks(serverId).forEach {
            // Each lock row becomes a uid built from the same fields setLockChannel stored, so a
            // server with no locks yields an empty list.
            list.add(Channel.from(
                serverId = it.serverId,
                groupId = it.groupId,
                channelId = it.streamId,
                streamType = StreamType.from(it.channelType),
                netId = it.tunerNetId,
                tpId = it.tunerTpId,
                tsId = it.tunerTsId
            ))
        }
        return list
    }
}
