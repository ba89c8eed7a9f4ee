package tv.solvinia.molprovider.module.model.vod

import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio

/**
 * The info part of an Xtream VOD detail. duration_secs is the running time in seconds.
 */
data class XVodDetailInfo(
    val tmdb_id: String,
    val name: String,
    val o_name: String,
    val cover_big: String,
    val movie_image: String,
    val releasedate: String,
    val youtube_trailer: String,
    val director: String,
    val actors: String,
    val cast: String,
    val description: String,
    val plot: String,
    val age: String,
    val country: String,
    val genre: String,
    val backdrop_path: Array<String?>?,
    val duration_secs: Long,
    val duration: String,
    val bitrate: Int,
    val rating: String,
    val subtitles: List<String>?,
    val video: XVodDetailVideo?,
    val audio: XVodDetailAudio?,
)
