package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay

import org.json.JSONException
import org.json.JSONObject

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ServerAccountBlock
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

class StkServer(serverEntity: ServerEntity): PortalServer(serverEntity) {
    private val stkApi = StkApi()

    override suspend fun connectInternal(isMakeMemory: Boolean): ApiErr? {
        val connectionListener = object : InternalConnectListener() {}

        var step = ConnectStep.NONE
        // The start time is used only for the total-time log when the connection succeeds.
        val connectTimeStart = System.currentTimeMillis()
        val serverId = getServerId()

        MClog.r(TAG, "connectInternal server name:$serverName")

        try {
            connectionListener.onStart(serverId)

            // Step1: check authentication
            val connectResult = stkApi.connectInternal(getServerEntity(), connectionListener)
            if (connectResult.error != null) {

                // blockType is only logged. The returned error is the same either way.
                val blockType = if (connectResult.errType == 1) {
                    ServerAccountBlock.UNKNOWN
                } else ServerAccountBlock.EXPIRED
                MClog.e(TAG, "connectInternal blockType:${blockType}")

                // The failed status is saved before listeners are told, so they see the stored
                // entity already updated.
                getServerEntity().expireStatus = "failed"
                MolProvider.etcDb.serverDao.update(getServerEntity())

                connectionListener.onFail(serverId, connectResult.error!!, ServerProvider.getConnectErrorMessage(getServerEntity(), connectResult.error))
                return connectResult.error
            } else {
                step = ConnectStep.GET_PROFILE
                connectionListener.onProgress(serverId, step, 50)
            }
            // The non-null assertion relies on a result without an error always carrying an
            // account entity.
            val accountEntity = connectResult.accountEntity!!
            val body = connectResult.profileText

            // A JSON error while checking the profile status fails the connection here
            try {
                val jsonTv = JSONObject(body)

                // The status may arrive as a JSON string or a number. Any other type maps to -1,
                // which counts as neither blocked nor login-required, so the connection goes on. A
                // non-numeric string throws NumberFormatException; the inner catch does not handle
                // it, so the outer catch reports it under GET_PROFILE.
                val status = when (val statusVal = jsonTv.getJSONObject("js").get("status")) {
                    is String -> statusVal.toInt()
                    is Int -> statusVal
                    else -> { -1 }
                }

                if (status == 1) {
                    val blockMsg =
                        if (jsonTv.getJSONObject("js").has("block_msg"))
                            jsonTv.getJSONObject("js").getString("block_msg")
                        else ""

                    MClog.e(TAG, "connectInternal block - msg:${blockMsg}")
                    getServerEntity().expireStatus = "blocked"
                    MolProvider.etcDb.serverDao.update(getServerEntity())

                    val err = ApiErrResMsgErrByServer(1012, blockMsg)
                    connectionListener.onFail(serverId, err, "")
                    return err
                } else if (status == 2) {
                    // request login
                    MClog.e(TAG, "connectInternal request login")
                    val err = ApiErrResMsgErrByServer(1013, getServerUrl())
                    return err
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                val err = ApiErrException(e, "Exception - Profile check status")
                connectionListener.onFail(serverId, err, ServerProvider.getConnectErrorMessage(getServerEntity(), err))
                return err
            }

            // Step2: make memory profile
            val profile = StkParser.profile(body!!, "0000")
            // The step is still GET_PROFILE. Only the progress percentage moves forward here.
            connectionListener.onProgress(serverId, step, 70)
            MClog.d(TAG, "connectInternal profile:$profile")

            if(isMakeMemory) delay(10)

            step = ConnectStep.SERIES_GENRE_BY_CATEGORY_ALIAS
            connectionListener.onProgress(serverId, step, 80)

            delay(10)

            // get server account info
            val accountInfoResponse = stkApi.accountInfo(accountEntity)
            // If account info fails or has no known field, the stored expireTime is kept as the
            // starting value.
            var expirationDate = getServerEntity().expireTime
            if (accountInfoResponse.error != null) {
                MClog.r(TAG, "connectInternal accountInfo server error:${accountInfoResponse.error}")
            } else {
                try {
                    val accountInfoJson = JSONObject(accountInfoResponse.jsonText).getJSONObject("js")
                    // The first field present wins, in this order: end_date, then expirydate, then
                    // phone.
                    if (accountInfoJson.has("end_date")) {
                        expirationDate =
                            JsonUtils.getString(accountInfoJson, "end_date")
                        MClog.r(
                            TAG,
                            "connectInternal accountInfo end_date expireTime:${expirationDate}"
                        )
                    } else if (accountInfoJson.has("expirydate")) {
                        expirationDate =
                            JsonUtils.getString(accountInfoJson, "expirydate")
                        MClog.r(
                            TAG,
                            "connectInternal accountInfo expirydate expireTime:${expirationDate}"
                        )
                    } else if (accountInfoJson.has("phone")) {
                        expirationDate = JsonUtils.getString(accountInfoJson, "phone")
                        MClog.r(
                            TAG,
                            "connectInternal accountInfo phone expireTime:${expirationDate}"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MClog.e(
                        TAG,
                        "connectInternal accountInfo exception:${e.message}"
                    )
                }
            }

            // Blank values, or values containing "null" (for example the literal text "null"),
            // become "Unlimited". Anything else is stored trimmed, so " abc " is stored as "abc".
            expirationDate = if (expirationDate.isNullOrEmpty() || expirationDate.contains("null")) {
                "Unlimited"
            } else expirationDate.trim()

            MClog.r(TAG, "connectInternal accountInfo last expireStatus:active, expireTime:${expirationDate}")
            // The account is marked active even when the account-info request failed, because that
            // request's errors never stop the connection.
            getServerEntity().expireStatus = "active"
            getServerEntity().expireTime = expirationDate
            MolProvider.etcDb.serverDao.update(getServerEntity())

            delay(10)

            // Server information: tv archive extension
            val tvArchiveUrl = "${getServerEntity().url}/tv_archive.js"
            profile.tvArchiveExtension = requestTvArchive(tvArchiveUrl)

            delay(10)

            // Store the account and apply the connection
            EtcDbMgr.updateAccount(accountEntity)
            connected(accountEntity, profile)

            connectionListener.onEnd(serverId)
            val connectTimeEnd = System.currentTimeMillis()
            MClog.r(TAG, "connectInternal end time:$connectTimeEnd")
            MClog.r(TAG, "connectInternal total time:${connectTimeEnd - connectTimeStart}")

            return null
        } catch (e: Exception) {
            e.printStackTrace()
            val err = ApiErrException(e, "Exception - Step:${step}")
            connectionListener.onFail(serverId, err, "")
            return err
        }
    }

    companion object {
        private const val TAG = "StkServer"
    }
}
