package tv.solvinia.mol3.common.network;

public enum NetworkState
{
    /**
     * Only an initial value; the network state checks never produce it.
     */
    NOT_CHECKED,
    NO_CONNECTION,                  // no ethernet or wifi connection
    ETHERNET_CONNECTED,
    WIFI_ENABLED_BUT_NOT_CONNECTED,
    WIFI_CONNECTED,
}
