/*
 * Answers whether the device is online and what its IMEI is. The online answer is cached and is
 * asked of ConnectivityManager again only after knightApi.networkChecked has been cleared, so
 * calls in between repeat the last answer even if the network changed.
 */
package app.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorraro.knight.knightApi;

public class NetworkUtils {
    private static boolean networkAvailable;

    /** The last answer, checked again once NetStatusReceiver has cleared knightApi.networkChecked. */
    public static boolean isNetworkAvailable(Context context) {
        if (!knightApi.networkChecked) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No connectivity service or no active network counts as offline.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            networkAvailable = info != null && info.isConnected();
            knightApi.networkChecked = true;
        }
        return networkAvailable;
    }

    /** The device's IMEI, or "" where the system keeps it from the app. */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
