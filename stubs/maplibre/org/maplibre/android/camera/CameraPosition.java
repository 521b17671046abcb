/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private double zoom;

        public Builder target(LatLng target) { this.target = target; return this; }

        public Builder zoom(double zoom) { this.zoom = zoom; return this; }

        public CameraPosition build() { return new CameraPosition(target, zoom); }
    }
}
