package org.cocos2dx.javascript;

import org.cocos2dx.lib.GameActivity;

/** The game's main activity, which StartSDKActivity opens after the splash. */
public class AppActivity extends GameActivity {
}
