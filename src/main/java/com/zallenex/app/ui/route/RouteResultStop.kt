package com.zallenex.app.ui.route

import com.zallenex.app.data.chargers.RouteStop
import com.zallenex.app.data.model.ScoreCategory

/** One scored stop on the route. */
data class RouteResultStop(
    val routeStop: RouteStop,
    val score: Int,
    val compatible: Boolean,
    val dealBreakers: List<ScoreCategory>,
    val preferredNetwork: Boolean,
    /** Arrival time at this stop in epoch millis; null if not known. */
    val arrivalMillis: Long? = null
)
