package tv.solvinia.mol3.sports.gamecenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the game-centre alarm broadcast that SportsAlarmService schedules with AlarmManager
 * (action tv.solvinia.mol3.sports.ACTION_ALARM, the alarm id as extra) and hands it to the service,
 * whose onStartCommand opens the alarm prompt and schedules the next alarm.
 */
class SportsAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(intent).setClass(context, SportsAlarmService::class.java))
    }
}
