/*
 * Runs Room queries against the channels table, which the copy in LiveChannelUpdateDao fills from
 * channels_update. Reads come in three shapes: full LiveChannelEntity rows,
 * LiveSimpleChannelEntity projections of two or three columns, and counts. They filter on some mix
 * of channelType, serverId, groupId, key and streamId. Sorting is by channelNum or by name, and
 * where channelType leads the ORDER BY it groups rows by type before the second key is applied.
 * The rest are one URL update and deletes whose scope narrows as more key columns are given.
 */
package tv.solvinia.molprovider.module.db.live.channel

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseIgnoreDao

/**
 * None of these methods suspend or return an observable type, so each blocks the calling thread
 * until its SQL finishes.
 */
@Dao
abstract class LiveChannelDao : BaseIgnoreDao<LiveChannelEntity> {

    // get
    @Query("SELECT * FROM channels ORDER BY channelType,channelNum")
    abstract fun getAllChannels(): List<LiveChannelEntity>

    /**
     * Only key and name are selected, so other fields of LiveSimpleChannelEntity are not filled by
     * this query; getAllSimpleChannelsOrderByNum below runs the identical statement.
     */
    @Query("SELECT key, name FROM channels ORDER BY channelType,channelNum")
    abstract fun getAllSimpleChannels(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels ORDER BY channelType,name")
    abstract fun getAllSimpleChannelsOrderByAZ(): List<LiveSimpleChannelEntity>

    /**
     * DESC binds only to name, so channelType still sorts ascending: with types 0 and 1, all type
     * 0 rows come first, each type ordered Z to A by name.
     */
    @Query("SELECT key, name FROM channels ORDER BY channelType,name DESC")
    abstract fun getAllSimpleChannelsOrderByZA(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels ORDER BY channelType,channelNum")
    abstract fun getAllSimpleChannelsOrderByNum(): List<LiveSimpleChannelEntity>

    /**
     * With channelType fixed at 0, its ORDER BY term is constant and rows end up ordered by
     * channelNum alone; the same holds for every single-type query in this block and the next.
     */
    @Query("SELECT * FROM channels WHERE channelType = 0 ORDER BY channelType,channelNum")
    abstract fun getTvAllChannels(): List<LiveChannelEntity>

    @Query("SELECT count(*) FROM channels WHERE channelType = 0")
    abstract fun getTvAllChannelCount(): Int

    @Query("SELECT key, name FROM channels where channelType = 0 ORDER BY channelType,channelNum")
    abstract fun getTvAllSimpleChannels(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels where channelType = 0 ORDER BY channelType,name")
    abstract fun getTvAllSimpleChannelsOrderByAZ(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels where channelType = 0 ORDER BY channelType,name DESC")
    abstract fun getTvAllSimpleChannelsOrderByZA(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels where channelType = 0 ORDER BY channelType,channelNum")
    abstract fun getTvAllSimpleChannelsOrderByNum(): List<LiveSimpleChannelEntity>

    /**
     * Same set of queries as the channelType 0 block above, with channelType fixed at 1.
     */
    @Query("SELECT * FROM channels WHERE channelType = 1 ORDER BY channelType,channelNum")
    abstract fun getRadioAllChannels(): List<LiveChannelEntity>

    @Query("SELECT count(*) FROM channels WHERE channelType = 1")
    abstract fun getRadioAllChannelCount(): Int

    @Query("SELECT key, name FROM channels where channelType = 1 ORDER BY channelType,channelNum")
    abstract fun getRadioAllSimpleChannels(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels where channelType = 1 ORDER BY channelType,name")
    abstract fun getRadioAllSimpleChannelsOrderByAZ(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels where channelType = 1 ORDER BY channelType,name DESC")
    abstract fun getRadioAllSimpleChannelsOrderByZA(): List<LiveSimpleChannelEntity>

    @Query("SELECT key, name FROM channels where channelType = 1 ORDER BY channelType,channelNum")
    abstract fun getRadioAllSimpleChannelsOrderByNum(): List<LiveSimpleChannelEntity>

    @Query("SELECT * FROM channels WHERE serverId=:serverId ORDER BY channelType, channelNum")
    abstract fun getChannels(serverId: Int): List<LiveChannelEntity>

    /**
     * Unlike the single-argument getChannels, this returns one type only, so ORDER BY drops
     * channelType and sorts on channelNum.
     */
    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY channelNum")
    abstract fun getChannels(serverId: Int, channelType: Int): List<LiveChannelEntity>

    /**
     * Matches all four of serverId, channelType, channelNum and streamId, and maps the result into
     * a single entity rather than a list.
     */
    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType AND channelNum=:channelNum AND streamId=:streamId")
    abstract fun getChannel(
        serverId: Int,
        channelType: Int,
        channelNum: Int,
        streamId: Long
    ): LiveChannelEntity

    /**
     * Returns a list because nothing in the query limits key to one row per server and type; no
     * match gives an empty list.
     */
    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType AND key=:key")
    abstract fun getChannel(serverId: Int, channelType: Int, key: String): List<LiveChannelEntity>

    /**
     * Leaves channelNum out, so one streamId listed under several channel numbers yields several
     * rows.
     */
    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId")
    abstract fun getChannel(
        serverId: Int,
        channelType: Int,
        streamId: Long
    ): List<LiveChannelEntity>

    /**
     * Runs the same four-column lookup as the getChannel above; its WHERE clause tests no other
     * column.
     */
    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType AND channelNum=:channelNum AND streamId=:streamId")
    abstract fun getChannelWithAdult(
        serverId: Int,
        channelType: Int,
        channelNum: Int,
        streamId: Long
    ): LiveChannelEntity

    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType AND groupId=:groupId ORDER BY channelNum")
    abstract fun getChannels(
        serverId: Int,
        channelType: Int,
        groupId: Int
    ): List<LiveChannelEntity>

    /**
     * These name-and-logo projections leave key out, so entities read through them carry no key
     * from the table.
     */
    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId ORDER BY channelNum")
    abstract fun getSimpleChannels(serverId: Int): List<LiveSimpleChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY channelNum")
    abstract fun getSimpleChannels(serverId: Int, channelType: Int): List<LiveSimpleChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId AND channelType=:channelType AND groupId=:groupId ORDER BY channelNum")
    abstract fun getSimpleChannels(
        serverId: Int,
        channelType: Int,
        groupId: Int
    ): List<LiveSimpleChannelEntity>

    /**
     * Adds key to the name-and-logo projection; the groupId overload of the same name further down
     * does not select key.
     */
    @Query("SELECT key, name, logo FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY channelNum")
    abstract fun geSimpleChannelsOrderByNum(
        serverId: Int,
        channelType: Int
    ): List<LiveSimpleChannelEntity>

    /**
     * Sorts by name only, so rows with equal names come back in whatever order SQLite yields.
     */
    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY name asc")
    abstract fun getChannelsOrderByAZ(serverId: Int, channelType: Int): List<LiveChannelEntity>

    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY name desc")
    abstract fun getChannelsOrderByZA(serverId: Int, channelType: Int): List<LiveChannelEntity>

    @Query("SELECT * FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY channelNum")
    abstract fun getChannelsOrderByNum(serverId: Int, channelType: Int): List<LiveChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY name asc")
    abstract fun getSimpleChannelsOrderByAZ(
        serverId: Int,
        channelType: Int
    ): List<LiveSimpleChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId AND channelType=:channelType ORDER BY name desc")
    abstract fun getSimpleChannelsOrderByZA(
        serverId: Int,
        channelType: Int
    ): List<LiveSimpleChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId AND channelType=:channelType AND groupId=:groupId ORDER BY channelNum")
    abstract fun geSimpleChannelsOrderByNum(
        serverId: Int,
        channelType: Int,
        groupId: Int
    ): List<LiveSimpleChannelEntity>

    /**
     * Spans every channelType of the server, so types are mixed in one name-sorted list.
     */
    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId ORDER BY name asc")
    abstract fun getSimpleChannelsOrderByAZ(serverId: Int): List<LiveSimpleChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId ORDER BY name desc")
    abstract fun getSimpleChannelsOrderByZA(serverId: Int): List<LiveSimpleChannelEntity>

    @Query("SELECT name, logo FROM channels WHERE serverId=:serverId ORDER BY channelNum")
    abstract fun getSimpleChannelsOrderByNum(serverId: Int): List<LiveSimpleChannelEntity>

    /**
     * Count overloads use the same filters as the getChannels overloads, so a caller can size a
     * list with the scope it will load.
     */
    @Query("SELECT count(*) FROM channels WHERE serverId=:serverId")
    abstract fun getChannelCount(serverId: Int): Int

    @Query("SELECT count(*) FROM channels WHERE serverId=:serverId AND channelType=:channelType")
    abstract fun getChannelCount(serverId: Int, channelType: Int): Int

    @Query("SELECT count(*) FROM channels WHERE serverId=:serverId AND channelType=:channelType AND groupId=:groupId")
    abstract fun getChannelCount(serverId: Int, channelType: Int, groupId: Int): Int

    /**
     * Reads just the number and xmltvId columns of every row for the server, with no ORDER BY.
     */
    @Query("SELECT number, xmltvId FROM channels WHERE serverId=:serverId")
    abstract fun getXmlEpgCheckList(serverId: Int): List<LiveXmlEpgCheckEntity>

    // update
    @Query("UPDATE channels SET playUrl=:url WHERE serverId=:serverId AND channelType=:channelType AND streamId=:streamId")
    abstract fun updateChannelUrl(
        serverId: Int,
        channelType: Int,
        streamId: Long,
        url: String?
    )

    /**
     * Clears channels for every server, while the overloads below narrow the delete to a server,
     * then a type, then a single channel.
     */
    @Query("DELETE FROM channels")
    abstract fun deleteAll()

    @Query("DELETE FROM channels WHERE serverId=:serverId")
    abstract fun delete(serverId: Int)

    @Query("DELETE FROM channels WHERE serverId=:serverId AND channelType=:channelType")
    abstract fun delete(serverId: Int, channelType: Int)

    /**
     * Needs all four columns to match, the same key the four-argument getChannel uses, so only
     * rows with that exact channelNum and streamId pair are removed.
     */
    @Query("DELETE FROM channels WHERE serverId=:serverId AND channelType=:channelType AND channelNum=:channelNum AND streamId=:streamId")
    abstract fun delete(serverId: Int, channelType: Int, channelNum: Int, streamId: Long)
}
