/*
 * Error with a free message, equal and hashed by that message only.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrParam(private val msg: String?) : ApiErr() {
    override fun toString(): String {
        // Codes 1 to 5 and 7 to 11 are each used by one ApiErr subclass in this package; this one
        // is 1.
        return "${ApiErrParam::class.java.name}|$type|$msg"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrParam) return false

        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        // A null msg hashes to 0.
        return msg.hashCode()
    }

    companion object {
        private const val type = 1
    }
}
