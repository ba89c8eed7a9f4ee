/*
 * Room database with a favourite-team table, a favourite-competition table and an alarm table, at
 * schema version 2. create opens the file sports_fav.db under a given directory and registers
 * MIGRATION_1_2, which adds the team and alarm tables to a version-1 file. After migrating, Room
 * checks each table against its entity, so the hand-written SQL must match the column names, types
 * and nullability declared in the entity classes. The competitions table is not created by the
 * migration, so it must already exist in a version-1 file.
 */
package tv.solvinia.molprovider.sports.fav

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version without adding a matching migration makes Room throw when it opens an older
 * file, because the builder sets no destructive fallback.
 */
@Database(
    entities = [TeamSportsTeamFavEntity::class,
        SportsTeamCompetitionsFavEntity::class,
        SportsAlarmEntity::class],
    version = 2,
    exportSchema = false
)
abstract class SportsFavDatabase : RoomDatabase() {
    abstract fun sportsAlarmDao(): SportsAlarmDao
    abstract fun teamSportsTeamDao(): TeamSportsTeamFavDao
    abstract fun teamSportsCompetitionsDao(): SportsTeamCompetitionsFavDao

    companion object {
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS " + "'" + TeamSportsTeamFavEntity.TB_NAME + "' (\n" +
                            "    '" + TeamSportsTeamFavEntity.COL_TEAM_ID + "' TEXT PRIMARY KEY NOT NULL,\n" +
                            "    '" + TeamSportsTeamFavEntity.COL_SPORTS_TYPE + "' TEXT NOT NULL\n" + ")"
                )

                // Column names here are literal strings rather than entity constants, so renaming
                // a @ColumnInfo in SportsAlarmEntity needs the same edit here. Only the season
                // column is nullable, matching seasonId.
                database.execSQL("CREATE TABLE IF NOT EXISTS " + "'" + SportsAlarmEntity.TB_NAME + "' (\n" +
                        "    'alarm_id' INTEGER PRIMARY KEY NOT NULL,\n" +
                        "    'sports_alarm_season_id' TEXT,\n" +
                        "    'sports_alarm_competition_id' TEXT NOT NULL,\n" +
                        "    'sports_alarm_start_time_ms' INTEGER NOT NULL,\n" +
                        "    'sports_alarm_left_team_id' TEXT NOT NULL,\n" +
                        "    'sports_alarm_left_team_tla_name' TEXT NOT NULL,\n" +
                        "    'sports_alarm_left_team_short_name' TEXT NOT NULL,\n" +
                        "    'sports_alarm_right_team_id' TEXT NOT NULL,\n" +
                        "    'sports_alarm_right_team_tla_name' TEXT NOT NULL,\n" +
                        "    'sports_alarm_right_team_short_name' TEXT NOT NULL,\n" +
                        "    'sports_alarm_venue' TEXT NOT NULL,\n" +
                        "    'sports_alarm_round_name' TEXT NOT NULL,\n" +
                        "    'sports_alarm_event_title' TEXT NOT NULL,\n" +
                        "    'sports_alarm_event_desc' TEXT NOT NULL,\n" +
                        "    'sports_alarm_match_status' TEXT NOT NULL,\n" +
                        "    'sports_alarm_sports_name' TEXT NOT NULL\n" + ")"
                )
            }
        }

        /**
         * For root "/data/app/files" the file is "/data/app/files/sports_fav.db". Each call builds
         * a new database instance.
         */
        fun create(context: Context, root: String): SportsFavDatabase {
            val path = "$root/sports_fav.db"
            return Room.databaseBuilder(context, SportsFavDatabase::class.java, path).addMigrations(MIGRATION_1_2).build()
        }
    }
}
