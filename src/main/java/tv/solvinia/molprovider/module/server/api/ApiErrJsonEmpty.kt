/*
 * Error tagged with an API name; equal and hashed by that name alone.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrJsonEmpty(private val apiName: String?) : ApiErr() {
    override fun toString(): String {
        // Prints the class name, type code 4 and the name, or "null" when it is absent.
        return "${ApiErrJsonEmpty::class.java.name}|$type|$apiName"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrJsonEmpty) return false

        if (apiName != other.apiName) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name hashes to 0.
        return apiName.hashCode()
    }

    companion object {
        private const val type = 4
    }
}
