/*
 * OTT group built from a Template that sets its uid, name, shown, lock and adult values. Lock can
 * change later, while the adult flag is fixed at construction and is read through both isAdult and
 * isAdult_().
 */
package tv.solvinia.mol3.live.group

import tv.solvinia.mol3.live.StreamType

abstract class OttNormalGroup(t: Template) : OttGroup(Uid(t.serverId, t.groupId, t.streamType), t.name, t.isShown) {

    data class Template(
        val serverId: Int,
        val groupId: Int,
        val streamType: StreamType,
        val name: String,
        val isShown: Boolean,
        val isLock: Boolean,
        val isAdult: Boolean
    )

    var isLock: Boolean = t.isLock

    private val adult: Boolean = t.isAdult
    fun isAdult_() = adult

    override val isAdult: Boolean get() = adult
    override fun toFullString() = "${super.toFullString()}, isLock: $isLock, isAdult: $adult"
    override val isOtt = true
}
