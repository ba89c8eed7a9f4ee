/*
 * Runs the activity's deleteAll when any button of the dialog it is attached to is clicked.
 */
package tv.solvinia.mol3.notification

import android.content.DialogInterface

class DeleteAllDialogListener(private val activity: NotificationActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.deleteAll()
    }
}
