package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.util.MClog

internal suspend fun ServerProvider.register4ConnectPortal(
    serverEntity: ServerEntity,
    listener: RegistServerListener
) {
    // 1. update: XTC/STK --> 기존 타입대로 connect
    //    add   : id, pw가 있으면 xtc를 try 후, 실패시, stalker를 try한다.
    val account = MolProvider.etcDb.accountDao.getAccount(serverEntity.id)
    // An existing account of type STK or XTC reconnects with its stored type; otherwise it is
    // treated as a new registration.
    if (account != null && (account.accountType == ServerType.STK.ordinal || account.accountType == ServerType.XTC.ordinal)) {
        when (account.accountType) {
            ServerType.STK.ordinal -> stkConnect4Register(serverEntity, listener)
            ServerType.XTC.ordinal -> {
                // A non-null result is the XTC error; it is reported as a GET_PROFILE failure, and
                // Stalker is not tried.
                xtcConnect4Register(serverEntity, listener)?.run {
                    listener.onFail(serverEntity, ConnectStep.GET_PROFILE, this, ServerProvider.getConnectErrorMessage(serverEntity, this))
                    return
                }
            }
            else -> throw IllegalArgumentException("server type error")
        }
    } else {
        val userId = serverEntity.userId
        val userPw = serverEntity.password

        // XTC is tried only when both user id and password are non-empty. A null error means
        // success; an Xtream server that answered and refused the account ends the connection
        // with its message, any other error falls through to Stalker.
        if (!userId.isNullOrEmpty() && !userPw.isNullOrEmpty()) {
            val error = xtcConnect4Register(serverEntity, listener)
            MClog.r("ServerProvider", "connect try xtc error:$error")
            if (error == null) return
            if (error is ApiErrResMsgErrByServer) {
                listener.onFail(serverEntity, ConnectStep.GET_PROFILE, error, ServerProvider.getConnectErrorMessage(serverEntity, error))
                return
            }
            MClog.r("ServerProvider", "connect change stalker - error:$error")
        }

        // Reached when credentials are missing or XTC failed. Stalker's result is not checked
        // here.
        stkConnect4Register(serverEntity, listener)
    }
}
