package tv.solvinia.mol3.live.manager;

/** Told once the servers' channel refresh has ended and the live data is reloaded. */
public interface OnServerRefreshedListener {
    void onRefreshed();
}
