/*
 * Stand-in for the Cocos2d-x engine's activity, which the game's GameActivity extends. The engine
 * (its GL view, renderer and script runtime) is not part of this project; this plain Activity holds
 * only what GameActivity uses: the cutout_mode setting and the onBackPressedLogic hook.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {
    /** How the engine lays the game out around a display cutout (0: default). */
    public int cutout_mode = 0;

    /** The engine calls this when the back key is released. */
    public void onBackPressedLogic() {
    }
}
