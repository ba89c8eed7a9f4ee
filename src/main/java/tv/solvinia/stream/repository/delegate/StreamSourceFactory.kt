package tv.solvinia.stream.repository.delegate

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

/**
 * Builds one StreamSource per call; subContent may be null.
 */
abstract class StreamSourceFactory {
    abstract fun build(subContent: VodContentEntity?): StreamSource
}
