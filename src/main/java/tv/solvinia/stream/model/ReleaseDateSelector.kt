/*
 * Function object reading the release date of a DetailResponse, possibly null.
 */
package tv.solvinia.stream.model

import tv.solvinia.stream.tmdb.response.DetailResponse

internal object ReleaseDateSelector : (DetailResponse) -> String? {
    override fun invoke(response: DetailResponse) = response.releaseDate
}
