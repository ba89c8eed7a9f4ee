/*
 * Wraps a caught exception with an optional message; toString shows only the exception's message,
 * while equals compares the exception object itself.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrException(private val e: Exception, private val msg: String?) : ApiErr() {
    override fun toString(): String {
        return "${ApiErrException::class.java.name}|$type|${e.message}|$msg"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrException) return false

        // Throwable does not override equals, so this matches only when both wrap the same
        // exception instance.
        if (e != other.e) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = e.hashCode()
        // 31-based mix of both fields; a null msg adds 0.
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val type = 2
    }
}
