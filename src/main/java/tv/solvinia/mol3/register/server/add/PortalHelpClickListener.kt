/*
 * Opens a help dialog on click. The given context must be a FragmentActivity, since it is cast to
 * one to reach its support fragment manager.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.common.dialog.HelpDialog

class PortalHelpClickListener(private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = context as FragmentActivity
        val helpDialog = HelpDialog()
        helpDialog.show(activity.supportFragmentManager, "HelpDialog")
    }
}
