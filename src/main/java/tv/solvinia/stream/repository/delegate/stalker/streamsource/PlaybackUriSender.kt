/*
 * Forwards each URI from the callback into the flow with trySend, ignoring the result.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.channels.ProducerScope

internal class PlaybackUriSender(
    private val scope: ProducerScope<String>,
) : (String) -> Unit {
    override fun invoke(uri: String) {
        scope.trySend(uri)
    }
}
