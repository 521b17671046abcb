package com.zallenex.app.data.cache

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface CachedStopDao {
    /**
     * Rows with an existing id are overwritten in place, including cachedAt.
     */
    @Upsert
    suspend fun upsertAll(stops: List<CachedStopEntity>)

    // Only rows inside the bbox AND fresher than the TTL cutoff — stale rows are invisible.
    @Query("SELECT * FROM cached_stops WHERE lat BETWEEN :minLat AND :maxLat AND lon BETWEEN :minLon AND :maxLon AND cachedAt >= :minCachedAt ORDER BY enriched DESC, maxPowerKw DESC LIMIT :limit")
    suspend fun inBbox(minLon: Double, minLat: Double, maxLon: Double, maxLat: Double, minCachedAt: Long, limit: Int): List<CachedStopEntity>

    /**
     * Strict less-than keeps rows at exactly the cutoff, matching inBbox's >= filter.
     */
    @Query("DELETE FROM cached_stops WHERE cachedAt < :cutoff")
    suspend fun pruneOlderThan(cutoff: Long)
}
