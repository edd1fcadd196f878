/*
 * Stand-in for the Cocos2d-x engine's bridge into the game's JavaScript; with no script engine
 * here, evalString logs the script under the tag "Cocos2dxJavascriptJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
    }
}
