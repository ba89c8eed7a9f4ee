/*
 * Checks each registered PtServer for an upcoming or past expiry and, when any need a reminder,
 * shows them one after another in a single dialog. start builds the reminder list through
 * ServerDetailTimeData, and showExpireNotifyDialog prebuilds one message per entry and moves to
 * the next one on each button press. The reminded expiry time and day count are written to each
 * server and to Wrapper.ott only in the dismiss callback, so recording happens after the dialog
 * closes rather than during the check.
 */
package tv.solvinia.mol3.register

import android.text.SpannableString
import android.view.KeyEvent
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.common.dialog.OneButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.register.server.ServerDetailTimeData
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.stream.R

class ExpireReminder(private val activity: FragmentActivity) {
    companion object {
        private const val TAG = "ExpireReminder"
    }

    /**
     * Converts each server into the ExpireData whose needRemind, remainingDays, expireDate and
     * isError fields drive the rest of this class.
     */
    private val serverDetailTimeData = ServerDetailTimeData(activity)

    fun start(servers: List<OttServer>) {
        val remindList = mutableListOf<ServerDetailTimeData.ExpireData>()

        // A server is checked only if it is both registered and a PtServer; all other OttServer
        // types are skipped.
        servers.forEach { server ->
            if (server.isRegistered && server is PtServer) {
                val expireData = serverDetailTimeData.toExpireData(server)

                Clog.d(TAG, "start - ${server.toFullString()}, $expireData")

                if (expireData.needRemind()) {
                    Clog.r(TAG, "start - need remind - remainingDays:${expireData.remainingDays}, $server")

                    remindList.add(expireData)
                }
            }
        }

        // When no server needs a reminder, no dialog is shown and nothing is stored.
        if (remindList.isNotEmpty()) {
            showExpireNotifyDialog(remindList) {
                remindList.forEach {
                    val server = it.server

                    if (server is PtServer) {
                        // requireNotNull throws IllegalArgumentException if remainingDays is null;
                        // otherwise the value is converted to Int for storage.
                        val remainingDays = requireNotNull(it.remainingDays).toInt()
                        // The expiry time that was reminded about is stored with the day count,
                        // both on the server object and through Wrapper.ott keyed by server id.
                        server.lastRemindedExpireTimeMs = server.expireTimeMs
                        server.lastExpireRemindDays = remainingDays

                        Wrapper.ott.setLastExpireRemindDays(server.id, remainingDays, server.expireTimeMs)
                    }
                }
            }
        }
    }

    /**
     * Shows one dialog that steps through remindList and calls onDismiss once the dialog is
     * dismissed.
     */
    private fun showExpireNotifyDialog(remindList: List<ServerDetailTimeData.ExpireData>, onDismiss: () -> Unit) {
        var index = 0
        val msgList = ArrayList<SpannableString>()

        // Error entries get the expired text followed by a note to contact the server; other
        // entries show the days remaining and the days until the next reminder.
        remindList.forEachIndexed { i, expireServerData ->
            val desc = if (expireServerData.isError) {
                "${activity.getString(R.string.has_expired, expireServerData.server.name)}\n" +
                        "(${expireServerData.expireDate})\n" +
                        activity.getString(R.string.msg_contact_server) + "."
            } else {
                "${activity.getString(
                    R.string.will_expired_in_days,
                    expireServerData.server.name,
                    expireServerData.remainingDays
                )}\n" +
                        "(${expireServerData.expireDate})\n" +
                        activity.getString(R.string.next_reminder_in_days, expireServerData.daysUntilNextRemind)
            }

            // A position suffix is added, so the second of three entries ends with "2/3".
            val msg = "$desc\n\n${i + 1}/${remindList.size}"

            msgList.add(SpannableString(msg))
        }

        val dialog = OneButtonDialog(
            activity.getString(R.string.content_source_expiration), null, null,
            activity.getString(R.string.ok), getIconId(remindList, index)
        )
        dialog.setHoldLastSelectMode(true)
        // Back and escape are consumed so the dialog only closes through its button
        dialog.setOnKeyListener { v, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE
        }
        // Each press before the last entry advances index and swaps both message and icon; with
        // three entries, presses one and two show entries 2 and 3, and press three dismisses.
        dialog.setOnButtonClickListener {
            if (index < msgList.size - 1) {
                dialog.setMessage(msgList[++index])
                dialog.setIconId(getIconId(remindList, index))
            } else {
                dialog.dismiss()
            }
        }
        dialog.setOnDismissListener {
            onDismiss()
        }

        // The first message is set before show so the dialog opens on entry 0.
        dialog.setMessage(msgList[index])
        dialog.show(activity.supportFragmentManager, "OneButtonDialog")
    }

    @DrawableRes
    private fun getIconId(remindList: List<ServerDetailTimeData.ExpireData>, index: Int): Int {
        // An error entry gets the error icon and any other entry the info icon; index must lie
        // within remindList.
        return if (remindList[index].isError) {
            tv.solvinia.mol3.real.R.drawable.ic_round_border_error
        } else {
            tv.solvinia.mol3.real.R.drawable.ic_round_border_info
        }
    }
}
