package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.Job
import tv.solvinia.stream.repository.delegate.callback.TvUriCallback

internal class PlaybackCallbackUnregister(
    private val source: StalkerMultiSeriesStreamSource,
    private val callback: TvUriCallback,
    private val requestJob: Job?
) : () -> Unit {
    override fun invoke() {
        // Clears the shared job slot, if it still holds this flow's request, without cancelling
        // the job, then drops the listener.
        if (source.playbackActionJob === requestJob) source.playbackActionJob = null
        source.callback.unregisterListener(callback)
    }
}
