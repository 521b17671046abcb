/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.geometry;

public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) { this.latLngBounds = latLngBounds; }
}
