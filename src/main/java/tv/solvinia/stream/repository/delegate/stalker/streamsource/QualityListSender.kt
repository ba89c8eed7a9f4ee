/*
 * Sends each quality list into the flow with trySend, ignoring the result, so a list the channel
 * cannot accept immediately is dropped.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.molprovider.module.model.vod.StkVodQuality

internal class QualityListSender(
    private val scope: ProducerScope<List<StkVodQuality>>,
) : (List<StkVodQuality>) -> Unit {
    override fun invoke(qualityList: List<StkVodQuality>) {
        scope.trySend(qualityList)
    }
}
