/*
 * Supplies a default getType that marks any implementing grid helper as the TV grid.
 */
package tv.solvinia.mol3.register.groupsetup.tv

import tv.solvinia.mol3.register.groupsetup.GridType
import tv.solvinia.mol3.register.groupsetup.GroupGridHelper

interface GroupGridHelperImplTv : GroupGridHelper {
    override fun getType(): GridType {
        return GridType.TV
    }

}
