/*
 * Declares what a group grid's data source must supply: pinned entries, stickable entries, the
 * shown list built with Resources, two counts and a membership check on stickable entries.
 */
package tv.solvinia.mol3.register.managegroups

import android.content.res.Resources
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.managegroups.showhide.StickableGridData

interface GroupGridHelper {
    fun getGroupGridDataPinned(): ArrayList<GridData>
    fun getGroupGridData(): ArrayList<StickableGridData>
    fun getGroupGridDataShown(resources: Resources): ArrayList<GridData>
    fun getGroupGridDataSizeWithoutServerData(): Int
    fun getShownGroupGridDataSizeWithoutServerData(): Int
    fun containsToBeRemovedData(gridData: StickableGridData): Boolean
}
