/*
 * Converts between the domain Stop and its cache row. Writing encodes the connector list and the
 * day and night score maps as JSON text, with each score key replaced by its category id; reading
 * decodes that text and turns the id-keyed maps back into category maps through toCategoryMap.
 */
package com.zallenex.app.data.cache

import com.zallenex.app.data.chargers.Stop
import com.zallenex.app.data.chargers.toCategoryMap
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

private val cacheJson = Json { ignoreUnknownKeys = true }

/** Convert this stop to its cache row; [now] is the epoch-millis timestamp recorded as cachedAt. */
fun Stop.toCacheEntity(now: Long): CachedStopEntity {
    // A day map holding one category scored 4.5 is stored as a one-entry JSON object keyed by that
    // category's id, and the whole map is rebuilt from that text on read.
    return CachedStopEntity(
        id = id,
        name = name,
        network = network,
        lat = lat,
        lon = lon,
        city = city,
        stallCount = stallCount,
        maxPowerKw = maxPowerKw,
        connectors = cacheJson.encodeToString(
            ListSerializer(String.serializer()),
            connectors,
        ),
        dayScores = cacheJson.encodeToString(
            MapSerializer(String.serializer(), Double.serializer()),
            dayScores.mapKeys { it.key.id },
        ),
        nightScores = cacheJson.encodeToString(
            MapSerializer(String.serializer(), Double.serializer()),
            nightScores.mapKeys { it.key.id },
        ),
        totalReviews = totalReviews,
        enriched = enriched,
        cachedAt = now,
    )
}

/** Rebuild the domain stop from its persisted form; unreadable JSON falls back to empty values. */
fun CachedStopEntity.toStop(): Stop {
    // Each column is decoded on its own, so bad text in one column empties only that field and the
    // rest of the row still loads.
    val connectorList = runCatching {
        cacheJson.decodeFromString(ListSerializer(String.serializer()), connectors)
    }.getOrDefault(emptyList())
    val day = runCatching {
        cacheJson.decodeFromString(MapSerializer(String.serializer(), Double.serializer()), dayScores)
    }.getOrDefault(emptyMap()).toCategoryMap()
    val night = runCatching {
        cacheJson.decodeFromString(MapSerializer(String.serializer(), Double.serializer()), nightScores)
    }.getOrDefault(emptyMap()).toCategoryMap()
    // cachedAt is not carried into Stop, so any age check must read it from the entity before this
    // conversion.
    return Stop(
        id = id,
        name = name,
        network = network,
        lon = lon,
        lat = lat,
        city = city,
        stallCount = stallCount,
        maxPowerKw = maxPowerKw,
        connectors = connectorList,
        dayScores = day,
        nightScores = night,
        totalReviews = totalReviews,
        enriched = enriched,
    )
}
