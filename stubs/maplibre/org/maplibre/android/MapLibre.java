/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;

    private MapLibre() {}

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) instance = new MapLibre();
        return instance;
    }
}
