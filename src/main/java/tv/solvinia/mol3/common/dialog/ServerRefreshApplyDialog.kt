/*
 * Two-button prompt with OK and Cancel and a notification icon, asking the user to apply newly
 * arrived content. It adds no click handling of its own, so callers must attach listeners to act
 * on the buttons.
 */
package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.solvinia.stream.R

class ServerRefreshApplyDialog(context: Context) :
    TwoButtonDialog(
        context.getString(R.string.new_content_has_arrived),
        context.getString(R.string.press_ok_to_apply) + "\n" + context.getString(R.string.view_details_in_notifications_menu),
        null,
        context.getString(R.string.ok),
        context.getString(R.string.cancel),
        tv.solvinia.mol3.real.R.drawable.ic_round_border_notification_autorefresh,
        0,
        null
    ) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paints the root view black after the base class builds it; a null view from super is
        // returned unchanged.
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
             it.setBackgroundColor(it.context.getColor(tv.solvinia.mol3.real.R.color.black))
        }
    }

    companion object
}
