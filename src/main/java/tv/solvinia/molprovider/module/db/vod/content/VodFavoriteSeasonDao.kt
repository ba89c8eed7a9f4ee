/*
 * Room data access object for the vod_favorite_season table, with its generic write operations
 * inherited from BaseDao. Room generates the bodies of these abstract queries. Reads narrow step
 * by step: the whole table, then one protocol, one server, one stream, and finally a single
 * season. Updates and deletes address rows by the same server, stream type, stream id and protocol
 * columns.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class VodFavoriteSeasonDao: BaseDao<VodFavoriteSeasonEntity> {
    /**
     * The overloads differ only in parameter types. A String argument selects the protocol filter,
     * and an Int argument selects the server filter.
     */
    @Query("SELECT * FROM vod_favorite_season")
    abstract fun getSeasons(): List<VodFavoriteSeasonEntity>

    @Query("SELECT * FROM vod_favorite_season WHERE protocol = :protocol")
    abstract fun getSeasons(protocol: String): List<VodFavoriteSeasonEntity>

    @Query("SELECT * FROM vod_favorite_season WHERE server_id = :serverId")
    abstract fun getSeasons(serverId: Int): List<VodFavoriteSeasonEntity>

    /**
     * Returns every season row of one stream. Category is not part of this filter.
     */
    @Query("SELECT * FROM vod_favorite_season WHERE server_id = :serverId AND stream_type = :streamType AND stream_id = :streamId AND protocol = :protocol")
    abstract fun getSeasons(
        serverId: Int,
        streamType: Int,
        streamId: String,
        protocol: String
    ): List<VodFavoriteSeasonEntity>

    /**
     * Returns null when no row matches. If several rows match, Room returns the first one the
     * query yields.
     */
    @Query("SELECT * FROM vod_favorite_season WHERE server_id = :serverId AND stream_type = :streamType AND stream_id = :streamId AND protocol = :protocol AND season_number = :seasonNumber")
    abstract fun getSeason(
        serverId: Int,
        streamType: Int,
        streamId: String,
        protocol: String,
        seasonNumber: Int
    ): VodFavoriteSeasonEntity?

    @Query("UPDATE vod_favorite_season SET user_confirm = :userConfirm WHERE server_id = :serverId AND stream_type = :streamType AND stream_id = :streamId AND protocol = :protocol AND season_number = :seasonNumber")
    abstract fun updateUserConfirm(
        serverId: Int,
        streamType: Int,
        streamId: String,
        protocol: String,
        seasonNumber: Int,
        userConfirm: Int
    )

    /**
     * Removes every row in the table, regardless of server or protocol.
     */
    @Query("DELETE FROM vod_favorite_season")
    abstract fun deleteAll()

    @Query("DELETE FROM vod_favorite_season WHERE server_id = :serverId")
    abstract fun delete(serverId: Int)

    /**
     * Removes only one stream's seasons for the given protocol.
     */
    @Query("DELETE FROM vod_favorite_season WHERE server_id = :serverId AND stream_type = :streamType AND stream_id = :streamId AND protocol = :protocol")
    abstract fun delete(
        serverId: Int,
        streamType: Int,
        streamId: String,
        protocol: String,
    )

    /**
     * Omits the protocol filter, so the seasons of this server, stream type and stream id are
     * removed under every protocol at once.
     */
    @Query("DELETE FROM vod_favorite_season WHERE server_id = :serverId AND stream_type = :streamType AND stream_id = :streamId")
    abstract fun delete(
        serverId: Int,
        streamType: Int,
        streamId: String,
    )
}
