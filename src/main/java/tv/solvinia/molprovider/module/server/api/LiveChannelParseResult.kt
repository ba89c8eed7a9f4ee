/*
 * Holds three integer tallies, adult, tv and radio, as one value object.
 */
package tv.solvinia.molprovider.module.server.api

data class LiveChannelParseResult(
    val adult: Int,
    val tv: Int,
    val radio: Int
)
