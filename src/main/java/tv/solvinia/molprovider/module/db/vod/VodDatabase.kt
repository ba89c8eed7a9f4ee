/*
 * Defines the Room database that holds VOD data, exposing one DAO per table group and a shared set
 * of string key constants. create() opens the database file under a caller-supplied directory and
 * registers two migrations, so an existing file at version 1 or 2 is upgraded step by step to
 * version 3. The 1→2 migration adds the favorite_season table and its index. The 2→3 migration
 * adds two delay columns to opt_content.
 */
package tv.solvinia.molprovider.module.db.vod

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import tv.solvinia.molprovider.module.db.vod.content.VodContentDao
import tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateDao
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteDao
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonDao
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryDao
import tv.solvinia.molprovider.module.db.vod.group.VodGroupDao
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateDao
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentDao
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupDao
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupDao
import tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterDao
import tv.solvinia.molprovider.util.MClog

/**
 * Room supplies the implementations of these abstract DAO getters when create() builds the
 * database, so callers reach every table only through these properties.
 */
abstract class VodDatabase : RoomDatabase() {

  abstract val groupDao: VodGroupDao
  abstract val groupUpdateDao: VodGroupUpdateDao
  abstract val contentDao: VodContentDao
  abstract val contentUpdateDao: VodContentUpdateDao
  abstract val historyDao: VodHistoryDao
  abstract val favoriteDao: VodFavoriteDao
  abstract val favoriteSeasonDao: VodFavoriteSeasonDao
  abstract val optGroupDao: VodOptGroupDao
  abstract val optPinGroupDao: VodOptPinGroupDao
  abstract val optContentDao: VodOptContentDao
  abstract val stkFilterDao: StkVodFilterDao

  companion object {
    const val TAG = "VodDatabase"

    /**
     * Matches the highest end version among the registered migrations. Raising it without adding a
     * matching Migration in create() leaves Room no upgrade path for existing files. Because no
     * destructive fallback is configured, opening such a file then fails.
     */
    const val VERSION = 3
    const val DB_NAME = "vod.db"

    const val GROUP_ID = "group_id"
    const val GROUP_KEY = "key"
    const val GROUP_NAME = "group_name"

    const val UPDATE_DATE = "update_date"

    // protocol
    const val PROTOCOL_PLAYLIST = "playlist"
    const val PROTOCOL_STALKER = "stalker"
    const val PROTOCOL_XTREAM = "xtream"

    // etc protocol own unique group key
    const val PROTOCOL_ETC = "etc"

    // keys
    const val VOD_ID = "vod_id"
    const val VOD_NAME = "vod_name"
    const val VOD_TYPE = "vod_type"
    const val NUMBER = "number"
    const val POSTER = "poster"
    const val STK_CMD = "cmd" // stalker portal
    const val GENRES = "genres"
    const val RATING = "rating"
    const val YEAR = "year"
    const val DURATION = "duration"
    const val DESCRIPTION = "description"
    const val SUBTITLE = "subtitle"
    const val DIRECTOR = "director"
    const val ACTORS = "actors"
    const val ADULT = "adult"
    const val HIDDEN = "hidden"
    const val STK_SERIES = "series" // stalker portal
    const val XTC_STREAM_TYPE = "stream_type" // stalker portal vod, xtream stream_type
    const val POSITION = "position"
    const val XTC_CONTAINER_EXTENSION = "container_extension" // xtream
    const val STK_HAS_FILES = "has_files" // stalker portal
    const val XTC_YOUTUBE_TRAILER = "youtube_trailer" // xtream
    const val SERVER_ID = "server_id"

    // keys in xtream
    const val XTC_BACKDROP_PATH = "backdrop_path"
    const val KINOPOISK_ID = "kinopoisk_id"
    const val STK_AGE = "age" // stalker portal
    const val IS_ADULT = "is_adult"

    // composites
    const val VOD_SEASON_ID = "vod_season_id"
    const val VOD_EPISODE_ID = "vod_episode_id"

    // older key-values
    const val STK_O_NAME = "o_name" // stalker portal
    const val STK_FNAME = "fname" // stalker portal
    const val STK_FAV = "fav" // stalker portal
    const val STK_STATUS = "status" // stalker portal

    // play options
    const val CONTENT_KEY = "content_key"
    const val LOCK = "lock"
    const val FILTER_ID = "filter_id"
    const val AUDIO = "audio"
    const val AUDIO_DELAY = "audio_delay"
    const val SUBTITLE_DELAY = "subtitle_delay"

    // filter
    const val FILTER_KEY = "filter_key"
    const val FILTER_TYPE = "filter_type"
    const val FILTER_TITLE = "filter_title"

    const val STK_AUTO_COMPLETE_PROVIDER = "autocomplete_provider"

    /**
     * The name passed to Room is a full path, so the file lands in root rather than the app's
     * default database folder, for example root "/data/x" gives "/data/x/vod.db". Room picks the
     * migrations it needs from the file's stored version, so a version-1 file runs MIGRATION_1_2
     * and then MIGRATION_2_3.
     */
    fun create(context: Context, root: String): VodDatabase {
      return Room.databaseBuilder(context, VodDatabase::class.java, "${root}/$DB_NAME")
        .addMigrations(MIGRATION_1_2)
        .addMigrations(MIGRATION_2_3)
        .build()
    }

    private fun migrate1To2(database: SupportSQLiteDatabase) {
      MClog.r(TAG, "migrate_1_2 start")
      // After the migration, Room checks this table against the entity schema, so the column
      // names, types, NOT NULL flags and primary key order must match the entity exactly. IF NOT
      // EXISTS keeps the statement harmless if the table is already there.
      database.execSQL(
        "CREATE TABLE IF NOT EXISTS `favorite_season` " +
            "(" +
            "`protocol` TEXT NOT NULL, " +
            "`server_id` INTEGER NOT NULL, " +
            "`category_id` TEXT NOT NULL, " +
            "`stream_type` INTEGER NOT NULL, " +
            "`stream_id` TEXT NOT NULL, " +
            "`season_number` INTEGER NOT NULL, " +
            "`episode_count` INTEGER NOT NULL, " +
            "`new_added` INTEGER NOT NULL, " +
            "`user_confirm` INTEGER NOT NULL, " +
            "`update_time_ms` INTEGER NOT NULL, " +
            "PRIMARY KEY(`server_id`, `stream_type`, " +
            "`category_id`, `stream_id`, `season_number`)" +
            ")"
      )
      // The index name and column order must match what Room expects for the entity, or schema
      // validation after the migration fails.
      database.execSQL(
        "CREATE INDEX IF NOT EXISTS `index_favorite_season_" +
            "server_id_stream_type_" +
            "category_id_stream_id_" +
            "season_number`" +
            " ON `favorite_season`" +
            " (`server_id`, `stream_type`, " +
            "`category_id`, `stream_id`, " +
            "`season_number`)"
      )
      MClog.r(TAG, "migrate_1_2 end")
    }

    private fun migrate2To3(database: SupportSQLiteDatabase) {
      MClog.r(TAG, "migrate2To3 start")
      // Both ALTER statements are committed only if setTransactionSuccessful runs before
      // endTransaction. Otherwise endTransaction rolls the changes back.
      database.beginTransaction()

      // SQLite requires a default value when adding a NOT NULL column to a table that already has
      // rows. Every existing opt_content row therefore gets an empty string here.
      database.execSQL("ALTER TABLE opt_content " +
          "ADD COLUMN audio_delay TEXT NOT NULL DEFAULT ''")

      database.execSQL("ALTER TABLE opt_content " +
          "ADD COLUMN subtitle_delay TEXT NOT NULL DEFAULT ''")

      database.setTransactionSuccessful()
      database.endTransaction()
      MClog.r(TAG, "migrate2To3 end")
    }

    /**
     * The constructor arguments are the start and end schema versions, and Room uses this pair to
     * find and chain migrations from a file's stored version up to the current one.
     */
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
      override fun migrate(db: SupportSQLiteDatabase) = migrate1To2(db)
    }

    /**
     * This migration covers the step from version 2 to version 3, the last link in the chain that
     * create() registers.
     */
    private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
      override fun migrate(db: SupportSQLiteDatabase) = migrate2To3(db)
    }
  }
}
