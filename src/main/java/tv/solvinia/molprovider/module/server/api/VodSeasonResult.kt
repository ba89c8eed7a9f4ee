/*
 * Holds total and max integers together with a list of StkVodSeason entries.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

data class VodSeasonResult(
    val total: Int,
    val max: Int,
    val seasons: List<StkVodSeason>,
)
