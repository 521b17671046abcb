package com.zallenex.app.data.routing

import com.zallenex.app.data.location.GeoPoint

/** A driving route: its line in order, total length and driving time. */
data class Route(
    val points: List<GeoPoint>,
    val distanceMeters: Double,
    val durationSeconds: Double,
) {
    /** The line as WKT, longitude first, as the backend's route RPC takes it. */
    val wkt: String get() = points.joinToString(", ", "LINESTRING(", ")") { "${it.lon} ${it.lat}" }
}
