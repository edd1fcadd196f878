/*
 * Entry activity that names AppActivity as the game main activity class for its GameToDoActivity
 * base.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.dorraro.knight.ui.activity.GameToDoActivity;

public class StartSDKActivity extends GameToDoActivity {
    @Override
    public Class<? extends Activity> getGameMainActivity() {
        return AppActivity.class;
    }
}
