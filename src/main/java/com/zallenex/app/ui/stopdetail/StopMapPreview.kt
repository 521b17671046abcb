/*
 * Shows a fixed, non-interactive map for one coordinate inside Compose by hosting a single
 * remembered MapView. A DisposableEffect passes the host lifecycle into that view and destroys it
 * on disposal. A LaunchedEffect configures the map each time the coordinate changes: it sets the
 * camera, loads the style and draws one marker dot.
 */
package com.zallenex.app.ui.stopdetail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

private const val DARK_STYLE = "https://basemaps.cartocdn.com/gl/dark-matter-gl-style/style.json"

/**
 * The hex literals are ARGB values too large for Int, so they are Long, and toInt() wraps them to
 * the signed Int colour form.
 */
private const val AMBER = 0xFFF2A93B.toInt()
private const val OBSIDIAN = 0xFF0B0D0F.toInt()

/** A small, read-only map centered on one charger. */
@Composable
fun StopMapPreview(lat: Double, lon: Double, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps one MapView across recompositions, and MapLibre.getInstance runs before the
    // view is constructed.
    val mapView = remember {
        MapLibre.getInstance(context)
        // textureMode(true) draws the map into a TextureView rather than a SurfaceView.
        MapView(context, MapLibreMapOptions().textureMode(true))
    }

    // Forward host lifecycle events into the MapView.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // On disposal the view is stopped and destroyed, so it must not be reused after this
        // point.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            mapView.onStop()
            mapView.onDestroy()
        }
    }

    // Keyed on lat and lon, so a new coordinate re-runs the camera and style setup on the same
    // map.
    LaunchedEffect(mapView, lat, lon) {
        mapView.getMapAsync { map ->
            map.uiSettings.apply {
                // With every gesture disabled, the user cannot pan or zoom away from the stop.
                setAllGesturesEnabled(false)
                setAttributionEnabled(true)
                setLogoEnabled(true)
            }
            map.setCameraPosition(
                CameraPosition.Builder()
                    .target(LatLng(lat, lon)).zoom(13.5)
                    .build(),
            )
            // The source and layer are added in the style-loaded callback because they need a
            // loaded style.
            map.setStyle(Style.Builder().fromUri(DARK_STYLE)) { style ->
                style.addSource(
                    GeoJsonSource("stop-marker", Feature.fromGeometry(Point.fromLngLat(lon, lat))),
                )
                style.addLayer(
                    CircleLayer("stop-marker-dot", "stop-marker").withProperties(
                        PropertyFactory.circleColor(AMBER),
                        PropertyFactory.circleRadius(7f),
                        PropertyFactory.circleStrokeColor(OBSIDIAN),
                        PropertyFactory.circleStrokeWidth(2.5f),
                    ),
                )
            }
        }
    }

    // The factory returns the remembered view, so AndroidView hosts the same instance that the
    // effects control.
    AndroidView(factory = { mapView }, modifier = modifier)
}
