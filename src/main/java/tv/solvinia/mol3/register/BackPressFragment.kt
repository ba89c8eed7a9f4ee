/*
 * Declares a back-press hook with a Boolean result for fragments.
 */
package tv.solvinia.mol3.register

interface BackPressFragment {
    fun onBackPressed(): Boolean
}
