package com.zallenex.app.data.chargers

import com.zallenex.app.data.cache.CachedStopDao
import com.zallenex.app.data.cache.toCacheEntity
import com.zallenex.app.data.cache.toStop
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.postgrest
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Thin client over the Supabase RPCs and the `enrich-viewport` edge function. When Supabase isn't
 * configured, every call returns an empty result (empty list, false, or null); [enrichViewport],
 * [chargersInBbox] and [castVote] also fail soft when the request fails.
 *
 * Bbox reads are cache-aside: network-first, and a successful fresh response refreshes the
 * on-device [cache]; only when the network read *fails* does the read fall back to the cache. An
 * unconfigured [client] is not a failure: it still serves whatever the cache holds.
 */
@Singleton
class ChargersRepository @Inject constructor(
    private val client: SupabaseClient?,
    private val cache: CachedStopDao,
) {

    private val json = Json { ignoreUnknownKeys = true }

    /** Whether a live Supabase backend is wired; false → no network call is made. */
    val isConfigured: Boolean get() = client != null

    /**
     * Asks the `enrich-viewport` edge function to enrich the chargers inside the given bbox.
     * Returns `true` only if it reports stations actually enriched; `false` when unconfigured, the
     * call fails, or nothing was enriched.
     */
    suspend fun enrichViewport(minLon: Double, minLat: Double, maxLon: Double, maxLat: Double): Boolean {
        val backend = client ?: return false
        return runCatching {
            val response = backend.functions("enrich-viewport") {
                contentType(ContentType.Application.Json)
                setBody(buildJsonObject {
                    put("minLon", minLon); put("minLat", minLat)
                    put("maxLon", maxLon); put("maxLat", maxLat)
                })
            }
            // Extra fields in the reply are ignored because of `ignoreUnknownKeys`. A non-JSON
            // body or a missing `enriched` field throws inside `runCatching` and so yields false.
            json.decodeFromString<EnrichResultDto>(response.bodyAsText()).enriched > 0
        }.getOrDefault(false)
    }

    /**
     * Charger icons inside a lat/lon bbox, capped at [limit]. When unconfigured or the network read
     * fails, this serves the on-device cache instead; mapping DTO → domain stays in the fetcher.
     */
    suspend fun chargersInBbox(
        minLon: Double, minLat: Double, maxLon: Double, maxLat: Double, limit: Int = 200,
    ): List<Stop> {
        val backend = client ?: return cachedInBbox(minLon, minLat, maxLon, maxLat, limit)
        return try {
            val rows = backend.postgrest.rpc(
                "chargers_in_bbox",
                buildJsonObject {
                    put("p_min_lon", minLon)
                    put("p_min_lat", minLat)
                    put("p_max_lon", maxLon)
                    put("p_max_lat", maxLat)
                    put("p_limit", limit)
                },
            ).decodeList<ChargerSummaryDto>().map { it.toStop() }
            // A fresh read landed — refresh the cache, and age out entries past the TTL.
            val now = System.currentTimeMillis()
            // A cache write or prune failure is swallowed here, so a good network result is still
            // returned.
            runCatching {
                cache.upsertAll(rows.map { it.toCacheEntity(now) })
                // Runs after the upsert. The rows just written are stamped with `now`, so this
                // prune never removes them.
                cache.pruneOlderThan(now - CACHE_TTL_MS)
            }
            rows
        } catch (t: Throwable) {
            // The network read failed → serve whatever is cached for this viewport.
            cachedInBbox(minLon, minLat, maxLon, maxLat, limit)
        }
    }

    /** Reads in-bbox chargers from the on-device cache, bounded by [CACHE_TTL_MS]; empty on any cache error. */
    private suspend fun cachedInBbox(
        minLon: Double, minLat: Double, maxLon: Double, maxLat: Double, limit: Int,
    ): List<Stop> = runCatching {
        // The cutoff filters out rows older than the TTL even if a prune never ran. Rows cached 31
        // days ago are not served.
        cache.inBbox(minLon, minLat, maxLon, maxLat, System.currentTimeMillis() - CACHE_TTL_MS, limit)
            .map { it.toStop() }
    }.getOrDefault(emptyList())

    /**
     * Scored chargers along a route within [bufferM] metres. [routeWkt] is the route as WKT. Maps
     * the DTO → [RouteStop] domain; empty without a client.
     */
    suspend fun chargersAlongRoute(routeWkt: String, bufferM: Int = 3_000): List<RouteStop> {
        val backend = client ?: return emptyList()
        // Unlike the bbox read, this call has no fallback. RPC or decode errors propagate to the
        // caller.
        return backend.postgrest.rpc(
            "chargers_along_route_scored",
            buildJsonObject { put("p_route", routeWkt); put("p_buffer_m", bufferM) },
        ).decodeList<ChargerAlongRouteDto>().map { it.toRouteStop() }
    }

    /**
     * Casts the caller's [vote] on a charger. Fails soft → false when unconfigured or the call
     * fails.
     */
    suspend fun castVote(chargerId: String, vote: Int): Boolean {
        val backend = client ?: return false
        return runCatching {
            backend.postgrest.rpc(
                "cast_vote",
                buildJsonObject { put("p_charger", chargerId); put("p_vote", vote) },
            )
            // Any call that returns without throwing counts as success. The RPC's response body is
            // not read.
            true
        }.getOrDefault(false)
    }

    /** Detail for one charger; `null` when unconfigured. */
    suspend fun chargerDetail(id: String): ChargerDetailDto? {
        val backend = client ?: return null
        // RPC and decode errors propagate here too. Null is returned only when there is no client.
        return backend.postgrest
            .rpc("charger_detail", buildJsonObject { put("p_charger", id) })
            .decodeAs<ChargerDetailDto>()
    }

    private companion object {
        /**
         * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The `L` makes the
         * product a Long, because the same product in Int exceeds Int.MAX_VALUE (2,147,483,647)
         * and overflows.
         */
        const val CACHE_TTL_MS = 30L * 24 * 60 * 60 * 1000
    }
}
