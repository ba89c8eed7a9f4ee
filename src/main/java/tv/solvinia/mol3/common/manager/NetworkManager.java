/*
 * Tracks whether the device has an ethernet or wifi connection and whether the internet is
 * reachable, and reports changes to an OnNetworkListener on a looper chosen by the caller. System
 * broadcasts and the default-network callback only post debounced messages to NetworkHandler,
 * which runs on a private HandlerThread. NetworkHandler queries the current state, compares it
 * with the last reported state, and starts or stops the InternetChecker to match. Reports go to
 * ListenerHandler as messages carrying both states and a wifi signal level, and the listener is
 * called there. The last-known states are only written on the network handler thread.
 */
package tv.solvinia.mol3.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import tv.solvinia.mol3.common.network.InternetChecker;
import tv.solvinia.mol3.common.network.InternetState;
import tv.solvinia.mol3.common.network.NetworkState;
import tv.solvinia.mol3.common.network.OnNetworkListener;
import tv.solvinia.mol3.common.util.Clog;

public class NetworkManager
{
    static private final String TAG = "NetworkManager";

    // messages handled by the listener handler
    static private final int MSG_ON_NETWORK_CHANGED      = (1 << 12) + (1 << 4);
    static private final int MSG_ON_RSSI_CHANGED         = (1 << 12) + (1 << 8);
    static private final int MSG_ON_RESPONSE_NETWORK     = (1 << 13);

    // messages handled by the network handler
    static private final int MSG_REALTIME_CHECK_NETWORK  = (1 << 12);
    /**
     * These values repeat those of the listener group, which is harmless because each set is only
     * dispatched by its own handler; they only need to be distinct within one handler.
     */
    static private final int MSG_TRANS_NETWORK_STATE     = (1 << 12) + (1 << 4);
    static private final int MSG_TRANS_CHECK_INTERNET    = (1 << 12) + (1 << 5);
    static private final int MSG_TRANS_REALTIME_NETWORK  = (1 << 12) + (1 << 8);
    static private final int MSG_TRANS_RESPONSE_NETWORK  = (1 << 13);

    /**
     * Both delays are in milliseconds; each event cancels the pending message of its kind and
     * reposts it, so a burst of events yields one query 1000 ms after the last event.
     */
    static private final int MSG_DELAY_CHECK             = 1000;
    static private final int MSG_DELAY_RSSI              = 1000;

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;

    private HandlerThread mHandlerThread;               // network handler thread
    private NetworkHandler mNetworkHandler;             // network handler, handling network data changes.
    private ListenerHandler mListenerHandler;           // listener handler, delivers callbacks on the listener looper.

    /**
     * Read on the listener looper when each message is handled; while it is null, reports are
     * dropped rather than held back.
     */
    private OnNetworkListener mListener;

    /**
     * Created once and reused; started on each transition to an ethernet or wifi connection, and
     * stopped when connectivity goes away or on release.
     */
    private InternetChecker mInternetChecker;           // tracking internet connection

    // NetworkCallback
    private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback()
    {
        /** Called when a network becomes available. */
        @Override
        public void onAvailable(Network network)
        {
            Clog.r(TAG, "onAvailable");

            // Instead of reading state here, it schedules a debounced MSG_TRANS_NETWORK_STATE, so
            // the query and the comparison with the last state always happen on the network
            // handler thread.
            mNetworkHandler.removeMessages(MSG_TRANS_NETWORK_STATE);
            mNetworkHandler.sendEmptyMessageDelayed(MSG_TRANS_NETWORK_STATE, MSG_DELAY_CHECK);
        }

        /** Called when the system loses connectivity to a network without prior warning. */
        @Override
        public void onLost(Network network)
        {
            Clog.r(TAG, "onLost");

            // Loss takes the same path as availability; the query decides which state is now
            // current.
            mNetworkHandler.removeMessages(MSG_TRANS_NETWORK_STATE);
            mNetworkHandler.sendEmptyMessageDelayed(MSG_TRANS_NETWORK_STATE, MSG_DELAY_CHECK);
        }
    };

    // BroadcastReceiver for wifi state and rssi changes

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            if (null != action)
            {
                // Wifi on/off and connection broadcasts share the message kind used by the network
                // callback, so a broadcast and a callback for the same change collapse into one
                // query.
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
                {
                    mNetworkHandler.removeMessages(MSG_TRANS_NETWORK_STATE);
                    mNetworkHandler.sendEmptyMessageDelayed(MSG_TRANS_NETWORK_STATE, MSG_DELAY_CHECK);
                }

                else if (action.equals(WifiManager.RSSI_CHANGED_ACTION))
                {
                    // Signal changes are debounced separately and only trigger a signal-level
                    // report, not a full state query.
                    mNetworkHandler.removeMessages(MSG_TRANS_REALTIME_NETWORK);
                    mNetworkHandler.sendEmptyMessageDelayed(MSG_TRANS_REALTIME_NETWORK, MSG_DELAY_RSSI);
                }
            }
        }
    };

    /**
     * Registered in the constructor; covers the three wifi broadcasts the receiver handles.
     */
    private IntentFilter getIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        return intentFilter;
    }

    /**
     * The handler thread must be started before its looper is taken. Both handlers must exist
     * before the receiver and callback are registered, because either may fire at once and posts
     * to mNetworkHandler. Listener callbacks are delivered on targetLooper. The final message runs
     * the first query, so an initial state is reported without waiting for an event.
     */
    public NetworkManager(Context context, Looper targetLooper)
    {
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        mHandlerThread = new HandlerThread("NetworkManager_" + HandlerThread.class.getSimpleName());
        mHandlerThread.start();

        mNetworkHandler = new NetworkHandler(mHandlerThread.getLooper());
        mListenerHandler = new ListenerHandler(targetLooper);
        mInternetChecker = new InternetChecker();

        context.registerReceiver(mNetworkReceiver, getIntentFilter());

        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);

        //first check network
        mNetworkHandler.sendEmptyMessage(MSG_REALTIME_CHECK_NETWORK);
    }

    /**
     * Undoes the constructor: the receiver and network callback are unregistered, and the handler
     * thread stops the internet check, which only it starts, and quits. Called with the context
     * given to the constructor.
     */
    public void release(Context context)
    {
        context.unregisterReceiver(mNetworkReceiver);
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        // quitSafely still runs messages that are already due, so this posted stop runs before the
        // looper ends, while delayed messages still pending are dropped.
        mNetworkHandler.post(mInternetChecker::stopWatching);
        mHandlerThread.quitSafely();
    }

    /**
     * May be called at any time; the listener is read when each report is handled, so reports
     * handled before it is set are lost, and passing null silences callbacks.
     */
    public void setOnNetworkListener(OnNetworkListener listener)
    {
        mListener = listener;
    }

    /**
     * Maps the current RSSI onto five levels, so the result is 0 to 4, or -1 when there is no
     * WifiInfo; it is sent as arg1 with every report, also while on ethernet.
     */
    private int getWifiStrength()
    {
        int strength = -1;
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        if (null != wifiInfo)
            strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);

        return strength;
    }

    /**
     * Runs on the target looper and turns messages into listener calls; arg1 holds the signal
     * level and obj a NetworkData snapshot.
     */
    private class ListenerHandler extends Handler
    {
        ListenerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_ON_NETWORK_CHANGED:
                    if (null != mListener)
                    {
                        NetworkData data = (NetworkData)msg.obj;
                        mListener.onNetworkChanged(data.networkState, data.internetState, msg.arg1);
                    }
                    break;

                case MSG_ON_RSSI_CHANGED:
                    if (null != mListener)
                        mListener.onRssiChanged(msg.arg1);
                    break;

                // Same payload as a change report, but routed to onResponseNetworkState.
                case MSG_ON_RESPONSE_NETWORK:
                    if (null != mListener)
                    {
                        NetworkData data = (NetworkData)msg.obj;
                        mListener.onResponseNetworkState(data.networkState, data.internetState, msg.arg1);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Owns the last reported network and internet states; both are only written inside
     * handleMessage, so every read and write happens on the handler thread.
     */
    private class NetworkHandler extends Handler
    {
        /**
         * Starting from NOT_CHECKED makes the first query report, because getNetworkStateLocked
         * never returns NOT_CHECKED.
         */
        private NetworkState mLastNetworkState = NetworkState.NOT_CHECKED;
        private InternetState mLastInternetState = InternetState.NOT_CHECKED;

        NetworkHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Answers with the cached states and a fresh signal level, without querying
                // connectivity again.
                case MSG_TRANS_RESPONSE_NETWORK:
                    mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ON_RESPONSE_NETWORK, getWifiStrength(), 0,
                                                                                new NetworkData(mLastNetworkState, mLastInternetState)));
                    break;

                case MSG_TRANS_REALTIME_NETWORK:
                    mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ON_RSSI_CHANGED, getWifiStrength(), 0));
                    break;

                // Results arrive here through the InternetChecker listener, and only a change is
                // reported. The state is reset to NOT_CHECKED on each new connection, so the first
                // result after connecting is always reported.
                case MSG_TRANS_CHECK_INTERNET:
                    boolean isConnected = (boolean)msg.obj;
                    InternetState internetState = isConnected ? InternetState.CONNECTED : InternetState.DISCONNECTED;

                    if (mLastInternetState != internetState)
                    {
                        mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ON_NETWORK_CHANGED, getWifiStrength(), 0,
                                                                                    new NetworkData(mLastNetworkState, internetState)));

                        mLastInternetState = internetState;
                    }

                    break;

                // The first query runs the same comparison as an event-driven one by falling
                // through to MSG_TRANS_NETWORK_STATE.
                case MSG_REALTIME_CHECK_NETWORK:
                    NetworkState networkState = getNetworkStateLocked();

                    if (NetworkState.NOT_CHECKED == networkState) {
                        mLastNetworkState = networkState;
                    }

                    // falls through

                case MSG_TRANS_NETWORK_STATE:
                    NetworkState networkStateTrans = getNetworkStateLocked();

                    // Nothing is reported when the state is unchanged, for example a wifi
                    // broadcast that leaves WIFI_CONNECTED as it was.
                    if (mLastNetworkState != networkStateTrans)
                    {
                        Clog.r(TAG, "network state changed " + mLastNetworkState + " to " + networkStateTrans);

                        switch (networkStateTrans)
                        {
                            case ETHERNET_CONNECTED:
                            case WIFI_CONNECTED:    // check out the internet connection
                                // The reset makes the change report below carry NOT_CHECKED and
                                // lets the later check result count as a change. If a check is
                                // already running, startWatching only swaps in the new listener
                                // and looper; otherwise the first check starts after 1000 ms.
                                mLastInternetState = InternetState.NOT_CHECKED;
                                mInternetChecker.startWatching(new InternetChecker.OnInternetListener()
                                                               {
                                                                   @Override
                                                                   public void onInternetChanged(boolean isConnected)
                                                                   {
                                                                       // Runs on this handler's looper; dropping any queued
                                                                       // result keeps only the newest one.
                                                                       mNetworkHandler.removeMessages(MSG_TRANS_CHECK_INTERNET);
                                                                       mNetworkHandler.sendMessage(mNetworkHandler.obtainMessage(MSG_TRANS_CHECK_INTERNET, isConnected));
                                                                   }
                                                               },
                                                               getLooper(), MSG_DELAY_CHECK);
                                break;

                            case WIFI_ENABLED_BUT_NOT_CONNECTED:
                            case NO_CONNECTION:
                                // Stopping quits the check thread and discards checker results not
                                // yet handed to its listener.
                                mInternetChecker.stopWatching();
                                mLastInternetState = InternetState.NOT_CHECKED;
                                break;

                            case NOT_CHECKED:
                                break;
                        }

                        // Updated before the report so the snapshot carries the new state.
                        mLastNetworkState = networkStateTrans;

                        // For example, joining wifi first reports WIFI_CONNECTED with NOT_CHECKED,
                        // then a later report carries CONNECTED or DISCONNECTED once the check
                        // answers.
                        mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ON_NETWORK_CHANGED, getWifiStrength(), 0,
                                                                                    new NetworkData(mLastNetworkState, mLastInternetState)));
                    }

                    break;

                default:
                    break;
            }
        }

        /**
         * getTopNetworkType picks which probe decides, and the matching mapper turns its code into
         * a NetworkState, so the result is never NOT_CHECKED.
         */
        private NetworkState getNetworkStateLocked()
        {
            int ethernetState = getEthernetStateLocked();
            int wifiState = getWifiStateLocked();

            int topNetworkType = getTopNetworkType(ethernetState, wifiState);
            NetworkState networkState;

            if (ConnectivityManager.TYPE_ETHERNET == topNetworkType)
                networkState = getStateFromEthernet(ethernetState);
            else
                networkState = getStateFromWifi(wifiState);

            return networkState;
        }

        /**
         * Scans all networks for the first one of ethernet type and uses its connected flag. Other
         * network types are skipped, and a null NetworkInfo is only logged. With no ethernet
         * network the result stays ETH_DISCONNECTED.
         */
        private int getEthernetStateLocked()
        {
            NetworkInfo networkInfoEthernet = null;
            Network[] networks = mConnectivityManager.getAllNetworks();
            int ethernetState = NetworkManager.ETH_DISCONNECTED;

            if (null != networks && networks.length > 0)
            {
                for (Network network : networks)
                {
                    networkInfoEthernet = mConnectivityManager.getNetworkInfo(network);
                    if (null != networkInfoEthernet)
                    {
                        if (ConnectivityManager.TYPE_ETHERNET == networkInfoEthernet.getType())
                        {
                            if (null != networkInfoEthernet && networkInfoEthernet.isConnected())
                                ethernetState = NetworkManager.ETH_CONNECTED;

                            else
                                ethernetState = NetworkManager.ETH_DISCONNECTED;

                            break;
                        }
                    }

                    else
                        Clog.r(TAG, "getEthernetInfo networkInfo is null");
                }
            }

            else
            {
                // With a null or empty array nothing was looked up, so networkInfoEthernet is
                // still null and this yields ETH_DISCONNECTED.
                if (null != networkInfoEthernet && networkInfoEthernet.isConnected())
                    ethernetState = NetworkManager.ETH_CONNECTED;

                else
                    ethernetState = NetworkManager.ETH_DISCONNECTED;
            }

            return ethernetState;
        }

        /**
         * Wifi counts as connected only when it is enabled, has a non-empty SSID, the supplicant
         * state is COMPLETED and the detailed state is CONNECTED or OBTAINING_IPADDR. Enabled wifi
         * that fails these tests gives WIFI_ENABLED_BUT_NOT_CONNECTED, and disabled wifi gives
         * WIFI_STATE_DISABLED.
         */
        private int getWifiStateLocked()
        {
            int wifiState = NetworkManager.WIFI_STATE_DISABLED;
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            if (mWifiManager.isWifiEnabled())
            {
                boolean isWifiConnected = false;
                if (null != wifiInfo)
                {
                    NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());

                    String ssid = wifiInfo.getSSID();
                    int ipAddress = wifiInfo.getIpAddress();

                    String supState = wifiInfo.getSupplicantState().toString();

                    if (!TextUtils.isEmpty(ssid) && null != supState && supState.equals("COMPLETED") &&
                            (NetworkInfo.DetailedState.CONNECTED == detailedState || NetworkInfo.DetailedState.OBTAINING_IPADDR == detailedState))
                    {
                        isWifiConnected = true;
                    }
                }

                if (!isWifiConnected)
                    wifiState = NetworkManager.WIFI_ENABLED_BUT_NOT_CONNECTED;
                else
                    wifiState = NetworkManager.WIFI_CONNECTED;
            }

            return wifiState;
        }
    }

    // Local status manager when network type is ethernet or wifi
    static private final int ETH_CONNECTED  = 11;
    static private final int ETH_DISCONNECTED = 10;
    /**
     * The wifi codes rise in the order getTopNetworkType relies on: any code at least
     * WIFI_ENABLED_BUT_NOT_CONNECTED means wifi is on.
     */
    static private final int WIFI_STATE_DISABLED = 100;
    static private final int WIFI_ENABLED_BUT_NOT_CONNECTED = 101;
    static private final int WIFI_CONNECTED = 103;

    /**
     * Any code other than ETH_CONNECTED maps to NO_CONNECTION.
     */
    static private NetworkState getStateFromEthernet(int ethernetState)
    {
        NetworkState networkState;

        switch (ethernetState)
        {
            case NetworkManager.ETH_CONNECTED:
                networkState = NetworkState.ETHERNET_CONNECTED;
                break;

            case NetworkManager.ETH_DISCONNECTED:
            default:
                networkState = NetworkState.NO_CONNECTION;
                break;
        }

        return networkState;
    }

    /**
     * Unknown codes fall back to NO_CONNECTION, the same as disabled wifi.
     */
    static private NetworkState getStateFromWifi(int wifiState)
    {
        NetworkState networkState;

        switch (wifiState)
        {
            case NetworkManager.WIFI_ENABLED_BUT_NOT_CONNECTED:
                networkState = NetworkState.WIFI_ENABLED_BUT_NOT_CONNECTED;
                break;

            case NetworkManager.WIFI_CONNECTED:
                networkState = NetworkState.WIFI_CONNECTED;
                break;

            case NetworkManager.WIFI_STATE_DISABLED:
            default:
                networkState = NetworkState.NO_CONNECTION;
                break;
        }

        return networkState;
    }

    /**
     * Connected ethernet always wins; otherwise wifi is chosen when enabled, and ethernet stays
     * the default. For example, (10, 103) fails the ethernet test, 103 >= 101 gives TYPE_WIFI and
     * so WIFI_CONNECTED; (10, 100) fails both tests, stays TYPE_ETHERNET and maps to
     * NO_CONNECTION.
     */
    static private int getTopNetworkType(int ethernetState, int wifiState)
    {
        int topNetworkType = ConnectivityManager.TYPE_ETHERNET;

        if (NetworkManager.ETH_CONNECTED == ethernetState || wifiState >= NetworkManager.WIFI_ENABLED_BUT_NOT_CONNECTED)
        {
            if (NetworkManager.ETH_CONNECTED == ethernetState)
                topNetworkType = ConnectivityManager.TYPE_ETHERNET;

            else
                topNetworkType = ConnectivityManager.TYPE_WIFI;
        }

        return topNetworkType;
    }

    /**
     * Each report gets a new snapshot, so a later state change does not alter a message already
     * queued to the listener looper.
     */
    private static class NetworkData
    {
        NetworkState networkState;
        InternetState internetState;

        NetworkData(NetworkState networkState, InternetState internetState)
        {
            this.networkState = networkState;
            this.internetState = internetState;
        }
    }
}
