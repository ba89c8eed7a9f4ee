/*
 * Changes the group id and group uid stored on history entries through two overloads that pass
 * their arguments straight to the history DAO.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateHistoryGroup(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    groupId: Int,
    groupUid: String,
) {
    MolProvider.liveDb.historyDao.updateGroup(serverId, channelType, streamId, groupId, groupUid)
}

/**
 * This overload also passes netId, tpId and tsId to the DAO update, together with server, channel
 * type and stream id.
 */
internal fun updateHistoryGroup(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    netId: Int,
    tpId: Int,
    tsId: Int,
    groupId: Int,
    groupUid: String
) {
    with(MolProvider.liveDb) {
        return historyDao.updateGroup(serverId, channelType, streamId, netId, tpId, tsId, groupId, groupUid)
    }
}
