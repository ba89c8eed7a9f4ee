package tv.solvinia.stream.model

import kotlin.jvm.internal.Ref
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.DetailResponse

// Fetches the secondary result only once and keeps it in [secondary].
internal suspend inline fun resolveSecondaryForReleaseDate(
    secondary: Ref.ObjectRef<TMDbRetriever.Result<DetailResponse>?>,
    onSecondary: suspend () -> TMDbRetriever.Result<DetailResponse>
): TMDbRetriever.Result<DetailResponse> {
    // Null means not fetched yet; once stored, later calls reuse it instead of invoking
    // onSecondary.
    if (secondary.element == null) {
        secondary.element = onSecondary.invoke()
    }
    return secondary.element!!
}
