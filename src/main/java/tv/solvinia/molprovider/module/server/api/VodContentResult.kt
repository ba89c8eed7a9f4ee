/*
 * Holds total and max integers together with a list of VodContentEntity rows.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

data class VodContentResult(
    val total: Int,
    val max: Int,
    val contents: List<VodContentEntity>,
)
