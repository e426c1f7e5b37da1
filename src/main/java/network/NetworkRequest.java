/*
 * start registers one callback that asks for a cellular network with internet. On success the
 * callback stores that network's IPv4 address in a volatile field before reporting true, so getIp
 * can be read from any thread. release unregisters the callback once start has run.
 */
package network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet4Address;

/**
 * Asks for the mobile data network, so that the MDN service sees this line's address; tells its
 * callback whether the network came up.
 */
public final class NetworkRequest {
    /** Told once whether the mobile network is available. */
    public interface Callback {
        void onResult(boolean success);
    }

    private final ConnectivityManager connectivity;
    private ConnectivityManager.NetworkCallback networkCallback;
    private volatile String ip;

    NetworkRequest(ConnectivityManager connectivity) {
        this.connectivity = connectivity;
    }

    public void start(final Callback callback) {
        android.net.NetworkRequest request = new android.net.NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LinkProperties properties = connectivity.getLinkProperties(network);
                if (properties != null) {
                    // When the link has several IPv4 addresses the last one in the list wins; IPv6
                    // addresses are skipped and leave ip unchanged.
                    for (LinkAddress address : properties.getLinkAddresses()) {
                        if (address.getAddress() instanceof Inet4Address) {
                            ip = address.getAddress().getHostAddress();
                        }
                    }
                }
                // True is reported even when no link properties or IPv4 address were found, so
                // getIp can still be null after success.
                callback.onResult(true);
            }

            @Override
            public void onUnavailable() {
                callback.onResult(false);
            }
        };
        // The third argument is a timeout in milliseconds: if no cellular network arrives within
        // ten seconds, onUnavailable reports false.
        connectivity.requestNetwork(request, networkCallback, 10_000);
    }

    /** The mobile network's IPv4 address, or null before it is available. */
    public String getIp() {
        return ip;
    }

    /**
     * The callback is cleared after it is unregistered, so a second call or a call before start
     * does nothing.
     */
    public void release() {
        if (networkCallback != null) {
            connectivity.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
}
