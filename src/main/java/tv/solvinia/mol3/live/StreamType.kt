/*
 * Stream kinds keyed by integer code, where -1 means none; from turns a code back into its
 * constant.
 */
package tv.solvinia.mol3.live

enum class StreamType(val value: Int) {
    NONE(-1),
    TV(0),
    RADIO(1);

    val isTv: Boolean
        get() = this == TV

    val isRadio: Boolean
        get() = this == RADIO

    companion object {
        @JvmStatic
        fun from(t: Int): StreamType {
            // An unknown code such as 2 throws a plain Exception naming it.
            return when (t) {
                NONE.value -> NONE
                TV.value -> TV
                RADIO.value -> RADIO
                else -> throw Exception("invalid value: $t")
            }
        }
    }
}
