/*
 * Holds a process-wide mobile flag that setMobile writes and isMobileSupport reads; it defaults to
 * false.
 */
package tv.solvinia.mol3.common.constant

class MolConfig {
    companion object {
        var MOBILE = false

        @JvmStatic
        fun isGtv() = "real" == "gtv"

        fun setMobile(mobile: Boolean) {
            MOBILE = mobile
        }

        @JvmStatic
        fun isMobileSupport(): Boolean {
            return MOBILE
        }
    }
}
