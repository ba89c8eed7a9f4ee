/*
 * Holds one episode's id, numbering, file extension, source and nested info, and every field is
 * non-null.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XSeriesDetailEpisode(
    val id: String,
    val episode_num: Int,
    val title: String,
    val container_extension: String,
    val info: XSeriesDetailEpisodeInfo,
    val custom_sid: String,
    val added: String,
    val season: Int,
    val direct_source: String
)
