/*
 * HTTP failure holding a status code that callers can read, plus an optional URL.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrHttp(val httpCode: Int, private val url: String?) : ApiErr() {
    override fun toString(): String {
        // Output looks like <class>|7|404|<url>.
        return "${ApiErrHttp::class.java.name}|$type|$httpCode|$url"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrHttp) return false
        if (httpCode != other.httpCode) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = httpCode
        // Example: code 404 with a null url gives 31 × 404 + 0 = 12524.
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val type = 7
    }
}
