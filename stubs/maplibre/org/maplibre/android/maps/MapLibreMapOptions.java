/* Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members the app calls, keeping state, drawing nothing. */
package org.maplibre.android.maps;

public class MapLibreMapOptions {
    private boolean textureMode;

    public MapLibreMapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    public boolean getTextureMode() { return textureMode; }
}
