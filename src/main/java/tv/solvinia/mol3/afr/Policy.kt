/*
 * Maps a detected content frame rate to a list of display rates that can show it. When grouping is
 * requested, the doubled rates come ahead of the base rate.
 */
package tv.solvinia.mol3.afr

import tv.solvinia.mol3.common.util.Clog

abstract class Policy {
    /**
     * Matching uses exact Double equality, so a rate such as 23.98 hits no branch and yields an
     * empty list. For example, 29.97 with isGroup gives [59.94, 60.0, 29.97, 30.0] and without it
     * gives [29.97, 30.0]; isGroup only changes the results for 25, 30 and 29.97.
     */
    fun convertFrameRate(frameRate: Double, isGroup: Boolean = true): ArrayList<Double> {
        val list = arrayListOf<Double>()
        when {
            // PAL
            frameRate.equals(25.0) -> {
                if (isGroup) {
                    list.add(50.0)
                }
                list.add(25.0)
            }
            // PAL_M
            frameRate.equals(30.0) -> {
                if (isGroup) {
                    list.add(60.0)
                }
                list.add(30.0)
            }
            // FILM
            frameRate.equals(24.0) -> {
                list.add(24.0)
            }
            // PAL
            frameRate.equals(50.0) -> {
                list.add(50.0)
            }
            // PAL_M
            frameRate.equals(60.0) -> {
                list.add(60.0)
            }
            //23.97 FILM
            frameRate.equals(23.976) -> {
                list.add(23.976)
                list.add(24.0)
            }
            // 30 PAL_M
            frameRate.equals(29.97) -> {
                if (isGroup) {
                    list.add(59.94)
                    list.add(60.0)
                }
                list.add(29.97)
                list.add(30.0)
            }
            frameRate.equals(59.94) -> {
                list.add(59.94)
                list.add(60.0)
            }
        }
        Clog.r("Afr_Policy", "convertFrameRate - frameRate: $frameRate, ret: $list")
        return list
    }

    companion object
}
