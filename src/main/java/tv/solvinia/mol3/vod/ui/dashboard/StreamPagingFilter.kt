package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.stream.model.Stream

/**
 * Page filter of the dashboard's stream rows: a stream stays unless the adult lock hides it.
 */
internal class StreamPagingFilter(private val viewModel: DashboardHostViewModel) : suspend (Stream) -> Boolean {
    override suspend fun invoke(stream: Stream): Boolean = viewModel.isVisibleStream(stream)
}
