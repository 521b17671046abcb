package com.zallenex.app.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Persistent cache of stops. Holds one entity, [CachedStopEntity]; each
 * entry is one stop with its score-category maps and connector list
 * stored as JSON text.
 */
@Database(
    entities = [CachedStopEntity::class],
    version = 1,
    exportSchema = true,
)
/**
 * Changing CachedStopEntity changes the schema, so version must be raised with a migration for
 * Room to open existing databases.
 */
abstract class ZallenexDatabase : RoomDatabase() {
    abstract fun cachedStops(): CachedStopDao
}
