/*
 * Base for OTT groups with a settable isShown. The adult and all flags default to false, and these
 * groups ask for favourite filtering.
 */
package tv.solvinia.mol3.live.group

abstract class OttGroup(
    uid: Uid,
    name: String,
    override var isShown: Boolean,
) : Group(uid, name) {
    fun isShown_() = isShown
    override fun toFullString() = "${super.toFullString()}, isShown: $isShown"

    open val isAdult = false
    open val isAll: Boolean get() = false
    override fun needHandleFavFilter() = true
}
