/*
 * Maps each display ratio choice to the integer code kept in playback preferences, and reads or
 * writes the current choice there.
 */
package tv.solvinia.mol3.live.player

import tv.solvinia.mol3.live.LivePref

enum class Ratio(val value: Int) {
    FULL(0),
    ORG_16_9(2);

    val isFull: Boolean get() = this == FULL

    companion object {
        @JvmStatic
        fun from(value: Int): Ratio {
            // Only the codes 0 and 2 are accepted; any other stored code, such as 1, throws.
            return when (value) {
                FULL.value -> FULL
                ORG_16_9.value -> ORG_16_9
                else -> throw Exception("invalid value:$value")
            }
        }

        @JvmStatic
        fun get(): Ratio {
            return from(LivePref.Playback.ratio)
        }

        @JvmStatic
        fun set(ratio: Ratio) {
            LivePref.Playback.ratio = ratio.value
        }
    }
}
