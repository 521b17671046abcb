package com.zallenex.app.data.routing

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Arrival times along a [Route], assuming an even pace over its length. */
object RouteEta {

    /**
     * Epoch millis at which the route passes closest to (lat, lon), leaving at [now]; null for a
     * route without points or length.
     */
    fun arrivalMillis(route: Route, lat: Double, lon: Double, now: Long): Long? {
        val pts = route.points
        if (pts.isEmpty() || route.distanceMeters <= 0.0) return null
        val nearest = pts.indices.minBy { haversineMeters(pts[it].lat, pts[it].lon, lat, lon) }
        var along = 0.0
        for (i in 1..nearest) {
            along += haversineMeters(pts[i - 1].lat, pts[i - 1].lon, pts[i].lat, pts[i].lon)
        }
        val share = (along / route.distanceMeters).coerceIn(0.0, 1.0)
        return now + (share * route.durationSeconds * 1000).toLong()
    }

    fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6_371_000.0 * asin(sqrt(a))
    }
}
