/*
 * On any dialog button, deletes one notification from the store by autoNum, removes it from the
 * activity's list and rebuilds the grid so the two stay in step.
 */
package tv.solvinia.mol3.notification

import android.content.DialogInterface

import tv.solvinia.mol3.notification.db.NotificationEntity

class DeleteOneDialogListener(private val activity: NotificationActivity, private val notification: NotificationEntity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        NotificationMgr.deleteNotification(notification.autoNum)
        activity.notificationList.remove(notification)
        activity.updateGrid()
    }
}
