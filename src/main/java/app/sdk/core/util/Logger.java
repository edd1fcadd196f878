/*
 * The SDK's log. Every line goes to android.util.Log; the one-argument forms use the SDK's tag.
 * isDebug follows the debug_value string that knightApi.initSDK reads.
 */
package app.sdk.core.util;

import android.util.Log;

import com.dorraro.knight.knightApi;

public class Logger {
    public static final String TAG = "KnightSDK";

    public static boolean isDebug() {
        return "1".equals(knightApi.debugValue);
    }

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** level is a Log letter: "v", "d", "i", "w" or "e". */
    public static void printLog(String level, String message) {
        Log.println("vdiwe".indexOf(level) + Log.VERBOSE, TAG, String.valueOf(message));
    }
}
