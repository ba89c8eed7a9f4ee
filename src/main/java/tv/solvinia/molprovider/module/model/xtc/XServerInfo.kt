package tv.solvinia.molprovider.module.model.xtc

/**
 * The server_info part of the Xtream login answer: where streams are played from.
 */
data class XServerInfo(
    val url: String,
    val port: String?,
    val https_port: String?,
    val server_protocol: String,
    val rtmp_port: String?,
    val timezone: String?,
    val timestamp_now: Long,
    val time_now: String?,
    val process: Boolean,
)
