package tv.solvinia.molprovider.module.server.mgr

/**
 * The update options of the settings: the choices offered for each and the index chosen, kept in
 * PrefMgr under the keys its backup uses, with the same defaults.
 */
object ContentMgr {
    private const val KEY_SCHEDULE_REFRESH = "pref_server_update_schedule_refresh"
    private const val KEY_TIME_OF_DAY = "pref_server_update_time_of_day"
    private const val KEY_EPG_INTERVAL = "pref_epg_update_interval"
    private const val KEY_EPG_DATA_STORAGE = "pref_epg_update_data_storage"

    /** Hours between automatic server refreshes; 0 is off. */
    private val scheduleRefreshHours = listOf(0, 24, 72, 168)
    private val epgIntervalHours = listOf(0, 3, 6, 12, 24)
    private val epgStorageDays = (1..14).toList()

    fun reset() {
        PrefMgr.putInt(KEY_SCHEDULE_REFRESH, 1)
        PrefMgr.putInt(KEY_TIME_OF_DAY, 5)
        PrefMgr.putInt(KEY_EPG_INTERVAL, 1)
        PrefMgr.putInt(KEY_EPG_DATA_STORAGE, 6)
    }

    fun getUpdateScheduleRefreshList(): List<String> =
        scheduleRefreshHours.map { if (it == 0) "Off" else "$it h" }

    fun getUpdateScheduleRefresh(): Int = PrefMgr.getInt(KEY_SCHEDULE_REFRESH, 1)

    fun setUpdateScheduleRefresh(value: Int) = PrefMgr.putInt(KEY_SCHEDULE_REFRESH, value)

    /** The chosen refresh period in milliseconds; 0 when automatic refresh is off. */
    fun getUpdateScheduleRefreshMs(): Long =
        (scheduleRefreshHours.getOrNull(getUpdateScheduleRefresh()) ?: 0) * 60 * 60 * 1000L

    fun getUpdateTimeOfDayList(): List<String> = (0..23).map { String.format("%02d:00", it) }

    fun getUpdateTimeOfDay(): Int = PrefMgr.getInt(KEY_TIME_OF_DAY, 5)

    fun setUpdateTimeOfDay(value: Int) = PrefMgr.putInt(KEY_TIME_OF_DAY, value)

    fun getEpgUpdateIntervalList(): List<String> =
        epgIntervalHours.map { if (it == 0) "Off" else "$it h" }

    fun getEpgUpdateDataStorageList(): List<String> = epgStorageDays.map { "$it" }

    fun getEpgUpdateDataStorage(): Int = PrefMgr.getInt(KEY_EPG_DATA_STORAGE, 6)

    fun setEpgUpdateDataStorage(value: Int) = PrefMgr.putInt(KEY_EPG_DATA_STORAGE, value)
}
