package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

// Disables every enabled installer server, then enables the installer server with the given id.
internal suspend fun ServerProvider.enableInstallerServer(serverId: Int) {
    // Only installer servers are considered; disableInstallerId keeps the last enabled one seen,
    // or -1 if none was enabled.
    val serverMgr = getServerMgr()
    var disablePurgerServer: ServerEntity? = null
    var disableInstallerId = -1
    for (entity in dbServers.values) {
        val isInst = entity.isInstaller()
        if (isInst) {
            if (entity.enable == 1) {
                disableInstallerId = entity.id
                serverMgr.disableServer(entity)
            }
            if (entity.id == serverId) {
                disablePurgerServer = entity
            }
        }
    }
    // serverId must name an installer server, or this throws.
    serverMgr.enableServer(disablePurgerServer!!)
    updateL.onChangedInstallerServer(disableInstallerId, serverId)
}
