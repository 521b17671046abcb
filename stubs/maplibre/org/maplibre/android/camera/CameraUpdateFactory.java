/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> position;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition(latLng, zoom);
    }

    /** The highest zoom (at most 16) at which the bounds, inset by padding pixels, fit the view. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return map -> {
            double zoom = 16;
            while (zoom > 0 && !map.getProjection().fits(bounds, bounds.getCenter(), zoom, padding))
                zoom -= 0.25;
            return new CameraPosition(bounds.getCenter(), zoom);
        };
    }
}
