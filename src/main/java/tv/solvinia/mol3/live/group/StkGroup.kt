/*
 * A PtGroup built from an OttNormalGroup template that compares equal only to other StkGroup
 * instances.
 */
package tv.solvinia.mol3.live.group

class StkGroup(template: OttNormalGroup.Template) : PtGroup(template) {
    override fun equalsClass(other: Any?): Boolean {
        return other is StkGroup
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "StkGroup"
    }
}
