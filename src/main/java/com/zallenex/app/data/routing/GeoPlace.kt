package com.zallenex.app.data.routing

/** A geocoder match: its name, an optional locality line, and its position. */
data class GeoPlace(
    val name: String,
    val subtitle: String?,
    val lat: Double,
    val lon: Double,
) {
    /** One-line label, e.g. "Pike Place Market, Seattle, WA". */
    val label: String get() = listOfNotNull(name, subtitle).joinToString(", ")
}
