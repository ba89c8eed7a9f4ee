/*
 * Orders seasons by end time in ascending order, so sorting with it puts the earliest-ending
 * season first.
 */
package tv.solvinia.mol3.sports

import kotlin.comparisons.compareValues
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache

class SeasonEndComparator : Comparator<IndividualSportsDefaultCache.Season> {
    override fun compare(a: IndividualSportsDefaultCache.Season, b: IndividualSportsDefaultCache.Season): Int {
        return compareValues(a.endDateTimeMs, b.endDateTimeMs)
    }
}
