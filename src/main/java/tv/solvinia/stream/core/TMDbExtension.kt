/*
 * Fetches data for a title or a season by TMDb id and merges it into the given model objects,
 * doing nothing when the id is -1. For a title, each part is fetched and then merged in turn: the
 * detail in the locale's language with a US-English refetch handed over as a lambda, then credits,
 * videos, images, certification and the first page of recommendations. For a season, one season
 * detail is fetched, merged, and returned.
 */
package tv.solvinia.stream.core

import java.util.Locale
import timber.log.Timber
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * Returns only the language code, since appending "" adds nothing; Locale("de", "DE") gives "de".
 */
fun Locale.toCode(): String {
    return StringBuilder().append(language)
        .append("").toString()
}

suspend fun TMDbRetriever.fetchAndMergeDetailIfNeeded(
    tmdbId: Int,
    locale: Locale,
    detail: Detail,
    streamKey: String = detail.identifier.streamType.key
): Boolean {
    // -1 means there is no id, so the function returns false without fetching and leaves detail
    // unchanged.
    if (-1 == tmdbId) {
        return false
    }

    val language = locale.language
    val result = fetchDetail(streamKey, tmdbId, language)
    // The lambda refetches the detail in US English; mergeDetail decides whether it runs.
    detail.mergeDetail(result) {
        fetchDetail(streamKey, tmdbId, Locale.US.language)
    }
    val creditResult = fetchCredit(streamKey, tmdbId)
    detail.mergeCredit(creditResult, locale)
    // With a French locale this gives "fr,en,null", which is passed to the video and image
    // fetches.
    val append = "${locale.toCode()},${Locale.US.toCode()},null"
    val videoResult = fetchVideo(streamKey, tmdbId, append)
    detail.mergeVideo(videoResult, locale)
    val imageResult = fetchImage(streamKey, tmdbId, append)
    detail.mergeImage(imageResult, locale)
    val certiResult = fetchCertification(streamKey, tmdbId)
    detail.mergeCertification(certiResult, locale)
    // Only page 1 of the recommendations is requested.
    val recommendationsResult = fetchRecommendations(detail.identifier.streamType, tmdbId, 1)
    detail.mergeRecommendations(recommendationsResult)

    Timber.d("** ${detail.streamName} tmdb fetch succeed  **")
    return true
}

suspend fun TMDbRetriever.fetchAndMergeSeasonIfNeeded(
    tmdbId: Int,
    seasonNumber: Int,
    season: Season
): TMDbRetriever.Result<SeasonDetailResponse>? {
    // Null tells callers the fetch was skipped; any fetched response, success or failure, is
    // merged and returned.
    if (tmdbId == -1) {
        return null
    }
    val response = fetchSeasonDetail(tmdbId, seasonNumber)
    season.mergeSeasonDetail(response)
    Timber.d("** ${season.streamName} / ${season.seasonName} tmdb fetch succeed  **")
    return response
}
