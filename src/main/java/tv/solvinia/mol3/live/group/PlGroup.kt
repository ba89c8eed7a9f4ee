/*
 * Concrete OttNormalGroup marked as M3U. equalsClass accepts any PlGroup, so equality comes down
 * to matching uid.
 */
package tv.solvinia.mol3.live.group

class PlGroup(t: OttNormalGroup.Template) : OttNormalGroup(t) {
    companion object {
        private const val TAG = "PlGroup"
    }

    override fun equalsClass(o: Any?): Boolean {
        return o is PlGroup
    }

    override fun toFullString(): String {
        return "PlGroup[${super.toFullString()}]"
    }

    override fun getTag() = TAG
    override val isM3u = true
}
