/*
 * Only a factory: each create call returns a new, not yet started NetworkRequest over the given
 * manager.
 */
package network;

import android.net.ConnectivityManager;

/** Makes mobile network requests. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static NetworkRequest create(ConnectivityManager connectivity) {
        return new NetworkRequest(connectivity);
    }
}
