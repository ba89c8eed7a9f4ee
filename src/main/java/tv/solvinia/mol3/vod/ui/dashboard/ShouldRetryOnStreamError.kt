/*
 * Retry check that returns true only for StreamException and ignores the attempt number, so
 * nothing here limits how many retries happen.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory
import tv.solvinia.stream.exception.StreamException

internal suspend fun FlowCollector<LoadedCategory>.shouldRetryOnStreamError(
    cause: Throwable,
    attempt: Long,
): Boolean {
    // only stream errors are retried
    return cause is StreamException
}
