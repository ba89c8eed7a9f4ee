/*
 * Lists the jump intervals as singletons, each with a numeric id and a skip length in
 * milliseconds. findJumpIntervalById turns a stored id back into its object. values lists every
 * interval in id order, and cloudTsValues gives a subset without the 10- and 30-second steps.
 */
package tv.solvinia.mol3.vod.ui.playback.model

import java.util.concurrent.TimeUnit

sealed class JumpInterval(
    val id: Int,
    val interval: Long,
) {
    /**
     * Auto has a zero interval. The others convert through TimeUnit, so Min3 is 180000 ms.
     */
    object Auto : JumpInterval(id = 0, interval = 0)

    object Sec10 : JumpInterval(id = 1, interval = TimeUnit.SECONDS.toMillis(10))

    object Sec30 : JumpInterval(id = 2, interval = TimeUnit.SECONDS.toMillis(30))

    object Min1 : JumpInterval(id = 3, interval = TimeUnit.MINUTES.toMillis(1))

    object Min3 : JumpInterval(id = 4, interval = TimeUnit.MINUTES.toMillis(3))

    object Min5 : JumpInterval(id = 5, interval = TimeUnit.MINUTES.toMillis(5))

    object Min10 : JumpInterval(id = 6, interval = TimeUnit.MINUTES.toMillis(10))

    companion object {
        /**
         * Example: 4 gives Min3, while any id outside 0 to 6, such as 7 or -1, falls back to Auto.
         */
        fun findJumpIntervalById(id: Int): JumpInterval =
            when (id) {
                0 -> Auto
                1 -> Sec10
                2 -> Sec30
                3 -> Min1
                4 -> Min3
                5 -> Min5
                6 -> Min10
                else -> Auto
            }

        fun values(): List<JumpInterval> =
            listOf(Auto, Sec10, Sec30, Min1, Min3, Min5, Min10)

        fun cloudTsValues(): List<JumpInterval> =
            listOf(Auto, Min1, Min3, Min5, Min10)
    }
}
