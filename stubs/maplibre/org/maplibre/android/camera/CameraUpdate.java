/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap map);
}
