/*
 * Error reported by the server, with a public numeric code and optional info text, both used by
 * equals and hashCode.
 */
package tv.solvinia.molprovider.module.server.api

class ApiErrResMsgErrByServer(val errCode: Int, val info: String?) : ApiErr() {
    override fun toString(): String {
        // Prints the class name, type code 5 and info.
        return "${ApiErrResMsgErrByServer::class.java.name}|$type|$info"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ApiErrResMsgErrByServer) return false

        if (errCode != other.errCode) return false
        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errCode
        // Example: errCode 3 with null info gives 31 × 3 + 0 = 93.
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val type = 5
    }

}
