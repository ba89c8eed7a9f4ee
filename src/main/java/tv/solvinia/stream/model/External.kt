/*
 * Describes a stream reached by a URI string. The public constructor builds an Identifier from
 * Protocol.Unknown, the given stream type and the URI as stream id. equals and hashCode use only
 * that identifier, so two entries with the same stream type and URI are equal whatever their name,
 * image or description. action has an internal setter, so it must be assigned within the module
 * before anything reads it.
 */
package tv.solvinia.stream.model

import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType

data class External private constructor(
    val identifier: Identifier,
    val uriString: String,
    val name: String,
    val image: Image = Image(),
    val description: String = "",
) {
    /**
     * Reading action before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var action: Action
        internal set

    sealed class Action {
        class ActionExternalToPlayback(val work: () -> Flow<Playback>) : Action()
    }

    constructor(
        streamType: StreamType,
        uriString: String,
        name: String,
        image: Image = Image(),
        description: String = "",
    ) : this(
        identifier = Identifier.Builder(
            protocol = Protocol.Unknown,
            streamType = streamType,
            streamId = uriString,
        ).build(),
        uriString = uriString,
        name = name,
        image = image,
        description = description,
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is External) return false

        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
