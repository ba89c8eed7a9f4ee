package tv.solvinia.mol3.register.managegroups

import android.content.res.Resources
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.managegroups.showhide.StickableGridData

/**
 * Pinned entries, stickable entries, and counts that leave out server data rows.
 */
interface GroupGridHelper {
    val groupGridDataPinned: ArrayList<GridData>
    val groupGridData: ArrayList<StickableGridData>
    fun getGroupGridDataShown(resources: Resources): ArrayList<GridData>
    val groupGridDataSizeWithoutServerData: Int
    val shownGroupGridDataSizeWithoutServerData: Int
    fun containsToBeRemovedData(gridData: StickableGridData): Boolean
}
