/*
 * Function object reading the overview field of a DetailResponse, possibly null.
 */
package tv.solvinia.stream.model

import tv.solvinia.stream.tmdb.response.DetailResponse

internal object DescriptionOverviewSelector : (DetailResponse) -> String? {
    override fun invoke(response: DetailResponse) = response.overview
}
