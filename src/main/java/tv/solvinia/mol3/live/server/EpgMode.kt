/*
 * Maps an integer code to an EPG display mode.
 */
package tv.solvinia.mol3.live.server

enum class EpgMode(val value: Int) {
    UNKNOWN(-1),
    NORMAL(0),
    SIMPLE_ONLY(1),
    ;

    fun isNormal(): Boolean = this == NORMAL

    fun isSimpleOnly(): Boolean = this == SIMPLE_ONLY

    companion object {
        /**
         * Any value other than 0 or 1, including -1, becomes NORMAL, so this never returns
         * UNKNOWN.
         */
        fun from(value: Int): EpgMode {
            return when (value) {
                NORMAL.value -> NORMAL
                SIMPLE_ONLY.value -> SIMPLE_ONLY
                else -> NORMAL
            }
        }
    }
}
