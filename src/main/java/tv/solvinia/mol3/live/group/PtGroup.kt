/*
 * Abstract portal OttNormalGroup whose full string is wrapped in the subclass's tag.
 */
package tv.solvinia.mol3.live.group

abstract class PtGroup(t: OttNormalGroup.Template) : OttNormalGroup(t) {
    override fun toFullString() = "${getTag()}[${super.toFullString()}]"
    override val isPortal = true
}
