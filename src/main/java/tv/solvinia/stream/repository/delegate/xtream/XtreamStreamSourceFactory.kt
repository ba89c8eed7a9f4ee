/*
 * Chooses and builds the Xtream stream source for a stored VOD entry from its type. Every source
 * gets the same server request, manager, listener, persistence and TMDb dependencies held by this
 * factory. Movies also get a container extension, TV sources get none, and any other type is
 * rejected.
 */
package tv.solvinia.stream.repository.delegate.xtream

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.repository.delegate.StreamSource
import tv.solvinia.stream.repository.delegate.StreamSourceFactory
import tv.solvinia.stream.repository.delegate.xtream.streamsource.XtreamMovieStreamSource
import tv.solvinia.stream.repository.delegate.xtream.streamsource.XtreamTvStreamSource
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

class XtreamStreamSourceFactory(
    private val api: ServerProviderReq,
    private val manager: ServerProviderMgr,
    private val callback: ServerProviderListener,
    private val persistenceManager: PersistenceManager,
    private val tmdbRetriever: TMDbRetriever,
) : StreamSourceFactory() {

    /**
     * Builds a new source object on every call. The choice rests only on entity.vodType as mapped
     * by StreamType.from.
     */
    override fun build(entity: VodContentEntity): StreamSource {
        // Any type other than Movie or Tv throws UnexpectedArgumentException instead of returning
        // a source.
        return when (val type = StreamType.from(entity.vodType)) {
            is StreamType.Movie -> {
                // A null xtcContainerExtension falls back to the default, so an entry with no
                // stored extension plays as "mp4". A non-null value is passed through unchanged.
                val ext = entity.xtcContainerExtension ?: DEFAULT_CONTAINER_EXTENSION
                XtreamMovieStreamSource(
                    api,
                    manager,
                    callback,
                    persistenceManager,
                    tmdbRetriever,
                    ext,
                )
            }

            is StreamType.Tv -> {
                XtreamTvStreamSource(
                    api,
                    manager,
                    callback,
                    persistenceManager,
                    tmdbRetriever,
                )
            }

            else -> throw StreamException.UnexpectedArgumentException("this stream type does not supported")
        }
    }

    companion object {
        /**
         * Used only when the entity carries no container extension of its own.
         */
        private const val DEFAULT_CONTAINER_EXTENSION = "mp4"
    }
}
