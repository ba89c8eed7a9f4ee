/*
 * Holds seven integer tallies over adult, TV, radio and VOD groups and items.
 */
package tv.solvinia.molprovider.module.server.api

data class PlaylistParseResult(
    val adult: Int,
    val tvGroup: Int,
    val tv: Int,
    val radioGroup: Int,
    val radio: Int,
    val vodGroup: Int,
    val vod: Int,
)
