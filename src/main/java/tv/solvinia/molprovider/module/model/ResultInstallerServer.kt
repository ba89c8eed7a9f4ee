/*
 * Bundles a list of server rows with two lists of integer ids, carried together as one result.
 */
package tv.solvinia.molprovider.module.model

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

data class ResultInstallerServer(
        val serverList : List<ServerEntity>,
        val deletedUserList : List<Int>,
        val deleteInstallerList : List<Int>,
)
