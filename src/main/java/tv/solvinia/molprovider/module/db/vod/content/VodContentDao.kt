/*
 * Declares Room queries over vod_content, each scoped by server and, in narrower overloads, by VOD
 * type and group id. Deletes, lookups, counts and key projections return rows or values directly.
 * The paging and search methods return PagingSource objects that Room invalidates when the tables
 * they read change. The actor and TMDB searches join vod_content_actor on type, TMDB id, season
 * and episode.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import tv.solvinia.molprovider.module.db.BaseIgnoreDao

@Dao
abstract class VodContentDao : BaseIgnoreDao<VodContentEntity> {

    @Query("""
        DELETE FROM vod_content 
        WHERE server_id=:serverId
    """)
    /**
     * Clears every row for the server; the overloads below narrow the match by vod_type, then by
     * group_id.
     */
    abstract fun delete(serverId: Int)

    @Query("""
        DELETE FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType
    """)
    abstract fun delete(serverId: Int, vodType: Int)

    @Query("""
        DELETE FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId 
    """)
    abstract fun delete(serverId: Int, vodType: Int, groupId: String)

    @Query("""
        SELECT * FROM vod_content 
        WHERE id_v2=:id
    """)
    /**
     * Matches on id_v2, not on the id column used for ordering elsewhere; returns null when no row
     * matches.
     */
    abstract fun getContent(id: String): VodContentEntity?

    @Query("""
        SELECT * FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId
        LIMIT 1
    """)
    /**
     * LIMIT 1 without ORDER BY returns any matching row; a null groupId never satisfies =, so the
     * result is null.
     */
    abstract fun getContent(serverId: Int, vodType: Int, groupId: String?): VodContentEntity?

    @Query("""
        SELECT * FROM vod_content
        WHERE server_id=:serverId AND vod_type=:vodType
        ORDER BY vod_number, insert_time ASC, id ASC
    """)
    /**
     * vod_number orders first; insert time and id only break ties.
     */
    abstract fun getContents(serverId: Int, vodType: Int): List<VodContentEntity>

    @Query("""
        SELECT * FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId
        ORDER BY vod_number, insert_time ASC, id ASC
    """)
    abstract fun getContents(serverId: Int, vodType: Int, groupId: String?): List<VodContentEntity>

    /**
     * The caller supplies the SQL, so observedEntities tells Room which table invalidates the
     * PagingSource.
     */
    @RawQuery(observedEntities = [VodContentEntity::class])
    abstract fun getContentsWithPaging(query: SupportSQLiteQuery): PagingSource<Int, VodContentEntity>

    @Query("""
        SELECT server_id, vod_type, group_id, vod_number, id_v2
        FROM vod_content
        WHERE server_id=:serverId AND vod_type=:vodType
        ORDER BY insert_time DESC
    """)
    /**
     * Key columns only, newest inserts first.
     */
    abstract fun getContentIds(serverId: Int, vodType: Int): List<VodIdEntity>

    @Query("""
        SELECT server_id, vod_type, group_id, vod_number, id_v2
        FROM vod_content
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId 
        ORDER BY insert_time DESC
    """)
    abstract fun getContentIds(serverId: Int, vodType: Int, groupId: String?): List<VodIdEntity>

    @Query("""
        SELECT id_v2, vod_number, vod_type, tmdb_id, group_id 
        FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType 
        ORDER BY id, insert_time ASC 
    """)
    /**
     * Orders by id first, so insert_time only breaks ties between equal ids.
     */
    abstract fun getListContents(serverId: Int, vodType: Int): List<VodListEntity>

    @Query("""
        SELECT id_v2, vod_number, vod_type, tmdb_id, group_id 
        FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId 
        ORDER BY id, insert_time ASC 
    """)
    abstract fun getListContents(serverId: Int, vodType: Int, groupId: String?): List<VodListEntity>

    @Query("""
        SELECT MAX(vod_number) FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId
        LIMIT 1
    """)
    /**
     * Highest vod_number in the group; stored numbers 1, 2 and 5 give 5.
     */
    abstract fun getContentMaxNumber(serverId: Int, vodType: Int, groupId: String?): Int

    @Query("""
        SELECT COUNT(vod_number) FROM vod_content LIMIT 1
    """)
    /**
     * COUNT(vod_number) skips rows with a NULL vod_number, as do the count overloads below.
     */
    abstract fun getAllContentCount(): Int

    @Query("""
        SELECT COUNT(vod_number) FROM vod_content 
        WHERE server_id=:serverId 
        LIMIT 1
    """)
    abstract fun getContentCount(serverId: Int): Int

    @Query("""
        SELECT COUNT(vod_number) FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType 
        LIMIT 1
    """)
    abstract fun getContentCount(serverId: Int, vodType: Int): Int

    @Query("""
        SELECT COUNT(vod_number) FROM vod_content 
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId 
        LIMIT 1
    """)
    abstract fun getContentCount(serverId: Int, vodType: Int, groupId: String?): Int

    @Query("""
        SELECT COUNT(vod_number)
        FROM vod_content 
        WHERE server_id=:serverId AND is_adult=1
    """)
    /**
     * Counts numbered adult rows across all types and groups of one server.
     */
    abstract fun getAdultContentCount(serverId: Int): Int

    /**
     * Rows sharing group and number collapse to one, and HAVING MAX(vod_number) drops groups
     * numbered 0 or NULL, which SQLite treats as false. Rows numbered 0, 1 and 1 yield a single
     * row for 1. Pages come newest first.
     */
    @Query("""
        SELECT * FROM vod_content
        WHERE server_id=:serverId AND vod_type=:vodType
        GROUP BY group_id, vod_number 
        HAVING MAX(vod_number)
        ORDER BY insert_time DESC
    """)
    abstract fun getContentsWithPaging(
        serverId: Int,
        vodType: Int
    ): PagingSource<Int, VodContentEntity>

    /**
     * Unlike the overload above, returns every row of one group ungrouped, in number order.
     */
    @Query("""
        SELECT * FROM vod_content
        WHERE server_id=:serverId AND vod_type=:vodType AND group_id=:groupId
        ORDER BY vod_number ASC, insert_time ASC, id ASC
    """)
    abstract fun getContentsWithPaging(
        serverId: Int,
        vodType: Int,
        groupId: String?,
    ): PagingSource<Int, VodContentEntity>

    /**
     * keyword is bound as given, so callers supply any % wildcards; it can match either name or
     * alias_name.
     */
    @Query("""
        SELECT * FROM vod_content c
        WHERE c.server_id=:serverId AND c.vod_type=:vodType 
        AND (c.name LIKE :keyword OR c.alias_name LIKE :keyword)
        ORDER BY c.alias_name ASC, c.name ASC, c.insert_time DESC, c.id DESC
    """)
    abstract fun search(
        serverId: Int,
        vodType: Int,
        keyword: String
    ): PagingSource<Int, VodContentEntity>

    /**
     * Matches actorName anywhere in the actor name; without grouping, a title with several
     * matching actors appears once per match.
     */
    @Query("""
        SELECT c.*
          FROM vod_content c
          JOIN vod_content_actor a
            ON c.vod_type = a.vod_type
         AND c.tmdb_id  = a.tmdb_id
         AND c.season_number = a.season_number
         AND c.episode_number  = a.episode_number
         WHERE a.name LIKE '%' || :actorName || '%'
           AND a.vod_type = :vodType
           AND c.server_id = :serverId
    """)
    abstract fun searchByActorName(
        serverId: Int,
        vodType: Int,
        actorName: String,
    ): PagingSource<Int, VodContentEntity>

    /**
     * Room expands ids into one parameter each; GROUP BY c.id_v2 keeps one row per title.
     */
    @Query("""
        SELECT c.*
          FROM vod_content c
          JOIN vod_content_actor a
            ON c.vod_type = a.vod_type
         AND c.tmdb_id  = a.tmdb_id
         AND c.season_number = a.season_number
         AND c.episode_number  = a.episode_number
         WHERE a.tmdb_id IN (:ids)
           AND a.vod_type = :vodType
           AND c.server_id = :serverId
         GROUP BY c.id_v2;
    """)
    abstract fun searchByTmdbIds(
        serverId: Int,
        vodType: Int,
        ids: List<Int>,
    ): PagingSource<Int, VodContentEntity>
}
