/*
 * Represents a parsed detail response in one of two shapes: a movie detail with info and movie
 * data, or a series detail with an info block and a list of season entries. Because the class is
 * sealed, a `when` over it can handle both cases exhaustively.
 */
package tv.solvinia.molprovider.module.model.vod

import com.google.gson.annotations.SerializedName
import tv.solvinia.molprovider.module.model.xtc.XVodDetailMovieData

sealed class XtcDetail {

    /**
     * With no `SerializedName` annotation, Gson matches these properties by their literal names,
     * `info` and `movie_data`.
     */
    data class XtcVodDetail(
        val info: XVodDetailInfo?,
        val movie_data: XVodDetailMovieData?
    ) : XtcDetail()

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. The types
     * stay nullable because an explicit JSON null still yields null.
     */
    data class XtcTvDetail(
        @SerializedName("info")
        val info: Info? = Info(),
        val payload: List<XtcVodSeasonInfo>? = listOf(),
    ) : XtcDetail() {

        /**
         * Each property maps to the JSON key named in its annotation, so a Kotlin property can be
         * renamed without breaking parsing.
         */
        data class Info(
            @SerializedName("backdrop_path")
            val backdropPath: Array<String>? = arrayOf(),
            @SerializedName("cast")
            val cast: String? = "",
            @SerializedName("category_id")
            val categoryId: String? = "",
            @SerializedName("cover")
            val cover: String? = "",
            @SerializedName("director")
            val director: String? = "",
            @SerializedName("episode_run_time")
            val episodeRunTime: String? = "",
            @SerializedName("genre")
            val genre: String? = "",
            @SerializedName("last_modified")
            val lastModified: String? = "",
            @SerializedName("name")
            val name: String? = "",
            @SerializedName("plot")
            val plot: String? = "",
            @SerializedName("rating")
            val rating: String? = "",
            @SerializedName("rating_5based")
            val rating5based: Double? = 0.0,
            @SerializedName("releaseDate")
            val releaseDate: String? = "",
            @SerializedName("youtube_trailer")
            val youtubeTrailer: String? = "",
            @SerializedName("tmdb_id")
            val tmdb_id: String? = "",
        )
    }
}
