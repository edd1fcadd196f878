/*
 * On any broadcast it receives, whatever the intent's action, logs a message and clears the shared
 * static knightApi.networkChecked flag.
 */
package com.dorraro.knight.broadcast;

import app.sdk.core.util.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorraro.knight.knightApi;

public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("KnightSDK", "网络状态发生变化");
        knightApi.networkChecked = false;
    }
}
