/*
 * Bridges the in-memory favorite groups and channels to the LiveDbMgr store, keeping no state of
 * its own beyond the log tag. Writes turn each FavGroup's stream type into its database form with
 * Wrapper.toDbStreamType and each Channel into a ChannelData key, then make one LiveDbMgr call.
 * Reads rebuild FavGroup and FavChannelDbData values from rows with StreamType.from. Bulk rewrites
 * go through toGroupEntityData, which stores display order as the list index and hidden channels
 * as position -1.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

class WrapperFav {

    companion object {
        private const val TAG = "WrapperFav"

        /**
         * Builds a row for one channel in a favorite group; the channel's own fields go into the
         * row, and the caller supplies its slot as position.
         */
        fun toEntity(favGroupId: Int, channel: Channel, position: Int): LiveFavoriteChannelEntity =
            LiveFavoriteChannelEntity(
                0, favGroupId, channel.serverId, Wrapper.toDbStreamType(channel.streamType),
                channel.id, channel.groupId, channel.netId, channel.tpId,
                channel.tsId, position, -1
            )

        /**
         * The server, group and stream ids come from channel.uid, not from the matching plain
         * fields that toEntity reads. The database uses this key to find the channel in add,
         * delete, swap and position calls.
         */
        private fun toChannelData(channel: Channel): LiveFavoriteChannelEntity.ChannelData = LiveFavoriteChannelEntity.ChannelData(
            serverId = channel.uid.serverId, groupId = channel.uid.groupId, streamId = channel.uid.channelId,
            channelType = Wrapper.toDbStreamType(channel.uid.streamType), netId = channel.netId,
            tpId = channel.tpId, tsId = channel.tsId, name = channel.name
        )

        /**
         * Turns one group into the payload for replace or bulk-position calls.
         */
        private fun toGroupEntityData(group: FavGroup, hiddenChannels: ArrayList<Channel>?): LiveFavoriteChannelEntity.FavGroupData {
            val channels = ArrayList<LiveFavoriteChannelEntity.FavChannelData>()
            // The list index becomes the stored position, so the order of group.channels is the
            // saved order. For example, channels [A, B, C] are stored as 0, 1, 2.
            for (i in 0 until group.channels.size) {
                channels.add(LiveFavoriteChannelEntity.FavChannelData(toChannelData(group.channels[i]), i))
            }

            // Hidden channels are stored with position -1
            hiddenChannels?.let {
                for (channel in hiddenChannels) {
                    channels.add(LiveFavoriteChannelEntity.FavChannelData(toChannelData(channel), -1))
                }
            }

            return LiveFavoriteChannelEntity.FavGroupData(group.id, Wrapper.toDbStreamType(group.streamType), channels)
        }
    }

    /**
     * One favorite channel as read back from the database, with the display fields that the query
     * returns.
     */
    data class FavChannelDbData(val favGroupUid: Group.Uid, val channelUid: Channel.Uid, val position: Int,
        val name: String, val logoUrl: String, val isAdult: Boolean)

    /**
     * Pairs a group with its hidden channels for updateGroupChannelsPosition. When hiddenChannels
     * is null, only the visible channels are written.
     */
    data class FavGroupToDb(val favGroup: FavGroup, val hiddenChannels: ArrayList<Channel>?= null)

    fun addFavGroup(favGroup: FavGroup) {
        Log.i(TAG, "addFavGroup - $favGroup")
        LiveDbMgr.addFavGroup(Wrapper.toDbStreamType(favGroup.streamType), favGroup.id, favGroup.name, favGroup.position)
    }

    fun updateFavGroupName(favGroup: FavGroup, name: String) {
        LiveDbMgr.updateFavGroupName(Wrapper.toDbStreamType(favGroup.streamType), favGroup.id, name)
    }

    /**
     * The positions are crossed: fromGroup is stored at toPosition and toGroup at fromPosition,
     * so the two groups trade the given slots.
     */
    fun updateFavGroupPosition(fromGroup: FavGroup, fromPosition: Int, toGroup: FavGroup, toPosition: Int) {
        LiveDbMgr.updateFavGroupPosition(Wrapper.toDbStreamType(fromGroup.streamType), fromGroup.id, toPosition )
        LiveDbMgr.updateFavGroupPosition(Wrapper.toDbStreamType(toGroup.streamType), toGroup.id, fromPosition)
    }

    fun removeFavGroup(group: FavGroup) {
        LiveDbMgr.deleteFavGroup(Wrapper.toDbStreamType(group.streamType), group.id)
    }

    /**
     * Builds one FavGroup per row in the order LiveDbMgr returns them. Stream types are rebuilt
     * with StreamType.from.
     */
    fun getFavGroups(): List<FavGroup> {
        val favGroups = ArrayList<FavGroup>()
        val rowData = LiveDbMgr.getFavoriteGroups()
        Log.d(TAG, "getFavGroups - row data:$rowData")

        rowData.forEach tag@{
            favGroups.add(FavGroup(it.groupId, StreamType.from(it.channelType), it.groupName, it.position))
        }
        return favGroups
    }

    fun getFavChannelDbData(): List<FavChannelDbData> {
        val channels = ArrayList<FavChannelDbData>()
        LiveDbMgr.getFavoriteChannels().forEach tag@{
            // Every group uid here gets the constant 32768 as its first field. Both the group uid
            // and the channel uid take their stream type from the row's channelType. A row is
            // marked adult only when its adult column equals 1.
            channels.add(FavChannelDbData(Group.Uid(32768, it.favGroupId, StreamType.from(it.channelType)),
                Channel.from(it.serverId, it.groupId, it.streamId, StreamType.from(it.channelType),
                    it.tunerNetId, it.tunerTpId, it.tunerTsId), it.position, it.name, it.logo, it.adult == 1))
        }
        return channels
    }

    fun addChannel(favGroup: FavGroup, channel: Channel) {
        LiveDbMgr.addFavChannel(favGroup.id, toChannelData(channel))
    }

    fun removeChannel(favGroup: FavGroup, channel: Channel) {
        LiveDbMgr.deleteFavChannel(favGroup.id, toChannelData(channel))
    }

    /**
     * The first overload deletes by favorite group and stream type, the second by source server
     * and group, and the third by server alone.
     */
    fun removeChannels(favGroup: FavGroup) {
        LiveDbMgr.deleteFavChannelsByFavGroup(favGroup.id, Wrapper.toDbStreamType(favGroup.streamType))
    }

    fun removeChannels(ottGroup: OttGroup) {
        LiveDbMgr.deleteFavChannelsByGroup(ottGroup.serverId, ottGroup.id)
    }

    fun removeChannels(serverId: Int) {
        LiveDbMgr.deleteFavChannels(serverId)
    }

    fun removeAllGroupsAndChannels() {
        LiveDbMgr.deleteFavGroupNChannels()
    }

    fun swapFavChannelPosition(favGroup: FavGroup, fromChannel: Channel, toChannel: Channel) {
        LiveDbMgr.swapFavChannelPosition(favGroup.id, toChannelData(fromChannel), toChannelData(toChannel))
    }

    /**
     * Each channel in changedList is stored with its index in orgList, found through equals. For
     * example, if orgList is [A, B, C] and changedList is [C, A], then C gets 2 and A gets 0. A
     * channel that is absent from orgList gets -1.
     */
    fun updateFavChannelPosition(favGroupId: Int, orgList: List<Channel>, changedList: List<Channel>) {
        val favChannelDataList = ArrayList<LiveFavoriteChannelEntity.FavChannelData>()
        changedList.forEach tag@ {
            favChannelDataList.add(LiveFavoriteChannelEntity.FavChannelData(
                toChannelData(it), orgList.indexOf(it)))
        }

        LiveDbMgr.updateFavChannelPosition(favGroupId, favChannelDataList)
    }

    fun updateFavChannelPosition(favGroup: FavGroup, channel: Channel, newPosition: Int) {
        LiveDbMgr.updateFavChannelPosition(favGroup.id, toChannelData(channel), newPosition)
    }

    /**
     * Wraps the single group in a list, because LiveDbMgr takes a batch.
     */
    fun replaceGroupChannels(favGroup: FavGroup, hiddenChannels: ArrayList<Channel>? = null) {
        val favGroups = ArrayList<LiveFavoriteChannelEntity.FavGroupData>()
        favGroups.add(toGroupEntityData(favGroup, hiddenChannels))
        LiveDbMgr.replaceFavGroupChannels(favGroups)
    }

    /**
     * Converts every entry the same way as replaceGroupChannels and sends them all in one
     * LiveDbMgr call.
     */
    fun updateGroupChannelsPosition(favGroupToDbList: List<FavGroupToDb>) {
        val favGroups = ArrayList<LiveFavoriteChannelEntity.FavGroupData>()
        favGroupToDbList.forEach tag@ {
            favGroups.add(toGroupEntityData(it.favGroup, it.hiddenChannels))
        }
        LiveDbMgr.updateFavGroupChannelsPosition(favGroups)
    }
}
