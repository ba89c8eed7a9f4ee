package tv.solvinia.mol3.alarm

/**
 * Outcome of AlarmMgr.setAlarm: RESULT_ADDED, RESULT_EDITED, RESULT_FAILED (service not bound or
 * alarms not loaded) or RESULT_CONFLICT with the stored alarms that overlap the new one.
 */
class AlarmResult(
    val result: Int,
    val conflictList: ArrayList<AlarmItem> = ArrayList(),
) {
    override fun toString(): String = "AlarmResult[result: $result, conflicts: ${conflictList.map { it.id }}]"

    companion object {
        const val RESULT_ADDED = 0
        const val RESULT_EDITED = 1
        const val RESULT_FAILED = -1
        const val RESULT_CONFLICT = -3
    }
}
