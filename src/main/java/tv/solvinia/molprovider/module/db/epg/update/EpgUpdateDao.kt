/*
 * Keeps one bookkeeping row per server for EPG updates. Each setter is a targeted UPDATE that
 * changes only the columns it names. The two timing setters also write the status in the same
 * statement. reset and resetAll put status and both timestamps back to -1 and leave
 * support_all_epg alone.
 */
package tv.solvinia.molprovider.module.db.epg.update

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class EpgUpdateDao: BaseDao<EpgUpdateEntity> {
    @Query(value = "SELECT * FROM ${EpgUpdateEntity.TB_NAME}")
    abstract fun getEpgUpdateList(): List<EpgUpdateEntity>

    /**
     * server_id is the primary key, so there is at most one match, and null comes back when the
     * server has no row.
     */
    @Query(value = "SELECT * FROM ${EpgUpdateEntity.TB_NAME} WHERE server_id = :serverId")
    abstract fun getEpgUpdate(serverId: Int): EpgUpdateEntity?

    @Query(value = "DELETE FROM ${EpgUpdateEntity.TB_NAME} WHERE server_id = :serverId")
    abstract fun delete(serverId: Int)

    /**
     * Like every UPDATE here, this does nothing when the server has no row, so the row must first
     * be inserted through BaseDao.
     */
    @Query(value = "UPDATE ${EpgUpdateEntity.TB_NAME} SET support_all_epg = :supportAllEpg WHERE server_id = :serverId")
    abstract fun updateSupportAllEpg(serverId: Int, supportAllEpg: Int)

    /**
     * Changes only the status and leaves both timestamps as they were.
     */
    @Query(value = "UPDATE ${EpgUpdateEntity.TB_NAME} SET last_epg_update_status = :lastEpgUpdateStatus WHERE server_id = :serverId")
    abstract fun updateLastEpgStatus(serverId: Int, lastEpgUpdateStatus: Int)

    /**
     * Status and request time are written in one statement, so a reader never sees one of them
     * changed without the other.
     */
    @Query(value = "UPDATE ${EpgUpdateEntity.TB_NAME} " +
            "SET last_epg_update_status = :lastEpgUpdateStatus, last_request_epg_update_time_ms = :lastRequestEpgUpdateTimeMs " +
            "WHERE server_id = :serverId")
    abstract fun updateLastRequestTimeMs(serverId: Int, lastRequestEpgUpdateTimeMs: Long, lastEpgUpdateStatus: Int)

    /**
     * Pairs the status with the success time in the same way, and leaves the request time
     * untouched.
     */
    @Query(value = "UPDATE ${EpgUpdateEntity.TB_NAME} " +
            "SET last_epg_update_status = :lastEpgUpdateStatus, last_success_epg_update_time_ms = :lastSuccessEpgUpdateTimeMs " +
            "WHERE server_id = :serverId")
    abstract fun updateLastSuccessTimeMs(serverId: Int, lastSuccessEpgUpdateTimeMs: Long, lastEpgUpdateStatus: Int)


    /**
     * -1 is the same marker for status and both times. After this, the row looks as if no request
     * has been made and none has succeeded.
     */
    @Query(value = "UPDATE ${EpgUpdateEntity.TB_NAME} " +
            "SET last_epg_update_status = -1, last_request_epg_update_time_ms = -1, last_success_epg_update_time_ms = -1 " +
            "WHERE server_id = :serverId")
    abstract fun reset(serverId: Int)

    /**
     * Has no WHERE clause, so it resets every server's row at once.
     */
    @Query(value = "UPDATE ${EpgUpdateEntity.TB_NAME} " +
            "SET last_epg_update_status = -1, last_request_epg_update_time_ms = -1, last_success_epg_update_time_ms = -1")
    abstract fun resetAll()
}
