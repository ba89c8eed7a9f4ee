/*
 * Exposes update-schedule and EPG storage settings kept by the provider's server manager through
 * thin pass-through calls. Several settings are stored as indexes into string lists that the
 * manager also supplies. The Text and Index getters look up the stored index in the matching list.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.molprovider.module.db.MolProvider

class WrapperSettings {

    companion object {
        private const val TAG = "WrapperSettings"

        const val DEFAULT_INDEX_CONTENT_AUTO_REFRESH = 5

        const val DEFAULT_INDEX_EPG_STORAGE_DAYS = 6
    }

    fun resetUpdateOption() {
        MolProvider.serverMgr().resetUpdateOption()
    }

//    Common
    fun isAutoRefreshEnabled(): Boolean {
        // Any nonzero stored value counts as enabled, while enableAutoRefresh writes only 1 or 0.
        return MolProvider.serverMgr().getUpdateScheduleRefresh() != 0
    }

    fun enableAutoRefresh(active: Boolean) {
        MolProvider.serverMgr().setUpdateScheduleRefresh(if(active) 1 else 0)
    }

    fun getAutoUpdateTimeOfDayList(): List<String> {
        return MolProvider.serverMgr().getUpdateTimeOfDayList()
    }

    fun getAutoUpdateTimeOfDay(): Int {
        return MolProvider.serverMgr().getUpdateTimeOfDay()
    }

    fun getAutoUpdateTimeOfDayText(): String {
        // The stored time of day is a list index, so a value outside the list throws
        // IndexOutOfBoundsException.
        return getAutoUpdateTimeOfDayList()[MolProvider.serverMgr().getUpdateTimeOfDay()]
    }

    fun setAutoUpdateTimeOfDay(index: Int) {
        MolProvider.serverMgr().setUpdateTimeOfDay(index)
    }

    fun getEpgUpdateInterval(serverId: Int): Long {
        return MolProvider.serverMgr().getEpgUpdateInterval(serverId)
    }

    fun setEpgUpdateInterval(serverId: Int, interval: Long) {
        MolProvider.serverMgr().setEpgUpdateInterval(serverId, interval)
    }

    fun getEpgStorageDaysList(): List<String> {
        return MolProvider.serverMgr().getEpgUpdateDataStorageList()
    }

    fun getEpgStorageDays(): Int {
        return MolProvider.serverMgr().getEpgUpdateDataStorage()
    }

    fun getEpgStorageDaysIndex(): Int {
        // The stored value is used as a list index and the entry there is parsed as a number. For
        // example, a stored 2 with the list ["1", "3", "7"] returns 7. An entry that is not a
        // number throws NumberFormatException.
        return getEpgStorageDaysList()[getEpgStorageDays()].toInt()
    }

    fun setEpgStorageDays(index: Int) {
        MolProvider.serverMgr().setEpgUpdateDataStorage(index)
    }
}
