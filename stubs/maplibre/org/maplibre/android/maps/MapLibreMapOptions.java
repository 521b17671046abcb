/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.maps;

/** Options change nothing here: the stand-in draws nothing, on a texture or otherwise. */
public class MapLibreMapOptions {
    public MapLibreMapOptions textureMode(boolean textureMode) { return this; }
}
