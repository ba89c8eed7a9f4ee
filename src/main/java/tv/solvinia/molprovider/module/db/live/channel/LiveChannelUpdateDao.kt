/*
 * Holds staged channel rows in channels_update and copies them into the channels table with one
 * INSERT ... SELECT per call, renaming columns on the way: type to channelType, num to channelNum,
 * url to playUrl, eventId to xmltvId and gid to groupId. The copy leaves the staged rows in place,
 * so delete or deleteAll has to follow to clear them.
 */
package tv.solvinia.molprovider.module.db.live.channel

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseIgnoreDao

@Dao
abstract class LiveChannelUpdateDao : BaseIgnoreDao<LiveChannelUpdateEntity> {

    /**
     * key is not in the column list, so copied rows get no key value from this statement.
     */
    @Query("INSERT INTO channels (serverId, channelType, streamId, channelNum, name, logo, playUrl, xmltvId, groupId, archive, pvr, adult, urlProtected) SELECT serverId, type, streamId, num, name, logo, url, eventId, gid, archive, pvr, adult, urlProtected FROM channels_update")
    abstract fun moveDataToLiveChannelTable()

    @Query("INSERT INTO channels (serverId, channelType, streamId, channelNum, name, logo, playUrl, xmltvId, groupId, archive, pvr, adult, urlProtected) SELECT serverId, type, streamId, num, name, logo, url, eventId, gid, archive, pvr, adult, urlProtected FROM channels_update WHERE serverId=:serverId")
    abstract fun moveDataToLiveChannelTable(serverId: Int)

    @Query("SELECT * FROM channels_update ORDER BY streamId ASC, type asc, num asc")
    abstract fun getAllChannels(): List<LiveChannelUpdateEntity>

    /**
     * Counts every staged row of the server, whatever its type.
     */
    @Query("SELECT count(*) FROM channels_update WHERE serverId=:serverId")
    abstract fun getTvChannelCount(serverId: Int): Int

    @Query("DELETE FROM channels_update")
    abstract fun deleteAll()

    @Query("DELETE FROM channels_update WHERE serverId=:serverId")
    abstract fun delete(serverId: Int)
}
