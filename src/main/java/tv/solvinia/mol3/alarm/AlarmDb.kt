/*
 * Holds one lazily created Room database, named "alarm.db", that gives access to the alarm DAO and
 * the watchlist DAO.
 */
package tv.solvinia.mol3.alarm

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import tv.solvinia.mol3.alarm.watchlist.WatchlistDao

public abstract class AlarmDb : RoomDatabase() {

    abstract fun alarmDao(): AlarmDao
    abstract fun getWatchlistDao(): WatchlistDao

    companion object {
        @Volatile
        private var INSTANCE: AlarmDb? = null

        fun getInstance(context: Context): AlarmDb {
            // Double-checked locking: the volatile read skips the lock once INSTANCE is set, and
            // the second check inside synchronized stops two threads from each building a
            // database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context, AlarmDb::class.java, "alarm.db").build().also {
                    INSTANCE = it
                }
            }
        }
    }
}
