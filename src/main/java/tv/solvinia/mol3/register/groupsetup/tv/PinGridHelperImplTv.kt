/*
 * Builds the live TV pinning grid as one PinnedGroupDataTv cell per server group, with the TV grid
 * type coming from GroupGridHelperImplTv.
 */
package tv.solvinia.mol3.register.groupsetup.tv

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.commongrid.ContentGridHelperImplTv
import tv.solvinia.mol3.register.commongrid.OnGroupChangedListenerImplTv
import tv.solvinia.mol3.register.groupsetup.GridHelper
import tv.solvinia.mol3.register.managegroups.tv.PinnedGroupDataTv

class PinGridHelperImplTv : ContentGridHelperImplTv(), GridHelper
    , OnGroupChangedListenerImplTv, GroupGridHelperImplTv {
    override fun getGroupGridData(server: OttServer): ArrayList<GridData> {
        val datas = arrayListOf<GridData>()
        // Reads getGroupList, where the checkbox grid reads getOrgGroupList; the list order is
        // kept, and no groups gives an empty list.
        server.getGroupList(StreamType.TV).forEach {
            datas.add(PinnedGroupDataTv(it))
        }
        return datas
    }

}
