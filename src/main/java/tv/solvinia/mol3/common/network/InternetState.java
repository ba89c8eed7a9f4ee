/*
 * Internet reachability result; isConnected is true only for CONNECTED.
 */
package tv.solvinia.mol3.common.network;

public enum InternetState
{
    NOT_CHECKED,
    CONNECTED,
    DISCONNECTED;

    public boolean isConnected()
    {
        return (this == CONNECTED);
    }
}
