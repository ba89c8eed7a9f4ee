/*
 * Records a live channel in history by packing the server, stream, group, URL and network ids into
 * a LiveHistoryEntity.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity

internal suspend fun runAddHistory(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    groupId: Int,
    groupUid: String,
    channelUrl: String,
    netId: Int,
    tpId: Int,
    tsId: Int
) {
    // Storage goes through LiveDbMgr.insertHistoryByRule rather than a direct DAO insert; the
    // leading 0 fills the entity's first field.
    LiveDbMgr.insertHistoryByRule(
        LiveHistoryEntity(
            0,
            serverId,
            channelType,
            streamId,
            groupId,
            groupUid,
            channelUrl,
            netId,
            tpId,
            tsId
        )
    )
}
