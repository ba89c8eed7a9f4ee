/*
 * Room data-access object for the server_mgr table. It deletes rows, sets single columns on the
 * row with a given id, and reads servers by id, by case-insensitive name and type, or by fixed
 * sets of type codes. Every list query returns rows newest id first.
 */
package tv.solvinia.molprovider.module.db.etc.server

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class ServerDao: BaseDao<ServerEntity> {
    @Query("DELETE FROM server_mgr")
    abstract fun deleteAll()

    @Query("DELETE FROM server_mgr WHERE id = :id")
    abstract fun delete(id: Int)

    @Query("UPDATE server_mgr SET enable = :enable WHERE id = :id")
    abstract fun updateEnable(id: Int, enable: Int)

    @Query("UPDATE server_mgr SET simple_epg = :enable WHERE id = :id")
    abstract fun updateSimpleEpg(id: Int, enable: Int)

    /**
     * This overload sets both expire_date and expire_info; the two-argument overload below changes
     * only expire_info and leaves expire_date as it was.
     */
    @Query("UPDATE server_mgr SET expire_date = :expireDate, expire_info = :expireInfo WHERE id = :id")
    abstract fun updateExpireInfo(id: Int, expireDate: String, expireInfo: String)

    @Query("UPDATE server_mgr SET expire_info = :expireInfo WHERE id = :id")
    abstract fun updateExpireInfo(id: Int, expireInfo: String)

    @Query("UPDATE server_mgr SET expire_notify_time_ms = :notifyTime WHERE id = :id")
    abstract fun updateExpireNotifyTime(id: Int, notifyTime: String)

    @Query("UPDATE server_mgr SET portal_position = :position WHERE id = :id")
    abstract fun updatePortalPosition(id: Int, position: Int)

    /**
     * Name and type both go through LOWER, so the match ignores case. When several rows match,
     * ORDER BY id DESC LIMIT 1 returns the one with the highest id. Returns null when no row
     * matches.
     */
    @Query("SELECT * FROM server_mgr WHERE LOWER(name) = LOWER(:name) AND LOWER(type) = LOWER(:type) ORDER BY id DESC LIMIT 1")
    abstract fun getServer(name: String, type: String): ServerEntity?

    @Query("SELECT * FROM server_mgr WHERE id = :id LIMIT 1")
    abstract fun getServer(id: Int): ServerEntity?

    @Query("SELECT * FROM server_mgr ORDER BY id DESC")
    abstract fun getAllServers(): List<ServerEntity>

    /**
     * User servers are types 0, 1, 2, 3 and 5. Types 0 and 2 also appear in getInstallerServers,
     * and type 1 also appears in getOttAllServers, so one row can be returned by more than one of
     * these lists.
     */
    @Query("SELECT * FROM server_mgr  WHERE type = 0 OR type =2 OR type =1 OR type = 5 OR type = 3 ORDER BY id DESC")
    abstract fun getUserServers(): List<ServerEntity>

    @Query("SELECT * FROM server_mgr  WHERE type = 0 OR type = 2 OR type = 4 ORDER BY id DESC")
    abstract fun getInstallerServers(): List<ServerEntity>

    @Query("SELECT * FROM server_mgr WHERE type = 1 OR type = 6 OR type = 7 ORDER BY id DESC")
    abstract fun getOttAllServers() : List<ServerEntity>

    @Query("SELECT * FROM server_mgr WHERE type = :type ORDER BY id DESC")
    abstract fun getServersByType(type: Int): List<ServerEntity>

    /**
     * Returns 0 when no row has the given type.
     */
    @Query("SELECT count(*) FROM server_mgr WHERE type = :type")
    abstract fun getServerCount(type: Int): Int

    @Query("SELECT count(*) FROM server_mgr")
    abstract fun getAllServerCount(): Int

    /**
     * Deletes every row of the given type, not just one.
     */
    @Query("DELETE FROM server_mgr WHERE type =:type")
    abstract fun removeServer(type: Int)

    /**
     * In SQL, MAX(id) over an empty table is NULL rather than a number.
     */
    @Query("SELECT MAX(id) FROM server_mgr")
    abstract fun getMaxId(): Int
}
