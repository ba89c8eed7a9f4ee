/*
 * Holds a JSON text for an authorization failure; two instances are equal when their texts match,
 * null included.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrAuthorizationFailed(private val json: String?) : ApiErr() {
    override fun toString(): String {
        // Prints the class name, type code 10 and the JSON joined by pipes, e.g. ...|10|null when
        // json is null.
        return "${ApiErrAuthorizationFailed::class.java.name}|$type|$json"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrAuthorizationFailed) {
            return false
        }

        if (json != other.json) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null json, so two null-json errors hash alike.
        return json.hashCode()
    }

    companion object {
        private const val type = 10
    }
}
