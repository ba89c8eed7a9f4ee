/*
 * Returns the characters of the SysPropertyUtils product brand followed by the manufacturer as one
 * CharArray.
 */
package tv.solvinia.mol3.setting.backup

import tv.solvinia.mol3.common.util.SysPropertyUtils

internal object KeySeedChars : (() -> CharArray) {
    override fun invoke(): CharArray {
        val seedConcat = SysPropertyUtils.getRoProductBrand() + SysPropertyUtils.getManufacturer()
        return CharArray(seedConcat.length) { idx -> seedConcat[idx] }
    }
}
