/*
 * Defines the favorite_channel row and the plain values used to build it. A row is keyed by its
 * favorite group plus seven columns for the channel's source: server, type, stream, group and
 * three tuner ids. Because of that key, the same channel can sit in several favorite groups at
 * once. The secondary constructor turns a ChannelData into a row, and FavGroupData and
 * FavChannelData carry a group's channels with their positions.
 */
package tv.solvinia.molprovider.module.db.live.favorite

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = LiveFavoriteChannelEntity.TB_NAME,
    primaryKeys = [
        "fav_group_id",
        "server_id",
        "channel_type",
        "stream_id",
        "group_id",
        "tuner_net_id",
        "tuner_tp_id",
        "tuner_ts_id",
    ]
)
@Keep
data class LiveFavoriteChannelEntity(
    val number: Int,
    @ColumnInfo(name = "fav_group_id") val favGroupId: Int,
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "channel_type") val channelType: Int,
    @ColumnInfo(name = "stream_id") val streamId: Long,
    @ColumnInfo(name = "group_id") val groupId: Int,
    @ColumnInfo(name = "tuner_net_id") val tunerNetId: Int = 0,
    @ColumnInfo(name = "tuner_tp_id") val tunerTpId: Int = 0,
    @ColumnInfo(name = "tuner_ts_id") val tunerTsId: Int = 0,
    val position: Int,
    @ColumnInfo(name = "display_number") val displayNumber: Int,
    var name: String = "",
    var logo: String = "",
    val adult: Int = 0,
) {
    /**
     * Copies identity, name, logo and adult from channelData and maps netId, tpId and tsId onto
     * the tuner columns. It fixes displayNumber at -1 until updateDisplayNumber sets it.
     */
    constructor(
        number: Int,
        favGroupId: Int,
        channelData: ChannelData,
        position: Int,
    ) : this(
        number,
        favGroupId,
        channelData.serverId,
        channelData.channelType,
        channelData.streamId,
        channelData.groupId,
        channelData.netId,
        channelData.tpId,
        channelData.tsId,
        position,
        -1,
        channelData.name,
        channelData.logo,
        channelData.adult,
    )

    /**
     * Holds the seven key values of a channel, without favorite group, position or display number.
     */
    data class ChannelData(
        val serverId: Int,
        val groupId: Int,
        val streamId: Long,
        val channelType: Int,
        val netId: Int,
        val tpId: Int,
        val tsId: Int,
        var name: String = "",
        var logo: String = "",
        var adult: Int = 0,
    )

    /**
     * Bundles one favorite group's key values with its channels, leaving out the row-only number
     * column.
     */
    data class FavGroupData(
        val favGroupId: Int,
        val channelType: Int,
        val favChannels: List<FavChannelData>,
    )

    /**
     * Pairs a channel with its position within a favorite group.
     */
    data class FavChannelData(val favChannel: ChannelData, val position: Int)

    companion object {
        const val TB_NAME = "favorite_channel"
    }
}
