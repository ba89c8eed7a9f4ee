/*
 * Adds a catchup flag to OttChannel; isStk and isXtc stay false unless a subclass overrides them.
 */
package tv.solvinia.mol3.live.channel

abstract class PtChannel(template: Template, override val isCatchup: Boolean) :
    OttChannel(template) {
    open val isStk = false
    open val isXtc = false

    override fun toFullString(): String {
        return "${super.toFullString()}, isCatchup: $isCatchup"
    }
}
