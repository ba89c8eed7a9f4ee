/*
 * Builds one Room database per process that holds the word table, and exposes its DAO.
 */
package tv.solvinia.mol3.universalsearch.persistance

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import tv.solvinia.mol3.universalsearch.model.Word

@Database(entities = [Word::class], version = 1, exportSchema = false)
abstract class UsRoomDatabase : RoomDatabase() {
    abstract fun searchDao(): SearchDao

    companion object {
        @Volatile
        private var INSTANCE: UsRoomDatabase? = null

        fun getDatabase(context: Context): UsRoomDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    UsRoomDatabase::class.java,
                    "search_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
