package tv.solvinia.stream.model

import tv.solvinia.stream.core.Protocol

/**
 * An enabled portal as the stream repository sees it: its identifier holds only the protocol and
 * the server id.
 */
data class StreamServer(
    val identifier: Identifier,
    val serverName: String? = "",
) {
    constructor(
        protocol: Protocol,
        serverId: Int,
        serverName: String? = "",
    ) : this(Identifier.Builder(protocol = protocol, serverId = serverId).build(), serverName)

    override fun toString(): String = "StreamServer(identifier=$identifier, serverName=$serverName)"
}
