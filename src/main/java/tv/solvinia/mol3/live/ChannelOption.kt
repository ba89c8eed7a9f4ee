/*
 * Maps the option codes 0x08 and 0x10 to LOCK and FAV. from accepts only those exact values, so a
 * combined value such as 0x18, or 0, throws.
 */
package tv.solvinia.mol3.live

enum class ChannelOption(val value: Int) {
    LOCK(0x08),
    FAV(0x10);

    val isLock get() = this == LOCK
    val isFav get() = this == FAV

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun from(value: Int) = when (value) {
            LOCK.value -> LOCK
            FAV.value -> FAV
            else -> throw Exception("invalid channel option - value: $value")
        }
    }
}
