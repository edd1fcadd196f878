/*
 * Empty interface that declares no members at all.
 */
package org.cocos2dx.javascript.markers;

public interface Marker {
}
