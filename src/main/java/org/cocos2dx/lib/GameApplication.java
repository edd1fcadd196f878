/*
 * Application subclass that passes itself to knightApi.initApplication once per process, after
 * super.onCreate.
 */
package org.cocos2dx.lib;

import android.app.Application;

import com.dorraro.knight.knightApi;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        knightApi.initApplication(GameApplication.this);
    }
}
