/*
 * Holds one row of the notification table. Room generates autoNum when a row is inserted with 0.
 * The DAO uses it as the newest-first sort key, and state is the only field that can change after
 * construction.
 */
package tv.solvinia.mol3.notification.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification")
class NotificationEntity (
    @PrimaryKey(autoGenerate = true) val autoNum : Long,
    val pkgName: String,
    val type: Int,
    val id: String,
    val title: String,
    val message: String,
    val info: String,
    val addtionalInfo1: String,
    val addtionalInfo2: String,
    val addtionalInfo3: String,
    val addtionalInfo4: String,
    val addtionalInfo5: String,
    val intentAction: String,
    val dateTimeMs: Long,
    var state: Int
) {
    companion object
}
