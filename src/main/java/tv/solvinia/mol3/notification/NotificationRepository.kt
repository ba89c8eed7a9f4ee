package tv.solvinia.mol3.notification

import tv.solvinia.mol3.notification.db.NotificationEntity

/**
 * The stored notifications as the notification dialog reads and marks them. Called off the main
 * thread; reads and writes go to the database directly, so a read after a mark sees it.
 */
object NotificationRepository {
    private const val READ_STATE = 1

    private val dao get() = NotificationMgr.db.getNotificationDao()

    fun getAll(): List<NotificationEntity> = dao.getNotificationList()

    fun getUnread(): List<NotificationEntity> = dao.getNotificationUnreadList()

    fun getUnreadCount(): Int = dao.getNotificationUnreadCount()

    fun updateReadState(autoNum: Long, state: Int) = dao.updateState(autoNum, state)

    fun markAllRead() {
        for (notification in getUnread()) dao.updateState(notification.autoNum, READ_STATE)
    }
}
