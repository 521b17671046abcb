package com.zallenex.app.data.routing

import com.zallenex.app.data.location.GeoPoint

/** Place search and driving routes. */
interface RoutingProvider {
    suspend fun geocode(query: String): List<GeoPlace>
    suspend fun route(from: GeoPoint, to: GeoPoint): Route
}
