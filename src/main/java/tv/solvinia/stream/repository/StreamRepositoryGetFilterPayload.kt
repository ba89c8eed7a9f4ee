/*
 * Returns the filter payloads for one filter group by delegating to the policy for the
 * identifier's protocol.
 */
package tv.solvinia.stream.repository

import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Option

suspend fun StreamRepository.getFilterPayload(
    identifier: Identifier,
    filterGroup: Option.Filter.Group,
): List<Option.Filter.Payload> {
    // Any protocol other than Stalker throws IllegalArgumentException before the policy lookup.
    require(identifier.protocol == Protocol.Stalker)
    return getPolicyByProtocol(identifier.protocol).getFilterPayloads(identifier, filterGroup)
}
