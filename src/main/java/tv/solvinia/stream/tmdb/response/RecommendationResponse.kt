package tv.solvinia.stream.tmdb.response

/**
 * One page of recommendations; movies name a title, series a name, both read as [Result.title].
 */
interface RecommendationResponse {
    val results: List<Result>

    interface Result {
        val tmdbId: Int
        val title: String?
        val posterPath: String?
    }
}
