package tv.solvinia.mol3.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Hands the alarm wakeup that AlarmService reserves (a broadcast limited to this package) and the
 * boot-completed broadcast to AlarmService, whose onStartCommand handles both.
 */
class AlarmWakeupReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, Intent(intent).setClass(context, AlarmService::class.java))
    }
}
