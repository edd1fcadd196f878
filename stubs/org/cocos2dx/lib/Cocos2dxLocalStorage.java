/*
 * Stand-in for the Cocos2d-x engine's local storage, which the game's scripts read; here the items
 * are kept in memory.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLocalStorage {
    public static final Map<String, String> items = new HashMap<>();

    public static void setItem(String key, String value) {
        items.put(key, value);
    }
}
