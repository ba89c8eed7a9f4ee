/*
 * Room queries on the epg table of programs. Deletion works in two steps: the deleteMark methods
 * set provider_type to 1000, and every read adds FILTER_INVALID_PROVIDER_Q so those rows drop out
 * of results at once. scheduleDeleteEpg later removes the marked rows in batches of
 * SCHEDULE_DELETE_LIMIT. Range reads use an overlap test, end_time_ms > start and start_time_ms <
 * end. They come in variants keyed by server, stream or epg channel id, returning either the short
 * EpgSimpleEntity columns or whole EpgEntity rows. Search methods match epg_name with LIKE and
 * return Paging sources or plain lists.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.DATE_TIME_MS
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.END_TIME_MS
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.EPG_CHANNEL_ID
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.EPG_DESC
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.EPG_KEY
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.EPG_NAME
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.EPG_SERVER_ID
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.IS_CATCHUP
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.PROVIDER_TYPE
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.SERVER_ID
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.START_DATE_TIME
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.START_TIME_MS
import tv.solvinia.molprovider.module.db.epg.EpgDatabase.Companion.STREAM_ID

@Dao
abstract class EpgDao : BaseDao<EpgEntity> {

    companion object {
        // Rows are only marked with provider type 1000 here; scheduleDeleteEpg removes them in batches.
        const val DELETE_MARK_QUERY =
            "UPDATE epg SET $PROVIDER_TYPE=1000"
        /**
         * Starts with a space and WHERE, so each query places it straight after FROM epg and joins
         * further conditions with AND.
         */
        const val FILTER_INVALID_PROVIDER_Q =
            " WHERE $PROVIDER_TYPE!=1000"
        /**
         * Caps how many marked rows one scheduleDeleteEpg call removes.
         */
        const val SCHEDULE_DELETE_LIMIT = 1000

        /**
         * Kept in the companion, so one value is shared by every EpgDao in the process; nothing in
         * this class reads or sets it.
         */
        var isDeleting: Boolean = false
    }

    /**
     * Marks all rows of one server and returns how many were marked; the rows stay on disk until
     * scheduleDeleteEpg drains them.
     */
    @Query("$DELETE_MARK_QUERY WHERE $SERVER_ID=:serverId")
    abstract fun deleteMarkEpg(serverId: Int): Int

    /**
     * Runs the same statement as deleteMarkEpg.
     */
    @Query("$DELETE_MARK_QUERY WHERE $SERVER_ID=:serverId")
    abstract fun deleteMarkSimpleEpg(serverId: Int): Int

    /**
     * Marks every row whose server_id is missing from the list, leaving only the listed servers'
     * programs readable.
     */
    @Query("$DELETE_MARK_QUERY WHERE $SERVER_ID NOT IN (:serverIds)")
    abstract fun deleteMarkInvalidEpg(serverIds: List<Int>): Int

    /**
     * Marks programs of one server that ended strictly before timeMs; a program ending exactly at
     * timeMs stays.
     */
    @Query("$DELETE_MARK_QUERY WHERE $END_TIME_MS < :timeMs AND $SERVER_ID=:serverId")
    abstract fun deleteMarkOldEpg(serverId: Int, timeMs: Long): Int

    /**
     * Same as above, across all servers.
     */
    @Query("$DELETE_MARK_QUERY WHERE $END_TIME_MS < :timeMs")
    abstract fun deleteMarkOldEpg(timeMs: Long): Int

    /**
     * Removes every row at once, marked or not, with no batching, and returns the row count.
     */
    @Query("DELETE FROM epg")
    abstract fun deleteAll(): Int

    /**
     * Counts programs overlapping the window. Example: a window from 10:00 to 12:00 counts a 09:30
     * to 10:30 program, but not one ending exactly at 10:00, since the end must be strictly
     * greater than startTimeMs.
     */
    @Query("SELECT COUNT($EPG_SERVER_ID) FROM epg $FILTER_INVALID_PROVIDER_Q AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs")
    abstract fun getEpgCount(startTimeMs: Long, endTimeMs: Long): Int

    /**
     * Rows still waiting for scheduleDeleteEpg; zero means the batched delete has finished.
     */
    @Query("SELECT COUNT($EPG_SERVER_ID) FROM epg WHERE $PROVIDER_TYPE=1000")
    abstract fun getEpgDeleteMarkCount(): Int

    /**
     * Counts programs of one server that have not ended by timeMs, including those still running.
     */
    @Query("SELECT COUNT($EPG_SERVER_ID) FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $END_TIME_MS>:timeMs")
    abstract fun getProviderAllEpgCount(serverId: Int, timeMs: Long): Int

    /**
     * Counts distinct streams of one server that still have at least one program ending after
     * timeMs, so several programs on one channel count once.
     */
    @Query("SELECT COUNT(DISTINCT $STREAM_ID) FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $END_TIME_MS>:timeMs")
    abstract fun getProviderShortEpgCount(serverId: Int, timeMs: Long): Int

    /**
     * MAX and MIN over every unmarked row of all servers give the span of stored programs.
     */
    @Query("SELECT MAX($START_TIME_MS) FROM epg $FILTER_INVALID_PROVIDER_Q")
    abstract fun getMaxStartTimeMs(): Long

    @Query("SELECT MIN($START_TIME_MS) FROM epg $FILTER_INVALID_PROVIDER_Q")
    abstract fun getMinStartTimeMs(): Long

    @Query(
        "SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS " +
            "FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs"
    )
    /**
     * Short rows of one server overlapping the window, in no set order. Example: startTimeMs 10:30
     * and endTimeMs 12:00 include a 10:00 to 11:00 program, because 11:00 > 10:30 and 10:00 <
     * 12:00.
     */
    abstract fun getEpgs(serverId: Int, startTimeMs: Long, endTimeMs: Long): List<EpgSimpleEntity>

    /**
     * Every unmarked program of one stream, earliest start first, with no time bound.
     */
    @Query("SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId ORDER BY $START_TIME_MS ASC")
    abstract fun getEpgs(serverId: Int, streamId: Long): List<EpgSimpleEntity>

    @Query(
        "SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS " +
            "FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Same overlap test as above, narrowed to one stream and sorted by start time.
     */
    abstract fun getEpgs(serverId: Int, streamId: Long, startTimeMs: Long, endTimeMs: Long): List<EpgSimpleEntity>

    /**
     * Full-row counterparts of the getEpgs overloads, with the same filters and ordering.
     */
    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs")
    abstract fun getFullEpgs(serverId: Int, startTimeMs: Long, endTimeMs: Long): List<EpgEntity>

    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId ORDER BY $START_TIME_MS ASC")
    abstract fun getFullEpgs(serverId: Int, streamId: Long): List<EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "ORDER BY $START_TIME_MS ASC"
    )
    abstract fun getFullEpgs(serverId: Int, streamId: Long, startTimeMs: Long, endTimeMs: Long): List<EpgEntity>

    /**
     * Adds an exact provider_type match; passing 1000 always returns an empty list because the
     * filter already excludes that value.
     */
    @Query("SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $PROVIDER_TYPE=:providerType ORDER BY $START_TIME_MS ASC")
    abstract fun getEpgsByProvider(serverId: Int, streamId: Long, providerType: Int): List<EpgSimpleEntity>

    @Query(
        "SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS " +
            "FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs AND $PROVIDER_TYPE=:providerType"
    )
    abstract fun getEpgsByProvider(
        serverId: Int,
        startTimeMs: Long,
        endTimeMs: Long,
        providerType: Int,
    ): List<EpgSimpleEntity>

    @Query(
        "SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS " +
            "FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "AND $PROVIDER_TYPE=:providerType ORDER BY $START_TIME_MS ASC"
    )
    abstract fun getEpgsByProvider(
        serverId: Int,
        streamId: Long,
        startTimeMs: Long,
        endTimeMs: Long,
        providerType: Int,
    ): List<EpgSimpleEntity>

    /**
     * Looks up one program by epg_key, the table's primary key, so at most one row comes back; a
     * marked row returns null.
     */
    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_KEY=:epgKey")
    abstract fun getFullEpg(epgKey: String): EpgEntity?

    @Query("SELECT $EPG_NAME, $EPG_DESC, $IS_CATCHUP, $START_DATE_TIME FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_KEY=:epgKey")
    abstract fun getEpg(epgKey: String): EpgSimpleEntity?

    @Query("SELECT $EPG_NAME, $EPG_DESC, $IS_CATCHUP, $START_DATE_TIME FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $START_TIME_MS=:startTimeMs AND $END_TIME_MS=:endTimeMs")
    abstract fun getEpg(serverId: Int, streamId: Long, startTimeMs: Long, endTimeMs: Long): EpgSimpleEntity?

    @Query("SELECT $EPG_DESC FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $START_TIME_MS=:startTimeMs AND $END_TIME_MS=:endTimeMs")
    abstract fun getEpgDesc(serverId: Int, streamId: Long, startTimeMs: Long, endTimeMs: Long): String?

    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $STREAM_ID=:streamId AND $START_TIME_MS=:startTimeMs AND $END_TIME_MS=:endTimeMs")
    abstract fun getFullEpg(serverId: Int, streamId: Long, startTimeMs: Long, endTimeMs: Long): EpgEntity?

    @Query("SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $EPG_CHANNEL_ID=:epgChannelId ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistEpgs(serverId: Int, epgChannelId: String): List<EpgSimpleEntity>

    /**
     * Matches by epg_channel_id rather than stream_id; fromTimeMs keeps programs that end after
     * it, so a program already running is still returned.
     */
    @Query("SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:fromTimeMs ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistEpgs(serverId: Int, epgChannelId: String, fromTimeMs: Long): List<EpgSimpleEntity>

    @Query(
        "SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS " +
            "FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Overlap window on one server's epg channel id, earliest start first.
     */
    abstract fun getPlaylistEpgs(
        serverId: Int,
        epgChannelId: String,
        startTimeMs: Long,
        endTimeMs: Long,
    ): List<EpgSimpleEntity>

    /**
     * Without serverId these overloads match the epg channel id across all servers, so the same id
     * on two servers returns both sets of rows, interleaved by start time.
     */
    @Query("SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_CHANNEL_ID=:epgChannelId ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistEpgs(epgChannelId: String): List<EpgSimpleEntity>

    @Query("SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:fromTimeMs ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistEpgs(epgChannelId: String, fromTimeMs: Long): List<EpgSimpleEntity>

    @Query(
        "SELECT $EPG_SERVER_ID, $EPG_CHANNEL_ID, $EPG_NAME, $EPG_DESC, $START_TIME_MS, $END_TIME_MS " +
            "FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "ORDER BY $START_TIME_MS ASC"
    )
    abstract fun getPlaylistEpgs(epgChannelId: String, startTimeMs: Long, endTimeMs: Long): List<EpgSimpleEntity>

    /**
     * getPlaylistFullEpgs mirrors each getPlaylistEpgs overload with the same filters but returns
     * whole EpgEntity rows.
     */
    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $EPG_CHANNEL_ID=:epgChannelId ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistFullEpgs(serverId: Int, epgChannelId: String): List<EpgEntity>

    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:fromTimeMs ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistFullEpgs(serverId: Int, epgChannelId: String, fromTimeMs: Long): List<EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $SERVER_ID=:serverId AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "ORDER BY $START_TIME_MS ASC"
    )
    abstract fun getPlaylistFullEpgs(
        serverId: Int,
        epgChannelId: String,
        startTimeMs: Long,
        endTimeMs: Long,
    ): List<EpgEntity>

    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_CHANNEL_ID=:epgChannelId ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistFullEpgs(epgChannelId: String): List<EpgEntity>

    @Query("SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:fromTimeMs ORDER BY $START_TIME_MS ASC")
    abstract fun getPlaylistFullEpgs(epgChannelId: String, fromTimeMs: Long): List<EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $EPG_CHANNEL_ID=:epgChannelId AND $END_TIME_MS>:startTimeMs AND $START_TIME_MS<:endTimeMs " +
            "ORDER BY $START_TIME_MS ASC"
    )
    abstract fun getPlaylistFullEpgs(epgChannelId: String, startTimeMs: Long, endTimeMs: Long): List<EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $STREAM_ID in (:streamIds) " +
            "AND $EPG_NAME LIKE :query AND $START_TIME_MS<:endTimeMs AND $END_TIME_MS>:startTimeMs ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Searches within the given streams and window. The query goes to LIKE unchanged, so the
     * caller adds any % wildcards; for example, %news% finds names containing news. Room's
     * PagingSource is invalidated when the epg table changes, so marking or batch deleting rows
     * makes the pages reload.
     */
    abstract fun searchEpgPagingByDate(
        streamIds: List<Long>,
        startTimeMs: Long,
        endTimeMs: Long,
        query: String,
    ): PagingSource<Int, EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $DATE_TIME_MS=:dateTimeMs " +
            "AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Matches date_time_ms exactly; rows whose date_time_ms is null never equal any value, so date
     * searches leave them out.
     */
    abstract fun searchEpgPagingByDate(
        serverId: Int,
        dateTimeMs: Long,
        query: String,
    ): PagingSource<Int, EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $DATE_TIME_MS=:dateTimeMs " +
            "AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    abstract fun searchEpgPagingByDate(
        dateTimeMs: Long,
        query: String,
    ): PagingSource<Int, EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $START_TIME_MS<:endTimeMs AND $END_TIME_MS>:startTimeMs " +
            "AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Same overlap window and LIKE search, over all servers and streams.
     */
    abstract fun searchEpgPagingByStartEndTime(
        startTimeMs: Long,
        endTimeMs: Long,
        query: String,
    ): PagingSource<Int, EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_NAME LIKE :query " +
            "AND $START_TIME_MS>:fromTime ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Only programs that start strictly after fromTime are returned; a program already running at
     * fromTime is excluded, unlike the fromTimeMs reads above, which test the end time.
     */
    abstract fun searchEpgNowPaging(
        fromTime: Long,
        query: String,
    ): PagingSource<Int, EpgEntity>

    @Query(
        "SELECT * FROM epg $FILTER_INVALID_PROVIDER_Q AND $EPG_NAME LIKE :query " +
            "AND $START_TIME_MS>:fromTime ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Non-paged form of searchEpgNowPaging that loads every match into one list.
     */
    abstract fun searchEpgNow(
        fromTime: Long,
        query: String,
    ): List<EpgEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q AND $STREAM_ID in (:streamIds) " +
            "AND $EPG_NAME LIKE :query AND $START_TIME_MS<:endTime AND $END_TIME_MS>:startTime ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Key searches return only name, description and epg_key; the key can then be passed to
     * getFullEpg or getEpg for the rest of the row.
     */
    abstract fun searchEpgKeyPagingByDate(
        streamIds: List<Long>,
        startTime: Long,
        endTime: Long,
        query: String,
    ): PagingSource<Int, EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg " +
            "$FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId AND $DATE_TIME_MS=:dateTimeMs AND " +
            "$EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Date search on one server, with null date_time_ms rows excluded as in searchEpgPagingByDate.
     */
    abstract fun searchEpgKeyPagingByDate(
        serverId: Int,
        dateTimeMs: Long,
        query: String,
    ): PagingSource<Int, EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q AND $SERVER_ID=:serverId " +
            "AND $START_TIME_MS<:endTime AND $END_TIME_MS>:startTime AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    /**
     * startTime and endTime form the same overlap window as the other range reads.
     */
    abstract fun searchEpgKeyPagingByStartEndTime(
        serverId: Int,
        startTime: Long,
        endTime: Long,
        query: String,
    ): PagingSource<Int, EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $START_TIME_MS<:endTime AND $END_TIME_MS>:startTime AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    abstract fun searchEpgKeyPagingByStartEndTime(
        startTime: Long,
        endTime: Long,
        query: String,
    ): PagingSource<Int, EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q " +
            "AND $EPG_NAME LIKE :query AND $START_TIME_MS>:fromTime ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Starts strictly after fromTime, as in searchEpgNowPaging.
     */
    abstract fun searchEpgKeyNowPaging(
        fromTime: Long,
        query: String,
    ): PagingSource<Int, EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q AND " +
            "$DATE_TIME_MS=:dateTimeMs AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    abstract fun searchEpgKeyByDate(
        dateTimeMs: Long,
        query: String,
    ): List<EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q AND $DATE_TIME_MS=:dateTimeMs " +
            "AND $END_TIME_MS>:fromTime AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Combines a date match with end_time_ms > fromTime, so it returns that date's programs that
     * have not yet ended at fromTime.
     */
    abstract fun searchEpgKeyDate(
        dateTimeMs: Long,
        fromTime: Long,
        query: String,
    ): List<EpgSearchEntity>

    @Query(
        "SELECT $EPG_NAME, $EPG_DESC, $EPG_KEY FROM epg $FILTER_INVALID_PROVIDER_Q AND " +
            "$START_TIME_MS<:endTime AND $END_TIME_MS>:startTime AND $EPG_NAME LIKE :query ORDER BY $START_TIME_MS ASC"
    )
    /**
     * Non-paged overlap search across all servers.
     */
    abstract fun searchEpgKeyByStartEndTime(
        startTime: Long,
        endTime: Long,
        query: String,
    ): List<EpgSearchEntity>

    /**
     * The subquery picks up to SCHEDULE_DELETE_LIMIT marked keys, so each call removes at most
     * that many rows and returns the number removed. Example: 2500 marked rows drain over calls
     * returning 1000, 1000, 500 and then 0, which tells the caller to stop.
     */
    @Query(
        "DELETE FROM epg WHERE $EPG_KEY IN " +
            "(SELECT $EPG_KEY FROM epg WHERE $PROVIDER_TYPE=1000 LIMIT $SCHEDULE_DELETE_LIMIT)"
    )
    abstract fun scheduleDeleteEpg(): Int
}
