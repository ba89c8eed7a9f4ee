/*
 * Error tied to a server id; two are equal when their ids match.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrUpdateServer(private val serverId: Int) : ApiErr() {
    override fun toString(): String {
        // Prints the class name, type code 9 and the id, e.g. ...|9|42.
        return "${ApiErrUpdateServer::class.java.name}|$type|$serverId"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrUpdateServer) return false
        if (serverId != other.serverId) return false

        return true
    }

    override fun hashCode(): Int {
        // The id is its own hash, so id 42 hashes to 42.
        return serverId
    }

    companion object {
        private const val type = 9
    }
}
