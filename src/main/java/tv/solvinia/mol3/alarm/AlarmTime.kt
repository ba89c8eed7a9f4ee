package tv.solvinia.mol3.alarm

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Local date and time to the minute, for logs: "2026-12-15 20:00". */
fun alarmMsToString(timeMs: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(timeMs))

/** Local date and time to the second, for logs: "2026-12-15 19:59:00". */
fun alarmMsToSecString(timeMs: Long): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMs))
