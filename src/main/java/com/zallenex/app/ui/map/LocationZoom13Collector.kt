/*
 * Animates the map camera to each emitted location at zoom level 13.
 */
package com.zallenex.app.ui.map

import androidx.compose.runtime.MutableState
import com.zallenex.app.data.location.GeoPoint
import kotlinx.coroutines.flow.FlowCollector
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class LocationZoom13Collector(
    private val mapRef: MutableState<MapLibreMap?>,
) : FlowCollector<GeoPoint> {
    override suspend fun emit(value: GeoPoint) {
        // If the map has not been set in mapRef yet, the safe call drops the location; nothing is
        // queued or retried.
        mapRef.value?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(value.lat, value.lon), 13.0))
    }
}
