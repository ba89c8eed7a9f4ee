package tv.solvinia.stream.repository

import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.source.OptionSource

/**
 * Xtream identifiers use the in-memory cached option source when present;
 * otherwise the protocol policy supplies the default.
 */
suspend fun StreamRepository.getDefaultOptionSource(
    identifier: Identifier,
): OptionSource {
    // An Xtream identifier with no cached option source still falls through to the protocol
    // policy.
    return ((if (identifier.protocol == Protocol.Xtream) memCachingPolicy.optionSource else null)
        ?: getPolicyByProtocol(identifier.protocol).getDefaultOptionSource(identifier))
}
