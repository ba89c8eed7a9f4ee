/*
 * Function object that unregisters its captured listener from whatever callback the stream source
 * holds at the moment it is invoked.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import tv.solvinia.stream.repository.delegate.stalker.callback.StalkerMultiEpisodeCallback

internal class EpisodeListenerRemover(
    private val streamSource: StalkerMultiSeriesStreamSource,
    private val listener: StalkerMultiEpisodeCallback
) : () -> Unit {
    override fun invoke() {
        streamSource.callback.unregisterListener(listener)
    }
}
