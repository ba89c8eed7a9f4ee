/*
 * Supplies a frame rate that AfrManager.start hands to its requester.
 */
package tv.solvinia.mol3.afr

interface FrameRateGetter  {
    fun getFrameRate(): Double
}
