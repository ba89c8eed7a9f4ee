package tv.solvinia.stream.model

import kotlin.jvm.internal.Ref
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.DetailResponse

// Fetches the secondary result only once and keeps it in [secondary].
internal suspend inline fun resolveSecondaryForRating(
    secondary: Ref.ObjectRef<TMDbRetriever.Result<DetailResponse>?>,
    onSecondary: suspend () -> TMDbRetriever.Result<DetailResponse>
): TMDbRetriever.Result<DetailResponse> {
    // Fetches only while empty; the stored non-null result makes later calls skip onSecondary and
    // satisfies !!.
    if (secondary.element == null) {
        secondary.element = onSecondary.invoke()
    }
    return secondary.element!!
}
