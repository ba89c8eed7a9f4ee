/*
 * Builds the live TV group setup grid as one checkbox cell per original group of a server, with
 * the TV grid type coming from GroupGridHelperImplTv.
 */
package tv.solvinia.mol3.register.groupsetup.tv

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.commongrid.ContentGridHelperImplTv
import tv.solvinia.mol3.register.commongrid.OnGroupChangedListenerImplTv
import tv.solvinia.mol3.register.groupsetup.GridHelper

class GridHelperImplTv : ContentGridHelperImplTv(), GridHelper
    , OnGroupChangedListenerImplTv, GroupGridHelperImplTv {
    override fun getGroupGridData(server: OttServer): ArrayList<GridData> {
        val datas = arrayListOf<GridData>()
        // Keeps the server's list order, and no groups gives an empty grid.
        server.getOrgGroupList(StreamType.TV).forEach {
            datas.add(CheckBoxGridDataTv(it))
        }
        return datas
    }
}
