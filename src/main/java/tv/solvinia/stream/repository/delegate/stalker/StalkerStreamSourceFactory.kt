/*
 * Chooses the Stalker StreamSource class for a VOD content entity from its stream type and three
 * Stalker fields. Every source built gets the same five collaborators given to this factory. Tv
 * entities always map to StalkerTvStreamSource. Movie entities are split by whether stkSeries is
 * null or empty and by the values of stkIsSeries and stkHasFiles. Any other type, and any movie
 * that matches none of the four cases, throws UnexpectedArgumentException instead of returning a
 * default.
 */
package tv.solvinia.stream.repository.delegate.stalker

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.repository.delegate.StreamSource
import tv.solvinia.stream.repository.delegate.StreamSourceFactory
import tv.solvinia.stream.repository.delegate.stalker.streamsource.StalkerFlatSeriesStreamSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.StalkerMovieStreamSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.StalkerMultiMovieStreamSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.StalkerMultiSeriesStreamSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.StalkerTvStreamSource
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

class StalkerStreamSourceFactory(
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val persistenceManager: PersistenceManager,
    private val tmdbRetriever: TMDbRetriever
) : StreamSourceFactory() {
    override fun build(entity: VodContentEntity): StreamSource {
        // The type comes from StreamType.from on entity.vodType, and the bound value is only used
        // for matching.
        return when (val type = StreamType.from(entity.vodType)) {
            is StreamType.Movie -> {
                when {
                    // Plain movie case: stkSeries null or empty, stkIsSeries 0 and stkHasFiles 0.
                    entity.stkSeries.isNullOrEmpty() && entity.stkIsSeries == 0 && entity.stkHasFiles == 0 -> {
                        StalkerMovieStreamSource(
                            entity,
                            api,
                            manager,
                            callback,
                            persistenceManager,
                            tmdbRetriever
                        )
                    }

                    // A non-empty stkSeries with both counters at 0 selects the flat series
                    // source.
                    !entity.stkSeries.isNullOrEmpty() && entity.stkIsSeries == 0 && entity.stkHasFiles == 0 -> {
                        StalkerFlatSeriesStreamSource(
                            entity,
                            api,
                            manager,
                            callback,
                            persistenceManager,
                            tmdbRetriever
                        )
                    }

                    // A movie with no series list, stkIsSeries 0 and stkHasFiles above 0 (for
                    // example 3) selects the multi-movie source.
                    entity.stkSeries.isNullOrEmpty() && entity.stkIsSeries == 0 && entity.stkHasFiles > 0 -> {
                        StalkerMultiMovieStreamSource(
                            entity,
                            api,
                            manager,
                            callback,
                            persistenceManager,
                            tmdbRetriever
                        )
                    }

                    // The multi-series source needs an empty stkSeries with both stkIsSeries and
                    // stkHasFiles above 0.
                    entity.stkSeries.isNullOrEmpty() && entity.stkIsSeries > 0 && entity.stkHasFiles > 0 -> {
                        StalkerMultiSeriesStreamSource(
                            entity,
                            api,
                            manager,
                            callback,
                            persistenceManager,
                            tmdbRetriever
                        )
                    }

                    else -> {
                        // Combinations land here, for example a non-empty stkSeries with
                        // stkIsSeries 1, or stkIsSeries 1 with stkHasFiles 0, or a negative count.
                        throw StreamException.UnexpectedArgumentException(
                            "this contents does not supported on stalker"
                        )
                    }
                }
            }

            is StreamType.Tv -> {
                StalkerTvStreamSource(
                    entity,
                    api,
                    manager,
                    callback,
                    persistenceManager,
                    tmdbRetriever
                )
            }

            else -> {
                // Reached for every stream type other than Movie and Tv.
                throw StreamException.UnexpectedArgumentException(
                    "this contents does not supported on stalker"
                )
            }
        }
    }
}
