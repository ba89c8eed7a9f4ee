/*
 * Bundles a series' seasons, summary info and an episode record in one value.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XSeriesDetail(
    val seasons: Array<XSeriesDetailSeason>,
    val info: XSeriesDetailInfo,
    val episodes: XSeriesDetailEpisode
)
