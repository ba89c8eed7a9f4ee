/*
 * Function object returning a DetailResponse's vote average, possibly null.
 */
package tv.solvinia.stream.model

import tv.solvinia.stream.tmdb.response.DetailResponse

internal object RatingSelector : (DetailResponse) -> Float? {
    override fun invoke(response: DetailResponse) = response.voteAverage
}
