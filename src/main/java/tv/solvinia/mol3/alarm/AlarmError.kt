/*
 * Lists the ways a scheduled recording can fail, each with a numeric code. failAlarm reports a
 * failure in three steps: it logs a warning, shows a long toast with a localized message, and
 * sends a recording-failed notification carrying the code.
 */
package tv.solvinia.mol3.alarm

import android.content.Context
import android.widget.Toast
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.notification.NotificationMgr
import tv.solvinia.stream.R

/**
 * The code is the number passed to NotificationMgr.sendRecFailed, and it also appears in toString.
 */
public enum class AlarmError(private val code: Int) {

    NONE(-1),
    INVALID_PATH(10),
    INVALID_STORAGE(11),
    NOT_ENOUGH_MEMORY(12),
    INVALID_CHANNEL(100),
    INVALID_GROUP(110),
    GROUP_HIDDEN(111);

    fun failAlarm(context: Context, alarmItem: AlarmItem) {
        Clog.w(
                "AlarmError",
                "fail - err:$this, alarmItem:$alarmItem")

        MolUtils.showToast(context, getAlarmErrorMessage(context), Toast.LENGTH_LONG)
        // Sends the numeric code rather than the enum constant.
        NotificationMgr.sendRecFailed(context, alarmItem, code)
    }

    private fun getAlarmErrorMessage(context: Context): String {
        // Builds the message as the schedule_record_error text, then a space, then a reason
        // matched to this constant. INVALID_PATH and INVALID_STORAGE share the storage-check text,
        // and NONE adds no reason after the space.
        return StringBuilder().apply {
            append(context.getString(R.string.schedule_record_error))
            append(' ')
            append(
                    when (this@AlarmError) {
                        INVALID_PATH, INVALID_STORAGE ->
                            context.getString(R.string.please_check_storage)
                        NOT_ENOUGH_MEMORY -> context.getString(R.string.not_enough_memory)
                        INVALID_CHANNEL -> context.getString(R.string.alarm_channel_empty)
                        INVALID_GROUP -> context.getString(R.string.invalid_group)
                        GROUP_HIDDEN -> context.getString(R.string.alarm_group_hidden)
                        else -> ""
                    }
            )
        }.toString()
    }

    override fun toString(): String {
        return "AlarmError[$name, code:$code]"
    }
}
