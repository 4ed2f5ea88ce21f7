/*
 * Two static helpers: mm:ss formatting for countdowns, and a check for a connected active network.
 */
package btc.bitcoin.miner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Seconds as mm:ss, for example 600 gives 10:00 and 59 gives 00:59.
     */
    public static String convertTime(int seconds) {
        // Minutes are not capped at 59, so 3600 gives 60:00.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return info != null && info.isConnected();
    }
}
