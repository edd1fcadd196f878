/*
 * Reads and writes text in the private preferences file "knight_sdk"; each getInstance call wraps
 * that same file anew.
 */
package app.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's shared preferences. */
public class PrefsStore {
    public final SharedPreferences preferences;

    private PrefsStore(Context context) {
        preferences = context.getSharedPreferences("knight_sdk", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /** The stored text, else the default given, else "". */
    public String getString(String key, String... defaultValue) {
        // With no default given, a missing key reads as ""; only the first default is used.
        return preferences.getString(key, defaultValue.length > 0 ? defaultValue[0] : "");
    }

    public void putString(String key, String value) {
        // apply saves in the background, and the new value reads back at once.
        preferences.edit().putString(key, value).apply();
    }
}
