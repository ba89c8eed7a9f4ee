/*
 * Keeps one pending server id in private shared preferences so that a later checkAndActivate call
 * acts on it once. setPendingServer overwrites any earlier id. checkAndActivate treats -1 as none;
 * otherwise it removes the id, sets focus_last_server to true and calls f_2.h with the context and
 * 2.
 */
package tv.solvinia.mol3.qrserver

import android.content.Context
import android.util.Log

import x8.f_2

class QRPendingActivation {
    companion object {
        private const val PREF_NAME = "qr_pending_activation"
        private const val KEY_PENDING_SERVER_ID = "pending_server_id"
        private const val KEY_FOCUS_LAST = "focus_last_server"

        @JvmStatic
        fun checkAndActivate(context: Context?) {
            if (context == null) return

            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val serverId = prefs.getInt(KEY_PENDING_SERVER_ID, -1)

            if (serverId != -1) {
                Log.d("QRServer", "Found pending server to activate: $serverId")
                // Removing the id before the call means a later check finds nothing, even if that
                // call fails.
                prefs.edit().remove(KEY_PENDING_SERVER_ID).apply()

                Log.d("QRServer", "Launching ContentManagerActivity for server setup...")

                prefs.edit().putBoolean(KEY_FOCUS_LAST, true).apply()
                f_2.h(context, 2)
            }
        }

        @JvmStatic
        fun setPendingServer(context: Context?, serverId: Int) {
            if (context == null) return

            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_PENDING_SERVER_ID, serverId)
                .apply()
            Log.d("QRServer", "Saved pending server ID: $serverId")
        }
    }
}
