/*
 * A Room DAO over the contents_update staging table. It reads, counts and deletes staged rows, and
 * copies them into the contents table either for one server or for all servers. The copy queries
 * rebuild each row's key in SQL, and INSERT OR REPLACE overwrites any contents row with the same
 * server, type and id. Both copies read only contents_update, so deleting staged rows before
 * copying them leaves nothing to copy.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import tv.solvinia.molprovider.module.db.BaseIgnoreDao

/**
 * Extends BaseIgnoreDao, typed to VodContentUpdateEntity.
 */
@Dao
abstract class VodContentUpdateDao : BaseIgnoreDao<VodContentUpdateEntity> {

    @Query("SELECT * FROM contents_update")
    abstract fun getAllContents(): List<VodContentUpdateEntity>

    /**
     * Because there is no column list, SQLite assigns the selected values to the contents columns
     * by position. This select order must therefore match the column order of the contents table
     * exactly. The key is recomputed from sv_id, vod_type and vod_id in the same format as
     * VodContentEntity.buildKey. For example, server 3, type 1, id "abc" gives "3_1_abc".
     */
    @Transaction
    @Query(
         "INSERT OR REPLACE INTO contents SELECT " +
                "num, " +
                "sv_id || '_' || vod_type || '_' || vod_id AS k, " +
                "sv_id, " +
                "vod_type, " +
                "vod_id, " +
                "vod_name, " +
                "category_id, " +
                "stream_icon, " +
                "genre, " +
                "director, " +
                "cast, " +
                "plot, " +
                "duration, " +
                "adult, " +
                "year, " +
                "rating, " +
                "updated, " +
                "stk_o_name, " +
                "stk_f_name, " +
                "stk_is_series, " +
                "stk_series, " +
                "stk_status, " +
                "stk_kp_id, " +
                "stk_age, " +
                "stk_auto_compete_provider, " +
                "stk_fav, " +
                "stk_cmd, " +
                "stk_has_files, " +
                "xtc_stream_type, " +
                "xtc_container_extension, " +
                "xtc_backdrop_arr, " +
                "xtc_youtube_trailer " +
                "FROM contents_update " +
                "WHERE sv_id = :serverId")
    /**
     * Copies only the staged rows whose sv_id equals serverId. Staged rows from other servers stay
     * in contents_update and are not copied.
     */
    abstract fun moveDataToVodContentTable(serverId: Int)

    /**
     * This is the same column mapping as the per-server copy, but with no WHERE clause, so every
     * staged row is copied. Both queries must be changed together when a column is added.
     */
    @Transaction
    @Query(
        "INSERT OR REPLACE INTO contents SELECT " +
                "num, " +
                "sv_id || '_' || vod_type || '_' || vod_id AS k, " +
                "sv_id, " +
                "vod_type, " +
                "vod_id, " +
                "vod_name, " +
                "category_id, " +
                "stream_icon, " +
                "genre, " +
                "director, " +
                "cast, " +
                "plot, " +
                "duration, " +
                "adult, " +
                "year, " +
                "rating, " +
                "updated, " +
                "stk_o_name, " +
                "stk_f_name, " +
                "stk_is_series, " +
                "stk_series, " +
                "stk_status, " +
                "stk_kp_id, " +
                "stk_age, " +
                "stk_auto_compete_provider, " +
                "stk_fav, " +
                "stk_cmd, " +
                "stk_has_files, " +
                "xtc_stream_type, " +
                "xtc_container_extension, " +
                "xtc_backdrop_arr, " +
                "xtc_youtube_trailer " +
                "FROM contents_update")
    abstract fun moveDataToVodContentTable()

    /**
     * Removes one server's staged rows. Rows already copied into contents are not affected.
     */
    @Query("DELETE FROM contents_update WHERE sv_id = :serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM contents_update")
    abstract fun deleteAll()

    /**
     * Returns 0 when the server has no staged rows, for example after delete(serverId).
     */
    @Query("SELECT COUNT(*) FROM contents_update WHERE sv_id = :serverId")
    abstract fun getContentCount(serverId: Int): Int
}
