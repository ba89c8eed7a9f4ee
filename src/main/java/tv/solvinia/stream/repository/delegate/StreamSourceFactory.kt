package tv.solvinia.stream.repository.delegate

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

/**
 * Builds one StreamSource per call.
 */
abstract class StreamSourceFactory {
    abstract fun build(entity: VodContentEntity): StreamSource
}
