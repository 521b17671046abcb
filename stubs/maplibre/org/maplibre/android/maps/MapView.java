/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.PointF;
import android.widget.FrameLayout;

/** A plain view holding one {@link MapLibreMap}; its size bounds the map's visible region. */
public class MapView extends FrameLayout {
    private final MapLibreMap map = new MapLibreMap(this);
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private float downX;
    private float downY;

    public MapView(Context context) { this(context, new MapLibreMapOptions()); }

    public MapView(Context context, MapLibreMapOptions options) { super(context); }

    /** Hands the map over on the main thread, as the real view does once it is initialised. */
    public void getMapAsync(OnMapReadyCallback callback) {
        main.post(() -> { if (!destroyed) callback.onMapReady(map); });
    }

    void runOnMain(Runnable r) { main.post(() -> { if (!destroyed) r.run(); }); }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() { destroyed = true; }

    /** A tap (down and up within 8 dp) reaches the map's click listeners; drags do nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
            && Math.hypot(e.getX() - downX, e.getY() - downY)
                < 8 * getResources().getDisplayMetrics().density) {
            map.click(new PointF(e.getX(), e.getY()));
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.cameraChanged();
    }
}
