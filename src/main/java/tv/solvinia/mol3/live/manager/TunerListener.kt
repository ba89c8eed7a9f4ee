/*
 * Single-callback listener named for a tuner server disappearing.
 */
package tv.solvinia.mol3.live.manager

interface TunerListener {
    fun onTunerServerDisappeared()
}
