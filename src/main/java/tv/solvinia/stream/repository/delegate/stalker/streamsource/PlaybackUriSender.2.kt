package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.channels.ProducerScope

internal class PlaybackUriSender(
    private val producerScope: ProducerScope<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // trySend never suspends. Its result is ignored, so the URI is dropped if the channel is
        // full or closed.
        producerScope.trySend(it)
    }
}
