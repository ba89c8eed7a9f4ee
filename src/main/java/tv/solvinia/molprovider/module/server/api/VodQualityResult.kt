/*
 * Holds total and max integers together with a list of StkVodQuality entries.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.model.vod.StkVodQuality

data class VodQualityResult(
    val total: Int,
    val max: Int,
    val quality: List<StkVodQuality>,
)
