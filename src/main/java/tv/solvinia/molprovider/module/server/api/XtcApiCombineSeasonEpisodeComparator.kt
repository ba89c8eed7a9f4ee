/*
 * Orders XtcVodSeasonInfo items ascending by seasonNumber; equal season numbers compare as 0.
 */
package tv.solvinia.molprovider.module.server.api

import java.util.Comparator

import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

class XtcApiCombineSeasonEpisodeComparator : Comparator<XtcVodSeasonInfo> {
    override fun compare(o1: XtcVodSeasonInfo, o2: XtcVodSeasonInfo): Int {
        // compareValues ranks null below any value, so null season numbers sort first.
        return compareValues(o1.seasonNumber, o2.seasonNumber)
    }
}
