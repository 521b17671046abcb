/*
 * Implements RoutingProvider over two JSON endpoints under one base URL. geocode turns free text
 * into up to eight GeoPlace matches; route fetches the full driving geometry between two points as
 * a Route. Both use httpGetJson, so network and status failures surface as IOException, and a
 * missing field throws from getValue.
 */
package com.zallenex.app.data.routing

import com.zallenex.app.BuildConfig
import com.zallenex.app.data.httpGetJson
import com.zallenex.app.data.location.GeoPoint
import java.io.IOException
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Geocoding over a Nominatim-style `/search` and routing over an OSRM-style `/route/v1/driving`,
 * both under [BuildConfig.ROUTING_BASE_URL].
 */
class OsmRoutingProvider @Inject constructor() : RoutingProvider {

    /**
     * Trailing slashes are dropped once so every path below can start with "/".
     */
    private val base = BuildConfig.ROUTING_BASE_URL.trimEnd('/')

    override suspend fun geocode(query: String): List<GeoPlace> {
        val q = URLEncoder.encode(query, "UTF-8")
        return httpGetJson("$base/search?q=$q&format=jsonv2&limit=8").jsonArray.map { e ->
            val o = e.jsonObject
            val display = o.getValue("display_name").jsonPrimitive.content
            // A blank or missing name falls back to the display name's first comma part. The
            // subtitle is the display name with that name and one comma removed, so "Pike Place
            // Market, Seattle, WA" gives the subtitle "Seattle, WA", or null when nothing remains.
            val name = o["name"]?.jsonPrimitive?.content?.takeIf { it.isNotBlank() }
                ?: display.substringBefore(',')
            GeoPlace(
                name = name,
                subtitle = display
                    .removePrefix(name)
                    .removePrefix(",")
                    .trim()
                    .takeIf { it.isNotEmpty() },
                lat = o.getValue("lat").jsonPrimitive.content.toDouble(),
                lon = o.getValue("lon").jsonPrimitive.content.toDouble(),
            )
        }
    }

    override suspend fun route(from: GeoPoint, to: GeoPoint): Route {
        val body = httpGetJson(
            "$base/route/v1/driving/${from.lon},${from.lat};${to.lon},${to.lat}" +
                "?overview=full&geometries=geojson",
        ).jsonObject
        val route = body["routes"]?.jsonArray?.firstOrNull()?.jsonObject
            ?: throw IOException("No route: ${body["code"]}")
        // GeoJSON positions are [lon, lat], so index 1 becomes the latitude.
        val coords = route.getValue("geometry").jsonObject.getValue("coordinates").jsonArray
        return Route(
            points = coords.map { c ->
                c.jsonArray.let { GeoPoint(it[1].jsonPrimitive.double, it[0].jsonPrimitive.double) }
            },
            distanceMeters = route.getValue("distance").jsonPrimitive.double,
            durationSeconds = route.getValue("duration").jsonPrimitive.double,
        )
    }
}
