/*
 * Maintains the history table: reads rows per server, trims the lowest-numbered rows, and deletes
 * or rewrites rows matched by server, channel type, stream and optionally tuner ids. Because
 * number is the primary key, the trimming deletes pick numbers in a subquery and then delete
 * exactly those rows. The tuner-id overloads match one exact tuner triple. The shorter overloads
 * of delete, updateChannelUrl and updateGroup hit every row of the stream, whatever its tuner ids.
 */
package tv.solvinia.molprovider.module.db.live.history

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity.Companion.TB_NAME

@Dao
abstract class LiveHistoryDao : BaseDao<LiveHistoryEntity> {

    @Query("SELECT * FROM $TB_NAME WHERE serverId = :serverId ORDER BY number")
    abstract fun getAll(serverId: Int): List<LiveHistoryEntity>

    /**
     * Filters on channelType as well as serverId and returns the highest number first, the reverse
     * of getAll.
     */
    @Query("SELECT * FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType ORDER BY number DESC")
    abstract fun getByServerId(serverId: Int, channelType: Int): List<LiveHistoryEntity>

    // Removes the oldest entries
    @Query("DELETE FROM $TB_NAME WHERE number IN (SELECT number FROM $TB_NAME ORDER BY number LIMIT :limit)")
    abstract fun deleteWithLimit(limit: Int = 1)

    /**
     * The subquery picks from this server only. With numbers 5, 6 and 9 for server 2 and limit 2,
     * rows 5 and 6 are deleted, and lower numbers belonging to other servers stay.
     */
    @Query("DELETE FROM $TB_NAME WHERE number IN (SELECT number FROM $TB_NAME WHERE serverId = :serverId ORDER BY number LIMIT :limit)")
    abstract fun deleteWithLimit(serverId: Int, limit: Int = 1)

    @Query("DELETE FROM $TB_NAME WHERE number IN (SELECT number FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType ORDER BY number LIMIT :limit)")
    abstract fun deleteWithLimit(serverId: Int, channelType: Int, limit: Int = 1)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType AND streamId = :streamId AND tunerNetId = :tunerNetId AND tunerTpId = :tunerTpId AND tunerTsId = :tunerTsId")
    abstract fun delete(serverId: Int, channelType: Int, streamId: Long, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType AND streamId = :streamId")
    abstract fun delete(serverId: Int, channelType: Int, streamId: Long)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId AND channelType = :channelType")
    abstract fun delete(serverId: Int, channelType: Int)

    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun delete(serverId: Int)

    /**
     * Removes matching rows on every server, since groupUid is the only filter; updateGroup keeps
     * groupUid set alongside groupId.
     */
    @Query("DELETE FROM $TB_NAME WHERE groupUid = :groupUid")
    abstract fun deleteByGroupUid(groupUid: String)

    /**
     * Runs the same statement as delete(serverId).
     */
    @Query("DELETE FROM $TB_NAME WHERE serverId = :serverId")
    abstract fun deleteByServerId(serverId: Int)

    @Query("DELETE FROM $TB_NAME")
    abstract fun deleteAll()

    @Query("UPDATE $TB_NAME SET channelUrl = :channelUrl WHERE serverId = :serverId AND channelType = :channelType AND streamId = :streamId AND tunerNetId = :tunerNetId AND tunerTpId = :tunerTpId AND tunerTsId = :tunerTsId")
    abstract fun updateChannelUrl(serverId: Int, channelType: Int, streamId: Long, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int, channelUrl: String)

    @Query("UPDATE $TB_NAME SET channelUrl = :channelUrl WHERE serverId = :serverId AND channelType = :channelType AND streamId = :streamId")
    abstract fun updateChannelUrl(serverId: Int, channelType: Int, streamId: Long, channelUrl: String)

    /**
     * Sets groupId and groupUid together, so deleteByGroupUid still finds the row after its group
     * changes.
     */
    @Query("UPDATE $TB_NAME SET groupId = :groupId, groupUid = :groupUid WHERE serverId = :serverId AND channelType = :channelType AND streamId = :streamId AND tunerNetId = :tunerNetId AND tunerTpId = :tunerTpId AND tunerTsId = :tunerTsId")
    abstract fun updateGroup(serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int, groupUid: String)

    @Query("UPDATE $TB_NAME SET groupId = :groupId, groupUid = :groupUid WHERE serverId = :serverId AND channelType = :channelType AND streamId = :streamId")
    abstract fun updateGroup(serverId: Int, channelType: Int, streamId: Long, groupId: Int, groupUid: String)
}
