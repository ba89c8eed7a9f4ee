/*
 * Network change callbacks; only onNetworkChanged must be implemented, the other two default to
 * doing nothing.
 */
package tv.solvinia.mol3.common.network;

public interface OnNetworkListener
{
    default void onResponseNetworkState(NetworkState networkState, InternetState internetState, int rssi) {
        // do nothing
    }

    void onNetworkChanged(NetworkState networkState, InternetState internetState, int rssi);

    default void onRssiChanged(int rssi) {
        // do nothing
    }
}
