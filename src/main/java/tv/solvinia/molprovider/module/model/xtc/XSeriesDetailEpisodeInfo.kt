/*
 * Describes an episode's metadata and media streams, reusing the video type from the vod model
 * package.
 */
package tv.solvinia.molprovider.module.model.xtc

import tv.solvinia.molprovider.module.model.vod.XVodDetailVideo

data class XSeriesDetailEpisodeInfo(
    val movie_image: String,
    val overview: String,
    val crew: String,
    val rating: String,
    val releasedate: String,
    val tmdb_id: String,
    val duration_secs: Int,
    val duration: String,
    val video: XVodDetailVideo,
    val audio: XVodDetailAudio,
    val bitrate: Int
)
