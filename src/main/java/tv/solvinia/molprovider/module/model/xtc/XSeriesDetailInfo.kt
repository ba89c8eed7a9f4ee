/*
 * Carries a series' descriptive fields: name, artwork, credits, genre, ratings, trailer and
 * category.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XSeriesDetailInfo(
    val name: String,
    val cover: String,
    val plot: String,
    val cast: String,
    val director: String,
    val genre: String,
    val releaseDate: String,
    val last_modified: String,
    val rating: String,
    val rating_5based: Int,
    val backdrop_path: Array<String>,
    val youtube_trailer: String,
    val episode_run_time: Int,
    val category_id: String
)
