/*
 * Error holding a JSON text, equal and hashed by that text alone; same shape as
 * ApiErrAuthorizationFailed but with type code 11.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrUDONTHAVEACCESS(private val json: String?) : ApiErr() {
    override fun toString(): String {
        return "${ApiErrUDONTHAVEACCESS::class.java.name}|$type|$json"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrUDONTHAVEACCESS) return false

        if (json != other.json) return false

        return true
    }

    override fun hashCode(): Int {
        // A null json hashes to 0.
        return json.hashCode()
    }

    companion object {
        private const val type = 11
    }
}
