/*
 * Callbacks for resolving a cloud TS stream URL on an StkServer. Success gives a non-null channel
 * and URL info with an optional HLS variant, while on failure the channel may be null.
 */
package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface CloudTsStkUrlListener {
    fun onSuccess(server: StkServer, channel: LiveChannelEntity, urlInfo: CloudTsStkUrlInfo, variant: CloudTsStkHlsVariant?)
    fun onFail(server: StkServer, channel: LiveChannelEntity?, error: ApiErr)
}
