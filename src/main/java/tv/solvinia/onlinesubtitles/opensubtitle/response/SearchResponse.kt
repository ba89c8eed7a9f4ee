/*
 * Models the JSON body of a paged subtitle search as kotlinx.serialization classes and turns its
 * hits into the app's Subtitle list. Every property is nullable and defaults to null, so absent
 * keys decode to null. Snake_case keys map to Kotlin names through SerialName. Decoding fills
 * SearchResponse with Data entries, each holding Attributes with nested file, feature, link and
 * uploader records. asSubtitle then reads only the first file, the rating and the language of each
 * entry.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tv.solvinia.onlinesubtitles.Subtitle

/**
 * The paging fields page, perPage, totalCount and totalPages are kept as decoded; asSubtitle does
 * not read them.
 */
@Serializable
data class SearchResponse(
    val data: List<Data?>? = null,
    val page: Int? = null,
    @SerialName("per_page")
    val perPage: Int? = null,
    @SerialName("total_count")
    val totalCount: Int? = null,
    @SerialName("total_pages")
    val totalPages: Int? = null
) {
    /**
     * Builds one Subtitle per entry in data, keeping their order, from the first file's id and
     * name, the rating as text and the language. A null data list yields an empty list. Within an
     * entry, a null entry, attributes, files list, first file or file id throws
     * NullPointerException, and an empty files list makes first() throw NoSuchElementException. A
     * missing file name or language becomes an empty string. Ratings goes through toString, so 6.5
     * gives "6.5" and a null rating gives "null".
     */
    fun asSubtitle(): List<Subtitle> {
        return data?.map {
            Subtitle(
                it?.attributes?.files?.first()?.fileId!!,
                it!!.attributes!!.files!!.first()?.fileName ?: "",
                it.attributes!!.ratings.toString(),
                it.attributes!!.language ?: ""
            )
        } ?: emptyList()
    }


    /**
     * One search hit. Conversion reads only attributes; id and type are decoded but not used in
     * this file.
     */
    @Serializable
    data class Data(
        val attributes: Attributes? = null,
        val id: String? = null,
        val type: String? = null
    ) {
        /**
         * Per-subtitle metadata. asSubtitle reads files, ratings and language; the other fields
         * are decoded but not read here.
         */
        @Serializable
        data class Attributes(
            @SerialName("ai_translated")
            val aiTranslated: Boolean? = null,
            val comments: String? = null,
            @SerialName("download_count")
            val downloadCount: Int? = null,
            @SerialName("feature_details")
            val featureDetails: FeatureDetails? = null,
            val files: List<File?>? = null,
            @SerialName("foreign_parts_only")
            val foreignPartsOnly: Boolean? = null,
            val fps: Double? = null,
            @SerialName("from_trusted")
            val fromTrusted: Boolean? = null,
            val hd: Boolean? = null,
            @SerialName("hearing_impaired")
            val hearingImpaired: Boolean? = null,
            val language: String? = null,
            @SerialName("legacy_subtitle_id")
            val legacySubtitleId: Int? = null,
            @SerialName("legacy_uploader_id")
            val legacyUploaderId: Int? = null,
            @SerialName("machine_translated")
            val machineTranslated: Boolean? = null,
            @SerialName("new_download_count")
            val newDownloadCount: Int? = null,
            val ratings: Double? = null,
            @SerialName("related_links")
            val relatedLinks: List<RelatedLink>? = null,
            val release: String? = null,
            @SerialName("subtitle_id")
            val subtitleId: String? = null,
            @SerialName("upload_date")
            val uploadDate: String? = null,
            val uploader: Uploader? = null,
            val url: String? = null,
            val votes: Int? = null
        ) {
            // Describes the movie or episode the subtitle belongs to; not read in this file.
            @Serializable
            data class FeatureDetails(
                @SerialName("episode_number")
                val episodeNumber: Int? = null,
                @SerialName("feature_id")
                val featureId: Int? = null,
                @SerialName("feature_type")
                val featureType: String? = null,
                @SerialName("imdb_id")
                val imdbId: Int? = null,
                @SerialName("movie_name")
                val movieName: String? = null,
                @SerialName("parent_feature_id")
                val parentFeatureId: Int? = null,
                @SerialName("parent_imdb_id")
                val parentImdbId: Int? = null,
                @SerialName("parent_title")
                val parentTitle: String? = null,
                @SerialName("parent_tmdb_id")
                val parentTmdbId: Int? = null,
                @SerialName("season_number")
                val seasonNumber: Int? = null,
                val title: String? = null,
                @SerialName("tmdb_id")
                val tmdbId: Int? = null,
                val year: Int? = null
            )

            // The fileId and fileName of the first File feed the Subtitle, and that fileId must be
            // non-null for conversion to succeed.
            @Serializable
            data class File(
                @SerialName("cd_number")
                val cdNumber: Int? = null,
                @SerialName("file_id")
                val fileId: Int? = null,
                @SerialName("file_name")
                val fileName: String? = null
            )

            // Linked page entry; decoded but not read in this file.
            @Serializable
            data class RelatedLink(
                @SerialName("img_url")
                val imgUrl: String? = null,
                val label: String? = null,
                val url: String? = null
            )

            // Uploader record; decoded but not read in this file.
            @Serializable
            data class Uploader(
                val name: String? = null,
                val rank: String? = null,
                @SerialName("uploader_id")
                val uploaderId: Int? = null
            )
        }
    }
}
