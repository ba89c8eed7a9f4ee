/*
 * Resolves which native stream to act on and returns the detail flow that the delegate's stream
 * source builds for it.
 */
package tv.solvinia.stream.repository.delegate.stalker

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

internal class StalkerStreamAction(
    private val isSyncToRemote: Boolean,
    private val delegate: StalkerPolicyDelegate,
    private val stream: Stream,
) {

    suspend operator fun invoke(): Flow<Detail> {
        // Without remote sync, the stored native stream is used as is. With sync, the delegate's
        // search results are matched by vodId against this stream's id, and the stored one is the
        // fallback when nothing matches.
        val nativeStream = if (!isSyncToRemote) {
            stream.nativeStream
        } else {
            val remoteStreams = delegate.searchInternal(stream)
            val compatibleStream = remoteStreams.find { it.vodId == stream.identifier.streamId }
            if (compatibleStream != null) {
                Timber.d("[${stream.streamName}] is persistence content. synchronize from remote repository")
                compatibleStream
            } else {
                Timber.d("[${stream.streamName}] is persistence content. but this content not exist from remote repository")
                stream.nativeStream
            }
        }

        val streamSource = delegate.streamSourceFactory.build(nativeStream!!)

        return streamSource.actionStreamToDetail(stream, nativeStream)
    }
}
