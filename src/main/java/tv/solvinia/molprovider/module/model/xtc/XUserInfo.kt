package tv.solvinia.molprovider.module.model.xtc

/**
 * The user_info part of the Xtream login answer. Numbers arrive as strings; fields the server
 * leaves out stay null.
 */
data class XUserInfo(
    val username: String?,
    val password: String?,
    val message: String?,
    val auth: Int,
    val status: String?,
    val exp_date: String?,
    val is_trial: String?,
    val active_cons: String?,
    val created_at: String?,
    val max_connections: String?,
)
