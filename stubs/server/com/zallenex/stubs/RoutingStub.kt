/*
 * Replacement for the geocoding and routing service that OsmRoutingProvider calls (Nominatim-style
 * /search, OSRM-style /route/v1/driving), over stubs/data/places.json. A route is the straight line
 * between the two points, sampled every ~2 km; its distance is the haversine length and its
 * duration that length at an average of 80 km/h.
 */
package com.zallenex.stubs

import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class RoutingStub(port: Int) {
    private val places = stubData("places.json").jsonArray.map { it.jsonObject }
    val server = StubServer(port, ::handle)

    // One request at a time, as the backend's replacement answers.
    private fun handle(req: Request): Reply = synchronized(this) {
        when {
            req.path == "/search" ->
                search(req.query["q"].orEmpty(), req.query["limit"]?.toIntOrNull() ?: 10)
            req.path.startsWith("/route/v1/driving/") ->
                route(req.path.removePrefix("/route/v1/driving/"))
            else -> Reply(404)
        }
    }

    private fun search(q: String, limit: Int): Reply {
        val words = q.lowercase().split(' ', ',').filter { it.isNotBlank() }
        val hits = places.filter { p ->
            val text = "${p.str("name")} ${p.str("subtitle")}".lowercase()
            words.isNotEmpty() && words.all { it in text }
        }.take(limit)
        return Reply.json(JsonArray(hits.map { p ->
            buildJsonObject {
                put("name", p.str("name"))
                put("display_name", "${p.str("name")}, ${p.str("subtitle")}")
                put("lat", p.getValue("lat").jsonPrimitive.content)
                put("lon", p.getValue("lon").jsonPrimitive.content)
            }
        }))
    }

    /**
     * Unlike OSRM, the reply always carries a GeoJSON LineString whatever the query asks (OSRM's
     * default geometry is an encoded polyline), has no legs or waypoints, and any coordinate list
     * other than exactly two points is refused with InvalidQuery, though OSRM routes through
     * further waypoints along roads.
     */
    private fun route(coords: String): Reply {
        // A coordinate that is not a number throws here, so StubServer answers 500, where OSRM
        // answers a 400 error.
        val pts = coords.split(';').map { c -> c.split(',').map { it.toDouble() } }
        if (pts.size != 2 || pts.any { it.size != 2 }) return Reply.json(
            buildJsonObject { put("code", "InvalidQuery") },
            400,
        )
        val (lon1, lat1) = pts[0]
        val (lon2, lat2) = pts[1]
        val distance = haversine(lat1, lon1, lat2, lon2)
        val steps = ceil(distance / 2_000).toInt().coerceAtLeast(1)
        return Reply.json(buildJsonObject {
            put("code", "Ok")
            putJsonArray("routes") {
                add(buildJsonObject {
                    put("distance", distance)
                    put("duration", distance / (80_000.0 / 3600))
                    putJsonObject("geometry") {
                        put("type", "LineString")
                        put("coordinates", buildJsonArray {
                            for (i in 0..steps) {
                                val f = i.toDouble() / steps
                                add(
                                    JsonArray(
                                        listOf(
                                            JsonPrimitive(lon1 + (lon2 - lon1) * f),
                                            JsonPrimitive(lat1 + (lat2 - lat1) * f),
                                        ),
                                    ),
                                )
                            }
                        })
                    }
                })
            }
        })
    }

    private fun kotlinx.serialization.json.JsonObject.str(key: String) =
        getValue(key).jsonPrimitive.content

    companion object {
        fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                    sin(Math.toRadians(lon2 - lon1) / 2).pow(2)
            return 2 * 6_371_000.0 * asin(sqrt(a))
        }
    }
}
