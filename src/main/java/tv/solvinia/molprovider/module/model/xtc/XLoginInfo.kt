/*
 * Pairs the user info and server info returned for a login and gives them value equality. Equality
 * and hashing delegate to the equals and hashCode of XUserInfo and XServerInfo. toString renders
 * each part as its own bracketed line.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XLoginInfo(
    val user_info: XUserInfo,
    val server_info: XServerInfo,
) {
    override fun toString(): String {
        // The user part is a comma-joined list of selected user fields in brackets, and the server
        // part is appended after a newline, so the result spans two lines.
        val sb: StringBuilder = StringBuilder(
            (if (user_info != null) "[UserInfo: " + user_info.username + "," + user_info.password + "," + user_info.message + "," + user_info.auth + "," + user_info.status + ","
                    + user_info.exp_date + ", " + user_info.is_trial + ", " + user_info.active_cons + ","
                    + user_info.created_at + ", " + user_info.max_connections + "]"
            else "empty")
        )
        if (server_info != null) {
            sb.append(
                "\n" + "[ServerInfo: " + server_info.url + "," + server_info.port + ","
                        + server_info.https_port + "," + server_info.server_protocol + "," + server_info.rtmp_port + ","
                        + server_info.timezone + ", " + server_info.timestamp_now + ", "
                        + server_info.time_now + "," + server_info.process + "]"
            )
        }
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is XLoginInfo) {
            return false
        }
        return user_info == other.user_info && server_info == other.server_info
    }

    override fun hashCode(): Int {
        var result = user_info.hashCode()
        result = 31 * result + server_info.hashCode()
        return result
    }
}
