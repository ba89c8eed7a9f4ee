/*
 * Tracks VPN networks through a ConnectivityManager callback, which is registered on construction
 * and unregistered by release. Each VPN that appears or goes away is reported to one listener. A
 * network counts as a VPN by its NetworkInfo type, and the VPNs seen in onAvailable are kept in a
 * set so that onLost reports only those. isVpnConnected answers on its own by scanning all current
 * networks.
 */
package tv.solvinia.mol3.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import tv.solvinia.mol3.common.util.Clog;

public class VpnManager {

    private static final String TAG = "VpnManager";
    /**
     * A plain NetworkRequest.Builder includes NOT_VPN, NOT_RESTRICTED and TRUSTED. Removing them
     * lets VPN, restricted and untrusted networks match the callback.
     */
    private static final NetworkRequest VPN_REQUEST = new NetworkRequest.Builder()
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
            .build();
    private ConnectivityManager mConnectivityManager;
    private final Set<Network> mVpnNetworks = new HashSet<>();
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            boolean isVpn = false;
            // Non-VPN networks also arrive here because the request matches them. They are logged
            // but neither recorded nor reported.
            if (network != null) {
                NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                isVpn = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_VPN;
            }

            if (isVpn) {
                mVpnNetworks.add(network);
            }
            if (isVpn && mOnVpnListener != null) {
                mOnVpnListener.onVpnChanged(true, network);
            }
            Clog.d(TAG, "onAvailable - isVpn: " + isVpn);
        }

        @Override
        public void onLost(@NonNull Network network) {
            // Only networks reported as VPNs in onAvailable are reported as lost.
            if (mVpnNetworks.remove(network) && mOnVpnListener != null) {
                mOnVpnListener.onVpnChanged(false, network);
            }
        }
    };
    /**
     * Read at callback time, so a listener set after construction still receives later changes.
     * Events that happened before it was set are not replayed.
     */
    private OnVpnListener mOnVpnListener;

    public interface OnVpnListener {
        void onVpnChanged(boolean vpn, @NonNull Network network);
    }

    @SuppressLint("MissingPermission")
    public VpnManager(@NonNull Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires ACCESS_NETWORK_STATE. The callback stays registered until release.
        mConnectivityManager.registerNetworkCallback(VPN_REQUEST, mNetworkCallback);
    }

    public void release() {
        // A second call throws IllegalArgumentException, because the callback is no longer
        // registered.
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
    }

    @SuppressLint("MissingPermission")
    public boolean isVpnConnected() {
        for (Network network : mConnectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
            // A VPN counts only when its NetworkInfo is both available and connected. The first
            // such network ends the scan.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnVpnListener(OnVpnListener listener) {
        mOnVpnListener = listener;
    }
}
