/*
 * Abstract cloud timeshift fragment base that adds URL info and an HLS variant to what
 * CloudTsBaseFragment takes. Subclasses receive both as public properties alongside the server id,
 * channel entity and channel uid.
 */
package tv.solvinia.mol3.cloudts

import tv.solvinia.mol3.afr.AfrIcon
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo

abstract class CloudTsStkDateHlsFragment(
    serverId: Int,
    channelEntity: LiveChannelEntity,
    channelUid: Channel.Uid,
    val cloudTsStkUrlInfo: CloudTsStkUrlInfo,
    val hlsVariant: CloudTsStkHlsVariant
) : CloudTsBaseFragment(serverId, channelEntity, channelUid) {

    companion object {}

    override fun getFrameRate(): Double {
        TODO("Not yet implemented")
    }

    override fun getAfrIcon(): AfrIcon {
        TODO("Not yet implemented")
    }

}
