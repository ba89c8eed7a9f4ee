package tv.solvinia.mol3.live.manager

internal interface TunerListener {
    /**
     * Called when the tuner server in use is no longer available.
     */
    fun onTunerServerDisappeared()
}
