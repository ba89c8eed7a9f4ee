/*
 * Returns a live channel's URL. requestId appears in both callbacks, and on failure the channel
 * may be null while type and streamId are still given.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiErr

interface LiveUrlListener {
    fun onSuccess(serverId: Int, channel: LiveChannelEntity, requestId: Int, result: String )
    fun onFail(serverId: Int, channel: LiveChannelEntity?, type: Int, streamId: Long, requestId: Int, error: ApiErr)
}
