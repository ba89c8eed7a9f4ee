/*
 * A plain View that keeps its AlarmItem, so timeline code can find the view and remove it.
 */
package tv.solvinia.mol3.live.gridepg

import android.content.Context
import android.view.View

import tv.solvinia.mol3.alarm.AlarmItem

class GridEpgAlarmView(context: Context, val alarmItem: AlarmItem) : View(context, null, 0) {
}
