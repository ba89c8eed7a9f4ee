/*
 * Room queries on the notification table, typed to NotificationEntity through BaseDao. Both list
 * queries return rows with the highest autoNum first, and the unread list and count both treat
 * state 0 as unread.
 */
package tv.solvinia.mol3.notification.db

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class NotificationDao : BaseDao<NotificationEntity> {
    @Query("SELECT * FROM notification ORDER BY notification.autoNum DESC")
    abstract fun getNotificationList(): List<NotificationEntity>

    @Query("SELECT * FROM notification WHERE notification.state = 0 ORDER BY notification.autoNum DESC")
    abstract fun getNotificationUnreadList(): List<NotificationEntity>

    /**
     * If no row has this autoNum, nothing changes, and the state value is stored exactly as passed
     * in.
     */
    @Query("UPDATE notification SET state = :state WHERE notification.autoNum = :autoNum")
    abstract fun updateState(autoNum: Long, state: Int)

    @Query("SELECT COUNT(autoNum) FROM notification WHERE notification.state=0")
    abstract fun getNotificationUnreadCount(): Int

    @Query("DELETE FROM notification")
    abstract fun deleteAll()

    @Query("DELETE FROM notification WHERE notification.autoNum = :autoNum")
    abstract fun delete(autoNum: Long)
}
