/*
 * Suspending contract that checks, confirms and clears newly-added marks on seasons, streams and
 * details; unlike most of the other helpers, it is not Parcelable.
 */
package tv.solvinia.stream.model.support

import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream

interface NewlyConfigHelper {
    suspend fun isNewlyAddedInternal(season: Season): Boolean

    suspend fun hasNewlyAddedInternal(stream: Stream): Boolean

    suspend fun hasNewlyAddedInternal(detail: Detail): Boolean

    suspend fun confirmInternal(season: Season): Boolean

    suspend fun removeNewlyAddedInternal(stream: Stream)
    suspend fun removeNewlyAddedInternal(detail: Detail)
}
