/*
 * Room database whose only table is notification, stored in the file notification.db. Each create
 * call builds a new instance, so a caller should keep one and get the DAO from it.
 */
package tv.solvinia.mol3.notification.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [NotificationEntity::class],
    version = 1,
    exportSchema = false
)
abstract class NotificationDatabase : RoomDatabase() {
    companion object {
        fun create(context: Context): NotificationDatabase =
            Room.databaseBuilder(context, NotificationDatabase::class.java, "notification.db")
                .build()
    }

    abstract fun getNotificationDao(): NotificationDao
}
