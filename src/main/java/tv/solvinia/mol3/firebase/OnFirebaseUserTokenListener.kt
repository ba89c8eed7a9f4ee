/*
 * Callback interface that is given a completed Firebase user token string.
 */
package tv.solvinia.mol3.firebase

interface OnFirebaseUserTokenListener {
    fun onUserTokenComplete(token : String)
}
