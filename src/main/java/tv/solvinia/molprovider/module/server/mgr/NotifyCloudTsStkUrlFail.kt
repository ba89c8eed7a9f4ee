/*
 * Forwards the server, channel and error unchanged to onFail of each cloudTsStkUrl listener.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

/**
 * The loop runs in the caller's coroutine, so a listener that throws keeps the remaining listeners
 * from being called.
 */
internal suspend inline fun ServerProvider.notifyCloudTsStkUrlFail(server: StkServer, channel: LiveChannelEntity, error: ApiErr) =
  cloudTsStkUrlListeners.forEach { listener ->
    listener.onFail(server, channel, error)
  }
