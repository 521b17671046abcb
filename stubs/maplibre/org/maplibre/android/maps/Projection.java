/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.maps;

import android.graphics.PointF;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;

/** Web Mercator with 512-dp tiles, over the map's camera and its view's size. */
public class Projection {
    private static final double TILE = 512;
    private final MapLibreMap map;

    Projection(MapLibreMap map) { this.map = map; }

    private static double worldX(double lon, double zoom) {
        return (lon + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    private static double worldY(double lat, double zoom) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    private static double lon(double x, double zoom) {
        return x / (TILE * Math.pow(2, zoom)) * 360 - 180;
    }

    private static double lat(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / (TILE * Math.pow(2, zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Bearing and tilt are ignored, since this camera has neither. MapLibre's projection applies
     * both.
     */
    public PointF toScreenLocation(LatLng p) {
        CameraPosition c = map.getCameraPosition();
        float d = map.density();
        double x = (worldX(p.getLongitude(), c.zoom) - worldX(c.target.getLongitude(), c.zoom)) * d
            + map.width() / 2.0;
        double y = (worldY(p.getLatitude(), c.zoom) - worldY(c.target.getLatitude(), c.zoom)) * d
            + map.height() / 2.0;
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF p) {
        CameraPosition c = map.getCameraPosition();
        float d = map.density();
        double x = worldX(c.target.getLongitude(), c.zoom) + (p.x - map.width() / 2.0) / d;
        double y = worldY(c.target.getLatitude(), c.zoom) + (p.y - map.height() / 2.0) / d;
        return new LatLng(lat(y, c.zoom), lon(x, c.zoom));
    }

    /**
     * Only the bounds are filled. MapLibre's visible region also carries its four corner points.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng nw = fromScreenLocation(new PointF(0, 0));
        LatLng se = fromScreenLocation(new PointF(map.width(), map.height()));
        return new VisibleRegion(
            LatLngBounds.from(
                nw.getLatitude(),
                se.getLongitude(),
                se.getLatitude(),
                nw.getLongitude()));
    }

    public boolean fits(LatLngBounds b, LatLng center, double zoom, int padding) {
        float d = map.density();
        double w = (worldX(b.longitudeEast, zoom) - worldX(b.longitudeWest, zoom)) * d;
        double h = (worldY(b.latitudeSouth, zoom) - worldY(b.latitudeNorth, zoom)) * d;
        return w <= map.width() - 2.0 * padding && h <= map.height() - 2.0 * padding;
    }
}
