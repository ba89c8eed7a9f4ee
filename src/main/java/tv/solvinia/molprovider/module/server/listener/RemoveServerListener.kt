/*
 * onRemoved also passes the ServerType, while onFail passes only the server entity.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType

interface RemoveServerListener {
    fun onRemoved(type: ServerType, server: ServerEntity)
    fun onFail(server: ServerEntity)
}
