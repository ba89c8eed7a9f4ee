/*
 * Both callbacks carry the stream id, container extension, HTTP status code and response URL. On
 * failure a fail count and message take the place of the result.
 */
package tv.solvinia.molprovider.module.server.listener

interface VodUrlListener {
    fun onSuccess(
        serverId: Int,
        isSeries: Boolean,
        streamId: String,
        containerExtension: String,
        statusCode: Int,
        responseUrl: String,
        result: String
    )
    fun onFail(
        serverId: Int,
        isSeries: Boolean,
        streamId: String,
        containerExtension: String,
        statusCode: Int,
        responseUrl: String,
        failCount: Int,
        message: String
    )
}
