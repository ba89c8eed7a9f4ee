/*
 * Answers recording-status queries that arrive as broadcasts. The receiver registers itself in its
 * constructor for the request action, and it answers each request with a status broadcast whose
 * boolean extra comes from the callback. release must be called with a context to unregister it.
 */
package tv.solvinia.mol3.live.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class RecordBroadcaster(context: Context, val callback: OnRecStatusGetter) : BroadcastReceiver() {
    companion object {
        private const val TAG = "RecordBroadcaster"

        private const val ACTION_REQ_REC_STATUS = "tv.solvinia.mol3.ACTION_REQ_REC_STATUS"
        private const val ACTION_REC_STATUS = "tv.solvinia.mol3.ACTION_REC_STATUS"
        private const val EXTRA_REC_STATUS = "tv.solvinia.mol3.EXTRA_REC_STATUS"
    }

    interface OnRecStatusGetter {
        fun isRecording(): Boolean
    }

    init {
        context.registerReceiver(this, IntentFilter(ACTION_REQ_REC_STATUS))
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_REQ_REC_STATUS == intent.action) {
            broadcastRecStatus(context, callback.isRecording())
        }
    }

    fun release(context: Context) {
        context.unregisterReceiver(this)
    }

    /**
     * Can also be called directly to announce a status change without a request.
     */
    fun broadcastRecStatus(context: Context, isRecording: Boolean) {
        context.sendBroadcast(Intent(ACTION_REC_STATUS).apply {
            putExtra(EXTRA_REC_STATUS, isRecording)
        })
    }
}
