/*
 * Orders season info by ascending season number, as used to sort a TV detail's seasons before
 * paging.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

class SeasonNumberComparator :
    Comparator<XtcVodSeasonInfo> {
    override fun compare(first: XtcVodSeasonInfo, second: XtcVodSeasonInfo): Int {
        return compareValues(first.seasonNumber, second.seasonNumber)
    }
}
