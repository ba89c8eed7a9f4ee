/*
 * Offers Unit to the producer's channel without suspending, and ignores whether the send fails.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.channels.ProducerScope

internal class TrySendUnit(private val scope: ProducerScope<Unit>) : () -> Unit {
    override fun invoke() {
        scope.trySend(Unit)
    }
}
