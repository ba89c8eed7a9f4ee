package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.stream.repository.delegate.callback.TvUriCallback

internal class PlaybackCallbackUnregister(
    private val source: StalkerMultiSeriesStreamSource,
    private val callback: TvUriCallback
) : () -> Unit {
    override fun invoke() {
        // Clears the shared job slot without cancelling the job, then drops the listener.
        source.playbackActionJob = null
        source.callback.unregisterListener(callback)
    }
}
