/*
 * Base for OTT channels that takes identity, numbering and lock state from a Template. isAdult,
 * logoUrl and hasEpg default to the template's values but can be passed separately.
 */
package tv.solvinia.mol3.live.channel

abstract class OttChannel(template: Template,
                          override val isAdult: Boolean = template.isAdult,
                          override val logoUrl: String = template.logoUrl,
                          val hasEpg: Boolean = template.hasEpg
) : Channel(uid = template.uid,
    name = template.name,
    numberMajor = template.majorNum,
    numberMinor = template.minorNum,
    locked = template.isLocked) {
    override fun toFullString(): String {
        return "${super.toFullString()}, isAdult:$isAdult, hasEpg:$hasEpg, logoUrl:$logoUrl"
    }

    data class Template(
        val uid: Uid, var name: String?, val majorNum:Int, val minorNum:Int,
        val isLocked:Boolean, val isAdult:Boolean, val hasEpg: Boolean, val logoUrl: String)
}
