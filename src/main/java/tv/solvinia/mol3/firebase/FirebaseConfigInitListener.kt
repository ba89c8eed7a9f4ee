/*
 * Callback contract reporting success, or failure with or without an exception.
 */
package tv.solvinia.mol3.firebase

interface FirebaseConfigInitListener {
    fun onSuccess()
    fun onFail()
    fun onFail(e: Exception)
}
