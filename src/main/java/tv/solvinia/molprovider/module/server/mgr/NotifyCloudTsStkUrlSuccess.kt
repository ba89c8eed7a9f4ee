/*
 * Forwards a server, channel, URL info and HLS variant, unchanged, to onSuccess of each
 * cloudTsStkUrl listener.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.server.StkServer

/**
 * Listeners run one after another in the caller's coroutine and all receive the same object
 * references, so a slow listener delays the rest.
 */
internal suspend inline fun ServerProvider.notifyCloudTsStkUrlSuccess(server: StkServer, channel: LiveChannelEntity, cloudTsStkInfo: CloudTsStkUrlInfo, hlsVariant: CloudTsStkHlsVariant) =
  cloudTsStkUrlListeners.forEach {
    it.onSuccess(server, channel, cloudTsStkInfo, hlsVariant)
  }
