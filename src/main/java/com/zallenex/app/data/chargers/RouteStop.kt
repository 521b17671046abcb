/*
 * Pairs a Stop with its detourMeters value; it carries no serialization annotation.
 */
package com.zallenex.app.data.chargers

data class RouteStop(val stop: Stop, val detourMeters: Double)
