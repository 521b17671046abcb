/*
 * Holds everything the route screen renders: the search text and suggestions, the chosen place,
 * the computed route, ranked stops along it, and an error message.
 */
package com.zallenex.app.ui.route

import com.zallenex.app.data.routing.GeoPlace
import com.zallenex.app.data.routing.Route

data class RouteUiState(
    val query: String = "",
    val suggestions: List<GeoPlace> = emptyList(),
    val searching: Boolean = false,
    val destination: GeoPlace? = null,
    val routing: Boolean = false,
    val route: Route? = null,
    val results: List<RouteResultStop> = emptyList(),
    val error: String? = null,
)
