/*
 * Maps rows of the channels_update table, keyed by the channel key alone, reusing
 * LiveChannelEntity's column-name constants so its columns line up with the main channel rows. The
 * flag properties pass raw stored values to LiveChannelEntity's helpers, so both types read them
 * the same way.
 */
package tv.solvinia.molprovider.module.db.live.channel

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The literal "channel_key" in primaryKeys must name the same column that PK_COLUMN gives the key
 * property, or Room rejects the entity.
 */
@Entity(
    tableName = LiveChannelUpdateEntity.TB_NAME,
    primaryKeys = ["channel_key"],
)
data class LiveChannelUpdateEntity(
    val number: Int,
    @ColumnInfo(name = LiveChannelEntity.PK_COLUMN)
    val key: String,
    @ColumnInfo(name = LiveChannelEntity.ServerId)
    val serverId: Int,
    @ColumnInfo(name = LiveChannelEntity.ChannelType)
    var channelType: Int,
    @ColumnInfo(name = LiveChannelEntity.StreamId)
    val streamId: Long,
    @ColumnInfo(name = LiveChannelEntity.ChannelNum)
    var channelNum: Int,
    @ColumnInfo(name = LiveChannelEntity.Name)
    var name: String,
    @ColumnInfo(name = LiveChannelEntity.Logo)
    var logo: String?,
    @ColumnInfo(name = LiveChannelEntity.PlayUrl)
    var playUrl: String?,
    @ColumnInfo(name = LiveChannelEntity.XmltvId)
    var xmltvId: String?,
    @ColumnInfo(name = LiveChannelEntity.GroupId)
    var groupId: Int = 0,
    var archive: Int = 0,
    var pvr: Int = 0,
    @ColumnInfo(name = LiveChannelEntity.UrlProtected)
    val urlProtected: String = "0",
    @ColumnInfo(name = LiveChannelEntity.Adult)
    val adult: Int = 0,
) {

    /**
     * These getters have no backing field, so they are not stored; each access recomputes them
     * from the stored raw values.
     */
    val isAdult get() = LiveChannelEntity.isAdult(adult)
    val isProtected get() = LiveChannelEntity.isProtected(urlProtected)
    val isCatchup get() = LiveChannelEntity.isCatchup(archive)
    fun hasEpg() = LiveChannelEntity.hasEpg(xmltvId)

    companion object {
        const val TB_NAME = "channels_update"
    }
}
