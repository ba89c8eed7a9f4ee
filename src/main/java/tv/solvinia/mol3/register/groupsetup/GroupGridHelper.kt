/*
 * Supplies the group grid rows for a server and reports which grid kind it serves.
 */
package tv.solvinia.mol3.register.groupsetup

import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.register.GridData

interface GroupGridHelper {
    fun getGroupGridData(server: OttServer): ArrayList<GridData>
    fun getType(): GridType
}
