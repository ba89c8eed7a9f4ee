/*
 * Lists the playback aspect-ratio choices and maps each one to the integer kept in
 * LivePref.Playback.ratio and back. Each choice also maps to its row position in a list. get and
 * set read and write that preference through from and value.
 */
package tv.solvinia.mol3.common.model

import android.content.Context
import android.widget.Toast
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.LivePref
import tv.solvinia.stream.R

enum class Ratio(
    private val value: Int,
    val displayNameId: Int,
    val ratioMode: Int,
    val ratio: Float = -1f
) {
    ORIGINAL(2, R.string.original, 0),
    FULL(0, R.string.full, 3),
    RATIO_16_9(3, R.string.aspect_ratio_16_9, 0, 1.77f),
    RATIO_2_35_1(4, R.string.aspect_ratio_2_35_1, 0, 2.35f),
    RATIO_4_3(5, R.string.aspect_ratio_4_3, 0, 1.33f);

    fun getValue(): Int = value

    /**
     * Position follows declaration order and differs from the stored value: RATIO_16_9 is stored
     * as 3 but sits at position 2.
     */
    fun getPosition(): Int {
        return when (this) {
            ORIGINAL -> 0
            FULL -> 1
            RATIO_16_9 -> 2
            RATIO_2_35_1 -> 3
            RATIO_4_3 -> 4
        }
    }

    fun isFull(): Boolean = this == FULL

    fun showToast(context: Context) {
        val text = context.getString(R.string.aspect_ratio) + " " + displayNameId.let { context.getString(it) }
        MolUtils.showToast(context, text, Toast.LENGTH_LONG)
    }

    companion object {
        @JvmStatic
        fun get(): Ratio = from(LivePref.Playback.ratio)

        @JvmStatic
        fun set(ratio: Ratio) {
            LivePref.Playback.ratio = ratio.value
        }

        /**
         * Any value that no entry owns throws. So get fails if the preference holds 1, which no
         * entry uses.
         */
        @JvmStatic
        fun from(value: Int): Ratio {
            return when (value) {
                FULL.value -> FULL
                ORIGINAL.value -> ORIGINAL
                RATIO_16_9.value -> RATIO_16_9
                RATIO_2_35_1.value -> RATIO_2_35_1
                RATIO_4_3.value -> RATIO_4_3
                else -> throw Exception("invalid value:$value")
            }
        }
    }
}
