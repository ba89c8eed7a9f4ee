/*
 * Builds the DVR settings screen from four items: the timeshift switch, the recording storage, the
 * timeshift storage and the extra recording time. Each row's value is computed on demand by a
 * ValueGetter that reads PrefMgr or storage state. A click is routed by item id in onItemClicked.
 * That either flips a preference directly or opens a dialog whose callback writes the new value
 * and calls updateItem, so the row re-reads its getter. Storage rows are checked against the
 * current FStorageManager list, so a saved location whose device is no longer mounted is shown
 * struck through.
 */
package tv.solvinia.mol3.setting

import android.content.res.Resources
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE

import device.solvinia.util.storage.FStorageManager

import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.DialogUtils
import tv.solvinia.mol3.common.util.MolStorageUtils
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.stream.R

class DvrOptionsFragment : BaseSettingsFragment() {

    override fun getIconId(): Int = tv.solvinia.mol3.real.R.drawable.selectable_ic_back

    override fun getTitleId(): Int = R.string.dvr_options

    /**
     * Shared value getter for both storage rows; isRecordPath selects the recording location when
     * true and the local timeshift location when false.
     */
    private class StorageValueGetter(
        private val isRecordPath: Boolean,
        private val resources: Resources,
    ) : ValueGetter {

        override fun getValue(): String {
            return getValueStorageInfo(isRecordPath)
        }

        override fun isStrikethrough(): Boolean {
            return !isStorageConnected(isRecordPath)
        }

        /**
         * Returns the storage type label followed by the device name in parentheses, so type label
         * T and name N give "T (N)". Returns an empty string when no path has been saved.
         */
        private fun getValueStorageInfo(recordPath: Boolean): String {
            val pathData = getPathData(recordPath)

            if (pathData.path.isNotEmpty()) {
                return MolStorageUtils.typeToString(resources, pathData.type) + " (" + pathData.name + ")"
            }
            return ""
        }

        /**
         * A saved location counts as connected only if some mounted storage matches its device
         * name, device type and mount path all at once; an empty storage list yields false.
         */
        private fun isStorageConnected(recordPath: Boolean): Boolean {
            val pathData = getPathData(recordPath)
            val storageInfoList = FStorageManager.getInstance().storageInfoList
            var isConnected = false

            storageInfoList.forEach {
                if (it.deviceName == pathData.name
                    && it.deviceType == pathData.type
                    && it.mountPath == pathData.path
                ) {
                    isConnected = true
                }
            }
            return isConnected
        }

        private fun getPathData(recordPath: Boolean) : MolStorageUtils.PathData {
            return if (recordPath) {
                MolStorageUtils.getRecordPathData()
            } else {
                MolStorageUtils.getLocalTsRecordPathData()
            }
        }
    }

    /**
     * Item ids 2000 to 2003 are the keys onItemClicked switches on, so changing an id here means
     * changing the matching case there.
     */
    override fun newItems(): ArrayList<SettingsItem> {
        val items = ArrayList<SettingsItem>()

        // Timeshift on/off
        items.add(
            SettingsItem(
                id = 2000,
                type = 20,
                title = getString(R.string.timeshift),
                description = getString(R.string.settings_detail_info_timeshift),
                iconResource = tv.solvinia.mol3.real.R.drawable.ic_timeshift,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String =
                        getSwitchString(PrefMgr.Settings.isDvrLocalTimeshiftEnabled)
                },
            )
        )
        // Storage for recording
        items.add(
            SettingsItem(
                id = 2001,
                type = 30,
                title = getString(R.string.recording_storage_location),
                description = getString(R.string.choose_recording_storage),
                iconResource = tv.solvinia.mol3.real.R.drawable.selector_ic_storage,
                itemValueGetter = StorageValueGetter(isRecordPath = true, resources),
            )
        )
        // Storage for timeshift
        items.add(
            SettingsItem(
                id = 2002,
                type = 30,
                title = getString(R.string.timeshift_storage_location),
                description = getString(R.string.choose_timeshift_storage),
                iconResource = tv.solvinia.mol3.real.R.drawable.selector_ic_storage,
                itemValueGetter = StorageValueGetter(isRecordPath = false, resources)
            )
        )
        // Extra recording time
        items.add(
            SettingsItem(
                id = 2003,
                type = 30,
                title = getString(R.string.extra_recording_time),
                description = getString(R.string.settings_detail_info_extra_recording_time),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_more_time,
                itemValueGetter = object : ValueGetter {
                    // Zero or a negative stored value shows the off string; otherwise the minutes
                    // are followed by the min string, e.g. 3 gives "3 " plus that string.
                    override fun getValue(): String {
                        val time = PrefMgr.Settings.dvrExtraRecTimeMinute
                        Clog.r("DvrOptionsFragment", "getValueExtraRecordingTime : - $time")
                        return when {
                            time <= 0 -> getString(R.string.off)
                            else -> "$time ${getString(R.string.min)}"
                        }
                    }
                },
            )
        )

        return items
    }

    override fun onItemClicked(item: SettingsItem) {
        when (item.id) {
            2000 -> {
                // Treats a displayed value of exactly "off" as the current state and stores the
                // opposite, so a click while off enables timeshift and any other value disables
                // it.
                PrefMgr.Settings.isDvrLocalTimeshiftEnabled = "off" == item.value
                updateItem(item)
            }
            2001 -> {
                // The saved mount path lets the dialog preselect the current device and lets the
                // callback tell whether the choice changed.
                showSelectStorageDialog(item, PrefMgr.Settings.RecStorage.rec.path)
            }
            2002 -> {
                showSelectStorageDialog(item, PrefMgr.Settings.RecStorage.localTs.path)
            }
            2003 -> {
                showExtraRecordingTimeDialog(item)
            }
        }
    }

    override fun onTitleIconClicked() {
        // Pops this screen and everything above it, matching the back stack entry named
        // "DvrOptionsFragment"; if no entry has that name, nothing is popped.
        parentFragmentManager
            .popBackStackImmediate("DvrOptionsFragment", POP_BACK_STACK_INCLUSIVE)
    }

    override fun handleMenuKey() {
        // Do nothing.
    }

    /**
     * Shows the mounted storages with the saved one preselected, and passes item.id on to the
     * dialog helper.
     */
    private fun showSelectStorageDialog(item: SettingsItem, savedPath: String) {
        val storageInfoList = FStorageManager.getInstance().storageInfoList
        var selected = -1

        Clog.r("DvrOptionsFragment", "showStoragePathDialog - item: $item, saved path: $savedPath")

        // Keeps the index of the last storage whose mount path equals the saved path; it stays -1
        // when the saved device is absent.
        storageInfoList.forEachIndexed { index, storageInfo ->
            if (savedPath == storageInfo.mountPath) {
                selected = index
            }
        }

        DialogUtils().showSelectStorageDialog(
            requireActivity(),
            storageInfoList,
            selected,
            item.id,
            { path, _, _ ->
                Clog.r("DvrOptionsFragment", "showStoragePathDialog - selected path : $path")

                // Picking the same path again does nothing; only a different path restarts
                // timeshift recording on the live player and refreshes the row.
                if (savedPath != path) {
                    LiveMgr.getLivePlayer().restartTimeshiftRecord()
                    updateItem(item)
                }
            },
        )
    }

    /**
     * Builds the choices from EXTRA_RECORDING_TIME_VALUES, preselects the current value and stores
     * the picked minutes.
     */
    private fun showExtraRecordingTimeDialog(item: SettingsItem) {
        val time = item.intValue
        val timeValues = EXTRA_RECORDING_TIME_VALUES
        var selected = 0
        val dialogItems = ArrayList<ListDialogItem>()

        dialogItems.add(ListDialogItem(0, getString(R.string.off)))

        // Index 0 is added above as the off entry, so the loop starts at 1, and each dialog item
        // id equals its index into timeValues. A current value of 5 preselects index 3; a value
        // not in the table leaves off selected.
        for (idx in 1 until timeValues.size) {
            dialogItems.add(ListDialogItem(idx, "${timeValues[idx]} ${getString(R.string.min)}"))
            if (time == timeValues[idx]) {
                selected = idx
            }
        }

        ListDialog(item.title, dialogItems, selected).also { dialog ->
            dialog.setOnItemClickListener { _, selectedItem ->
                val selectedTime = timeValues[selectedItem.id]
                Clog.r("DvrOptionsFragment", "showExtraRecordingTimeDialog - time : $selectedTime")
                // The clicked id indexes timeValues directly, e.g. id 4 stores 10 minutes and id 0
                // stores 0, which the row then shows as off.
                PrefMgr.Settings.dvrExtraRecTimeMinute = selectedTime
                updateItem(item)
            }
        }.also {
            showDialog(it, "ListDialog")
        }
    }

    companion object {
        /**
         * Minutes offered by the extra recording dialog; the leading 0 is the off choice and must
         * stay first.
         */
        private val EXTRA_RECORDING_TIME_VALUES = intArrayOf(0, 1, 3, 5, 10)
    }
}
