package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.stream.model.Stream

/**
 * Filter of the loaded category's page sets: restricted streams are dropped while adult-locked.
 */
internal class StreamFlowFilter(model: DashboardHostViewModel) : suspend (Stream) -> Boolean {
    private val adultLockFilter = StreamAdultLockFilter(model)

    override suspend fun invoke(stream: Stream): Boolean = adultLockFilter(stream)
}
