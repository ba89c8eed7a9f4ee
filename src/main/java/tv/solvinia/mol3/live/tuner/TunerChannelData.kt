/*
 * Immutable value for one tuner channel: its service and network identifiers, display name and
 * numbers, and the frequency and bandwidth used to tune it.
 */
package tv.solvinia.mol3.live.tuner

import tv.solvinia.mol3.live.StreamType

data class TunerChannelData(
    val serviceId: Long,
    val streamType: StreamType,
    val orgNetId: Int,
    val tpId: Int,
    val tsId: Int,
    val displayName: String,
    val majorNum: Int,
    val minorNum: Int,
    val tunerType: Int,

    val freq: Int,
    val bandwidth: Int,
    //번호받기위한 채널 num
    val tpChNum: Int
)
