/*
 * Supplies a default getType that marks any implementing grid helper as the SERIES grid.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import tv.solvinia.mol3.register.groupsetup.GridType
import tv.solvinia.mol3.register.groupsetup.GroupGridHelper

interface GroupGridHelperImplSeries : GroupGridHelper {
    override fun getType(): GridType {
        return GridType.SERIES
    }
}
