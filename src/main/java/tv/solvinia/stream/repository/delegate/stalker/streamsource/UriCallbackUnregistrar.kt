/*
 * Teardown action: it clears the source's playback action job, then removes the given URI callback
 * from the source's callback listeners.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.stream.repository.delegate.callback.TvUriCallback

internal class UriCallbackUnregistrar(
    private val source: StalkerTvStreamSource,
    private val tvUriCallback: TvUriCallback
) : () -> Unit {
    override fun invoke() {
        source.playbackActionJob = null
        source.callback.unregisterListener(tvUriCallback)
    }
}
