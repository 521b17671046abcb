package com.zallenex.app.data.location

/** A WGS84 position in degrees. */
data class GeoPoint(val lat: Double, val lon: Double)
