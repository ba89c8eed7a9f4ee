/*
 * Pairs a nullable urlPath with a nullable ApiErr; either may be absent.
 */
package tv.solvinia.molprovider.module.server.api

data class PlaylistDownloadResult(
    val urlPath: String?,
    val apiErr: ApiErr?,
)
