package com.zallenex.app.data.cache

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One charging stop persisted for offline use. Mirrors
 * [com.zallenex.app.data.chargers.Stop]: the score maps and connector
 * list are stored as JSON text ([dayScores]/[nightScores] keyed by
 * ScoreCategory.id) and decoded back by [toStop].
 */
@Entity(
    tableName = "cached_stops",
    indices = [Index("lat", "lon")],
)
/**
 * The composite index leads with lat, so SQLite can use it for filters on lat or on lat and lon
 * together, but not on lon alone.
 */
data class CachedStopEntity(
    @PrimaryKey val id: String,
    val name: String,
    val network: String?,
    val lat: Double,
    val lon: Double,
    val city: String?,
    val stallCount: Int?,
    val maxPowerKw: Int?,
    val connectors: String,
    val dayScores: String,
    val nightScores: String,
    val totalReviews: Int,
    val enriched: Boolean,
    val cachedAt: Long,
)
