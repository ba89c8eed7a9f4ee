package tv.solvinia.mol3.live.manager;

/**
 * Listener with a single completion callback that carries no result data.
 */
public interface OnChannelLoadListener {

    /**
     * Called when channel load completed
     */
    void onChannelLoaded();
}
