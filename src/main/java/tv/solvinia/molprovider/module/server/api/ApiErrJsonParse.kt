/*
 * Error holding a message string; two are equal when the strings match.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrJsonParse(private val errMsg: String?) : ApiErr() {
    override fun toString(): String {
        // Type code 3 sits between the class name and the message.
        return "${ApiErrJsonParse::class.java.name}|$type|$errMsg"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrJsonParse) return false

        if (errMsg != other.errMsg) return false

        return true
    }

    override fun hashCode(): Int {
        // A null message hashes to 0, matching equals on two nulls.
        return errMsg.hashCode()
    }

    companion object {
        private const val type = 3
    }
}
