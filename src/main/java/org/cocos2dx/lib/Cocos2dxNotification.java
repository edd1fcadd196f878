/*
 * Looks up the ic_launcher mipmap resource within the app's own package, taking its resources from
 * the given context.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxNotification {
    public static void doNotify(Context context, String notifyTitle, String notifyMessage,
                                String contentText, String id, int notifyId) {
        context.getResources().getIdentifier( "ic_launcher",
                "mipmap", context.getPackageName());
    }
}
