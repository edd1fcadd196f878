/*
 * Stand-in for the Cocos2d-x engine's helper. sHA1 and sHA give the app's signing certificate
 * fingerprints; sdkEventCallBack would hand an SDK event to the game's script side, and here logs
 * it under the tag "Cocos2dxHelper".
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

public class Cocos2dxHelper {
    public static String sHA1(Context context) {
        return fingerprint(context, "SHA-1");
    }

    public static String sHA(Context context) {
        return fingerprint(context, "SHA-256");
    }

    public static void sdkEventCallBack(String event) {
        Log.i("Cocos2dxHelper", "sdkEventCallBack: " + event);
    }

    private static String fingerprint(Context context, String algorithm) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder hex = new StringBuilder();
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray())) {
                    hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
