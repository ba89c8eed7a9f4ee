/*
 * Replaces the stored favorite channels of each given fav group with that group's new list, and
 * logs the elapsed time. All groups are handled inside one liveDb transaction, so each group's
 * delete and insert are applied together, and an exception part way rolls back every group.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

/**
 * fav 그룹의 채널 삭제 후 즉시 다시 추가
 */
internal class FavGroupChannelReplacer(
    private val updateList: List<LiveFavoriteChannelEntity.FavGroupData>,
) {
    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        MClog.d("LiveDbMgr", "replaceFavGroupChannels start")

        MolProvider.liveDb.runInTransaction {
            updateList.forEach {
                // 기존 채널 삭제
                MClog.d("LiveDbMgr", "replaceFavGroupChannels delete channel in favGroup(${it.favGroupId})")
                // The group is cleared by channelType and favGroupId first, so channels dropped
                // from the new list do not remain.
                MolProvider.liveDb.favChannelDao.deleteAllInGroup(it.channelType, it.favGroupId)

                // 새로운 채널 추가
                val channelItems = mutableListOf<LiveFavoriteChannelEntity>()
                it.favChannels.forEach { favChannel ->
                    val channel = favChannel.favChannel
                    // Each row takes favGroupId from the group and position from the wrapper
                    // rather than the channel, with -1 fixed in the field after it.
                    val entity = LiveFavoriteChannelEntity(
                        0,
                        it.favGroupId,
                        channel.serverId,
                        channel.channelType,
                        channel.streamId,
                        channel.groupId,
                        channel.netId,
                        channel.tpId,
                        channel.tsId,
                        favChannel.position,
                        -1,
                        channel.name,
                        channel.logo,
                        channel.adult,
                    )
                    channelItems.add(entity)
                }

                // A group whose new list is empty is left with no channels, and no insert call is
                // made.
                if (channelItems.isNotEmpty()) {
                    MClog.d(
                        "LiveDbMgr",
                        "replaceFavGroupChannels insert channel - favGroupId:${it.favGroupId}, channel count:${channelItems.size}",
                    )
                    MolProvider.liveDb.favChannelDao.insert(channelItems)
                }
            }
        }

        MClog.d("LiveDbMgr", "replaceFavGroupChannels end time:${System.currentTimeMillis() - startTime}")
    }
}
