/*
 * Holds only a logging tag constant; the class declares no behavior.
 */
package tv.solvinia.molprovider.util

class NetworkUtils {
    companion object {
        const val TAG = "NetworkUtils"
    }
}
