/*
 * Gson model of a title's images, split into backdrops and logos; either list is empty when its
 * key is absent.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET {movie|tv}/{id}/images.
 */
data class ImagesResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("backdrops") val backdrops: List<Image> = emptyList(),
    @SerializedName("logos") val logos: List<Image> = emptyList()
) {
    /**
     * One image with its path, size and language code; iso6391 stays null when the JSON gives no
     * language.
     */
    data class Image(
        @SerializedName("file_path") val filePath: String = "",
        @SerializedName("aspect_ratio") val aspectRatio: Double = 0.0,
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0,
        @SerializedName("iso_639_1") val iso6391: String? = null
    )
}
