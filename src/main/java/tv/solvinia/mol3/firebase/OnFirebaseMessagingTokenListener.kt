/*
 * Callback interface that is given a completed Firebase messaging token string.
 */
package tv.solvinia.mol3.firebase

interface OnFirebaseMessagingTokenListener {
    fun onMessagingTokenComplete(token : String)
}
