/*
 * A PtGroup built from an OttNormalGroup template that compares equal only to other XtcGroup
 * instances.
 */
package tv.solvinia.mol3.live.group

class XtcGroup(template: OttNormalGroup.Template) : PtGroup(template) {
    override fun equalsClass(other: Any?): Boolean {
        return other is XtcGroup
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "XtcGroup"
    }
}
