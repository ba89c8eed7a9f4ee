/*
 * Holds total and max integers together with a list of EpgEntity rows.
 */
package tv.solvinia.molprovider.module.server.api

import tv.solvinia.molprovider.module.db.epg.EpgEntity

data class StkEpgSimpleParseResult(val total: Int, val max: Int, val epgList: List<EpgEntity>)
