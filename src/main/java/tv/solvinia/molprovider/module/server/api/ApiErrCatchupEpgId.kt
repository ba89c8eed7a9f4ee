/*
 * Error naming an EPG id; equality and hash depend on that id alone.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrCatchupEpgId(private val epgId: String?) : ApiErr() {
    override fun toString(): String {
        // Fields are joined by pipes: class name, type code 8, then the id.
        return "${ApiErrCatchupEpgId::class.java.name}|$type|$epgId"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrCatchupEpgId) return false

        if (epgId != other.epgId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, so the hash still agrees with equals.
        return epgId.hashCode()
    }

    companion object {
        private const val type = 8
    }
}
