/*
 * Resolves External settings for live and recording streams. Every call creates a new
 * ExternalSource over the shared persistenceManager and passes null ids, URLs and paths on as
 * empty strings.
 */
package tv.solvinia.stream.repository.delegate.other

import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.External
import tv.solvinia.stream.repository.persistence.PersistenceManager

class ExternalPolicyDelegate(
    val persistenceManager: PersistenceManager,
) {

    suspend fun getExternalByLive(streamType: StreamType, categoryId: String?, streamId: String?): External =
        ExternalSource(persistenceManager).getExternalByLive(streamType, categoryId.orEmpty(), streamId.orEmpty())

    suspend fun getExternalByRecording(streamType: StreamType, contentUrl: String?, path: String?, uriUsage: ExternalSource.RecordingConfiguration): External =
        ExternalSource(persistenceManager).getExternalByRecording(streamType, contentUrl.orEmpty(), path.orEmpty(), uriUsage)
}
