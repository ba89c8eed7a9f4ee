/*
 * Emits only how many seasons arrived: a list of three seasons sends 3, and an empty list sends 0.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.channels.ProducerScope

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

internal class SeasonCountSender(
    private val scope: ProducerScope<Int>,
) : (List<StkVodSeason>) -> Unit {
    override fun invoke(seasonList: List<StkVodSeason>) {
        scope.trySend(seasonList.size)
    }
}
