/*
 * Defines the Room database for live TV data, exposing one DAO per table group and building the
 * database file under a caller-given directory. Opening an older version-1 file runs a single
 * migration. It adds name, stream logo and adult-flag columns to favorite_channel. It then reads
 * every favorite, looks up its matching row in channels, and writes the favorite back with those
 * values filled in. The column adds, the reads and the rewrites all run inside one transaction,
 * and the columns must exist before the rewrite puts values into them.
 */
package tv.solvinia.molprovider.module.db.live

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelDao
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateDao
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelDao
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupDao
import tv.solvinia.molprovider.module.db.live.group.LiveGroupDao
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateDao
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryDao
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockDao
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupDao
import tv.solvinia.molprovider.util.MClog

/**
 * Room's generated subclass supplies each abstract DAO property, so callers get every data-access
 * object from one database instance.
 */
abstract class LiveDatabase : RoomDatabase() {
    abstract val channelDao: LiveChannelDao
    abstract val groupDao: LiveGroupDao
    abstract val favChannelDao: LiveFavoriteChannelDao
    abstract val favGroupDao: LiveFavoriteGroupDao
    abstract val optPinGroupDao: LiveOptPinGroupDao
    abstract val optGroupHiddenDao: LiveOptGroupHiddenDao
    abstract val optGroupLockDao: LiveOptGroupLockDao
    abstract val optChannelHiddenDao: LiveOptChannelHiddenDao
    abstract val optChannelLockDao: LiveOptChannelLockDao
    abstract val optChannelAudioDao: LiveOptChannelAudioDao
    abstract val optChannelSubtitleDao: LiveOptChannelSubtitleDao
    abstract val historyDao: LiveHistoryDao
    abstract val favEditHistoryDao: LiveFavEditHistoryDao
    abstract val channelUpdateDao: LiveChannelUpdateDao
    abstract val groupUpdateDao: LiveGroupUpdateDao

    companion object {
        const val TAG = "LiveDatabase"

        // liveDB
        const val DB_NAME = "live.db"
        /**
         * Version 2 is the target of MIGRATION_1_2, so a version-1 file is upgraded by that
         * migration when it is opened.
         */
        const val VERSION = 2

        /**
         * These column names are shared by the migration's ALTER, SELECT and ContentValues code,
         * so each value must match the real column name exactly.
         */
        const val ADULT = "is_adult"
        const val AUDIO = "audio"
        const val CHANNEL_KEY = "channel_key"
        const val CHANNEL_NUM = "channel_num"
        const val CHANNEL_TYPE = "channel_type"
        const val CHANNEL_URL = "channel_url"
        const val DISPLAY_NUMBER = "display_number"
        const val FAVORITE_GROUP_ID = "favorite_group_id"
        const val GROUP_ID = "group_id"
        const val GROUP_KEY = "group_key"
        const val GROUP_NAME = "group_name"
        const val GROUP_UID = "group_uid"
        const val HIDDEN = "hidden"
        const val LOCK = "lock"
        const val NAME = "name"
        const val NUMBER = "number"
        const val PLAY_URL = "play_url"
        const val POSITION = "position"
        const val PVR = "pvr"
        const val SERVER_ID = "server_id"
        const val STREAM_ID = "stream_id"
        const val STREAM_LOGO = "stream_logo"
        const val SUBTITLE = "subtitle"
        const val TUNER_NET_ID = "tuner_net_id"
        const val TUNER_TP_ID = "tuner_tp_id"
        const val TUNER_TS_ID = "tuner_ts_id"
        const val TV_ARCHIVE = "tv_archive"
        const val URL_PROTECTED = "is_protected"
        const val XMLTV_ID = "xmltv_id"

        /**
         * The file path is the root joined to DB_NAME, so a root of "/data/app/files" gives
         * "/data/app/files/live.db".
         */
        fun create(
            context: Context,
            root: String
        ): LiveDatabase =
            Room
                .databaseBuilder(context, LiveDatabase::class.java, root + "/" + DB_NAME)
                .addMigrations(MIGRATION_1_2)
                .build()

        /**
         * Registered in create, so Room runs it once when it opens a database still at version 1.
         */
        private val MIGRATION_1_2 =
            object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    migrate1To2(database)
                }
            }

        /**
         * The begin, success and end calls wrap every step in one transaction. The new columns and
         * the rewritten favorites commit together only when setTransactionSuccessful runs before
         * endTransaction.
         */
        private fun migrate1To2(dB: SupportSQLiteDatabase) {
            MClog.r(TAG, "migrate_1_2 start")
            dB.beginTransaction()
            // favorite_channel add: name, stream_logo, is_adult
            dB.execSQL("ALTER TABLE favorite_channel ADD COLUMN $NAME TEXT NOT NULL DEFAULT ''")
            dB.execSQL("ALTER TABLE favorite_channel ADD COLUMN $STREAM_LOGO TEXT NOT NULL DEFAULT ''")
            dB.execSQL("ALTER TABLE favorite_channel ADD COLUMN $ADULT INTEGER NOT NULL DEFAULT 0")

            // All rebuilt favorites are collected first and written only after the cursor over
            // favorite_channel is closed, so no inserts happen while that table is still being
            // read.
            val favoriteList: MutableList<LiveFavoriteChannelEntity> = mutableListOf()
            val cursor = dB.query("SELECT * FROM favorite_channel")
            cursor?.let {
                MClog.r(TAG, "migrate1To2 favorite size:${it.count}")
                while (it.moveToNext()) {
                    // A favorite whose channel lookup finds nothing yields null and is not
                    // rewritten, so it keeps the '' and 0 defaults from the ALTER statements.
                    buildLiveFavoriteChannel(dB, it)?.let { item ->
                        favoriteList.add(item)
                    }
                }
                cursor.close()
            }
            insertLiveFavoriteChannel(dB, favoriteList)
            dB.setTransactionSuccessful()
            dB.endTransaction()
            MClog.r(TAG, "migrate_1_2 end")
        }

        private fun buildLiveFavoriteChannel(
            dB: SupportSQLiteDatabase,
            cursor: Cursor
        ): LiveFavoriteChannelEntity? {
            // Values are read by position, which relies on favorite_channel's first eleven columns
            // being number, favorite group, server, channel type, stream, group, the three tuner
            // ids, position and display number, in that order. Only the stream id is read as a
            // Long.
            val number = cursor.getInt(0)
            val favoriteGroupId = cursor.getInt(1)
            val serverId = cursor.getInt(2)
            val channelType = cursor.getInt(3)
            val streamId = cursor.getLong(4)
            val groupId = cursor.getInt(5)
            val tunerNetId = cursor.getInt(6)
            val tunerTpId = cursor.getInt(7)
            val tunerTsId = cursor.getInt(8)
            val position = cursor.getInt(9)
            val displayNumber = cursor.getInt(10)

            MClog.d(
                TAG,
                "buildLiveFavoriteChannel start" +
                    " - number: $number, favGroupId:$favoriteGroupId, serverId:$serverId" +
                    ", channelType:$channelType, groupId:$groupId, streamId:$streamId"
            )
            // The numeric keys are put straight into the SQL. For example, serverId 3, channelType
            // 1, groupId 12 and streamId 4501 give "WHERE server_id=3 AND channel_type=1 AND
            // group_id=12 AND stream_id=4501".
            val query = ("SELECT $NAME, $STREAM_LOGO, $ADULT FROM channels WHERE " +
                "$SERVER_ID=$serverId AND $CHANNEL_TYPE=$channelType AND $GROUP_ID=$groupId AND $STREAM_ID=$streamId"
                )
            val cursorFav = dB.query(query)
            cursorFav?.let {
                // When several channels match, only the first row after moveToFirst is used.
                if (it.count != 0) {
                    it.moveToFirst()
                    val channelName = it.getString(0)
                    var channelLogo = it.getString(1)
                    val channelAdult = it.getInt(2)
                    MClog.d(
                        TAG,
                        "buildLiveFavoriteChannel channel name:$channelName, logo:$channelLogo" +
                            ", adult:$channelAdult"
                    )
                    // getString returns null for an SQL NULL, and the logo is later written to a
                    // NOT NULL column, so a missing logo becomes "".
                    if (channelLogo == null) {
                        channelLogo = ""
                    }
                    val entity =
                        LiveFavoriteChannelEntity(
                            number = number,
                            favGroupId = favoriteGroupId,
                            serverId = serverId,
                            channelType = channelType,
                            streamId = streamId,
                            groupId = groupId,
                            tunerNetId = tunerNetId,
                            tunerTpId = tunerTpId,
                            tunerTsId = tunerTsId,
                            position = position,
                            displayNumber = displayNumber,
                            name = channelName,
                            logo = channelLogo,
                            adult = channelAdult
                        )
                    // The lookup cursor is closed on both the found and the empty branch before
                    // returning.
                    it.close()
                    return entity
                } else {
                    it.close()
                    MClog.e(TAG, "buildLiveFavoriteChannel empty channel")
                    return null
                }
            }
            // Reached only when the query returned no cursor at all, in which case this favorite
            // is skipped like an unmatched one.
            return null
        }

        private fun insertLiveFavoriteChannel(
            dB: SupportSQLiteDatabase,
            dataList: List<LiveFavoriteChannelEntity>
        ) {
            // Each entity becomes one ContentValues row that carries the original eleven fields
            // plus the three new ones under the shared column names.
            for (item in dataList) {
                val value = ContentValues()
                value.put(NUMBER, item.number)
                value.put(FAVORITE_GROUP_ID, item.favGroupId)
                value.put(SERVER_ID, item.serverId)
                value.put(CHANNEL_TYPE, item.channelType)
                value.put(STREAM_ID, item.streamId)
                value.put(GROUP_ID, item.groupId)
                value.put(TUNER_NET_ID, item.tunerNetId)
                value.put(TUNER_TP_ID, item.tunerTpId)
                value.put(TUNER_TS_ID, item.tunerTsId)
                value.put(POSITION, item.position)
                value.put(DISPLAY_NUMBER, item.displayNumber)
                value.put(NAME, item.name)
                value.put(STREAM_LOGO, item.logo)
                value.put(ADULT, item.adult)

                // With CONFLICT_REPLACE, a row that clashes with an existing favorite_channel row
                // on a unique or primary key makes SQLite delete the old row and insert this one.
                // The existing favorite then gains its name, logo and adult values instead of the
                // insert failing.
                dB.insert(
                    "favorite_channel",
                    SQLiteDatabase.CONFLICT_REPLACE,
                    value
                )
            }
        }
    }
}
