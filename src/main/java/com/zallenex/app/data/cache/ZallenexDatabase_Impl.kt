/*
 * Sets up the on-disk SQLite schema for a single cached_stops table and hands out its one DAO. On
 * every open the delegate creates the table and Room's identity record if they are absent, checks
 * the live table against the expected column list and starts change tracking. The DAO is built
 * lazily and then shared. Clearing, invalidation tracking and converter lookup all name the same
 * table or DAO, so a new table or column must be added in each of these places.
 */
package com.zallenex.app.data.cache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantBackticks")
public class ZallenexDatabase_Impl : ZallenexDatabase() {
  /**
   * Lazy, so the DAO is built on the first cachedStops() call and the same instance is returned
   * after that.
   */
  private val _cachedStopDao: Lazy<CachedStopDao> = lazy {
    CachedStopDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, and the two strings are identity hashes that Room
    // compares with the value stored in room_master_table before it trusts the file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "72c75182ee64f5ef1d42b8a5099b1f2c", "906d633250f769cf5616dfbf603f0597") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only id is the primary key, and network, city, stallCount and maxPowerKw are the only
        // nullable columns; these flags must match the Column entries in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_stops` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `network` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `city` TEXT, `stallCount` INTEGER, `maxPowerKw` INTEGER, `connectors` TEXT NOT NULL, `dayScores` TEXT NOT NULL, `nightScores` TEXT NOT NULL, `totalReviews` INTEGER NOT NULL, `enriched` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the identity hash, which must equal the first hash given to the delegate
        // or later opens treat the file as a different schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72c75182ee64f5ef1d42b8a5099b1f2c')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the entity table is dropped; room_master_table stays in place.
        connection.execSQL("DROP TABLE IF EXISTS `cached_stops`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // This must run on every open so that writes to cached_stops reach invalidation observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo and compares it with what read() finds in the file, so any
      // difference in type, nullability, key position, foreign keys or indices fails validation.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsCachedStops: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key position 1 marks id as the first and only key column, while 0 on the other columns
        // means they are not part of the key.
        _columnsCachedStops.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("network", TableInfo.Column("network", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("lat", TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("lon", TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("city", TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("stallCount", TableInfo.Column("stallCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("maxPowerKw", TableInfo.Column("maxPowerKw", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("connectors", TableInfo.Column("connectors", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("dayScores", TableInfo.Column("dayScores", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("nightScores", TableInfo.Column("nightScores", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("totalReviews", TableInfo.Column("totalReviews", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("enriched", TableInfo.Column("enriched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedStops.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty, so a foreign key or index found in the file makes the comparison
        // fail.
        val _foreignKeysCachedStops: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedStops: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedStops: TableInfo = TableInfo("cached_stops", _columnsCachedStops, _foreignKeysCachedStops, _indicesCachedStops)
        val _existingCachedStops: TableInfo = read(connection, "cached_stops")
        if (!_infoCachedStops.equals(_existingCachedStops)) {
          // The message lists the expected description and then the found one, so a mismatch can
          // be read directly.
          return ValidationResult(false, """
              |cached_stops(com.zallenex.app.data.cache.CachedStopEntity).
              | Expected:
              |""".trimMargin() + _infoCachedStops + """
              |
              | Found:
              |""".trimMargin() + _existingCachedStops)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only cached_stops is watched, and there are no shadow tables or views to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_stops")
  }

  public override fun clearAllTables() {
    // False is passed because the schema declares no foreign keys.
    super.performClear(false, "cached_stops")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Room checks these converters, keyed by the DAO that needs them, against the converters
    // registered when the database is built.
    _typeConvertersMap.put(CachedStopDao::class, CachedStopDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun cachedStops(): CachedStopDao = _cachedStopDao.value
}
