/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.maps;

import android.graphics.PointF;
import java.util.ArrayList;
import java.util.List;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.gestures.MoveGestureDetector;

/**
 * The map's camera, style and listeners. A camera change reports idle on the next main-loop turn.
 */
public class MapLibreMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private Style style;

    MapLibreMap(MapView view) { this.view = view; }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnMapClickListener { boolean onMapClick(LatLng point); }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public Projection getProjection() { return projection; }

    public CameraPosition getCameraPosition() { return camera; }

    public void setCameraPosition(CameraPosition position) {
        camera = position;
        cameraChanged();
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    /**
     * This jumps at once. MapLibre moves the camera over a duration and reports idle when it
     * stops.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * The URI is never loaded. An empty style is handed back on the next main-loop turn, and only
     * if no later setStyle replaced it.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        Style loaded = new Style();
        style = loaded;
        view.runOnMain(() -> {
            if (style == loaded && callback != null) callback.onStyleLoaded(loaded);
        });
    }

    public Style getStyle() { return style; }

    public void addOnCameraIdleListener(OnCameraIdleListener l) { idleListeners.add(l); }

    /**
     * This stub stores these listeners but never calls them.
     */
    public void addOnMoveListener(OnMoveListener l) { moveListeners.add(l); }

    public void addOnMapClickListener(OnMapClickListener l) { clickListeners.add(l); }

    void cameraChanged() {
        view.runOnMain(() -> {
            for (OnCameraIdleListener l : new ArrayList<>(idleListeners)) l.onCameraIdle();
        });
    }

    void click(PointF screen) {
        LatLng p = projection.fromScreenLocation(screen);
        for (OnMapClickListener l : new ArrayList<>(clickListeners)) if (l.onMapClick(p)) return;
    }

    int width() { return view.getWidth(); }

    int height() { return view.getHeight(); }

    float density() { return view.getResources().getDisplayMetrics().density; }
}
