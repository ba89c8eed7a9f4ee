/*
 * Holds two integer tallies, vodGroup and vod, as one value object.
 */
package tv.solvinia.molprovider.module.server.api

data class PlaylistVodParseResult(val vodGroup: Int, val vod: Int)
