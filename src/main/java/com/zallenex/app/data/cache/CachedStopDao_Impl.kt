package com.zallenex.app.data.cache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
class CachedStopDao_Impl(
  __db: RoomDatabase,
) : CachedStopDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfCachedStopEntity: EntityUpsertAdapter<CachedStopEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfCachedStopEntity = EntityUpsertAdapter<CachedStopEntity>(object :
        EntityInsertAdapter<CachedStopEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `cached_stops` (`id`,`name`,`network`,`lat`,`lon`,`city`,`stallCount`,`maxPowerKw`,`connectors`,`dayScores`,`nightScores`,`totalReviews`,`enriched`,`cachedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedStopEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpNetwork: String? = entity.network
        if (_tmpNetwork == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNetwork)
        }
        statement.bindDouble(4, entity.lat)
        statement.bindDouble(5, entity.lon)
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCity)
        }
        val _tmpStallCount: Int? = entity.stallCount
        if (_tmpStallCount == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpStallCount.toLong())
        }
        val _tmpMaxPowerKw: Int? = entity.maxPowerKw
        if (_tmpMaxPowerKw == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpMaxPowerKw.toLong())
        }
        statement.bindText(9, entity.connectors)
        statement.bindText(10, entity.dayScores)
        statement.bindText(11, entity.nightScores)
        statement.bindLong(12, entity.totalReviews.toLong())
        val _tmp: Int = if (entity.enriched) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindLong(14, entity.cachedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<CachedStopEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `cached_stops` SET `id` = ?,`name` = ?,`network` = ?,`lat` = ?,`lon` = ?,`city` = ?,`stallCount` = ?,`maxPowerKw` = ?,`connectors` = ?,`dayScores` = ?,`nightScores` = ?,`totalReviews` = ?,`enriched` = ?,`cachedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CachedStopEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmpNetwork: String? = entity.network
        if (_tmpNetwork == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNetwork)
        }
        statement.bindDouble(4, entity.lat)
        statement.bindDouble(5, entity.lon)
        val _tmpCity: String? = entity.city
        if (_tmpCity == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCity)
        }
        val _tmpStallCount: Int? = entity.stallCount
        if (_tmpStallCount == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpStallCount.toLong())
        }
        val _tmpMaxPowerKw: Int? = entity.maxPowerKw
        if (_tmpMaxPowerKw == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpMaxPowerKw.toLong())
        }
        statement.bindText(9, entity.connectors)
        statement.bindText(10, entity.dayScores)
        statement.bindText(11, entity.nightScores)
        statement.bindLong(12, entity.totalReviews.toLong())
        val _tmp: Int = if (entity.enriched) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindLong(14, entity.cachedAt)
        statement.bindText(15, entity.id)
      }
    })
  }

  public override suspend fun upsertAll(stops: List<CachedStopEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCachedStopEntity.upsert(_connection, stops)
  }

  public override suspend fun inBbox(
    minLon: Double,
    minLat: Double,
    maxLon: Double,
    maxLat: Double,
    minCachedAt: Long,
    limit: Int,
  ): List<CachedStopEntity> {
    val _sql: String = "SELECT * FROM cached_stops WHERE lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? AND cachedAt >= ? ORDER BY enriched DESC, maxPowerKw DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, minLat)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, maxLat)
        _argIndex = 3
        _stmt.bindDouble(_argIndex, minLon)
        _argIndex = 4
        _stmt.bindDouble(_argIndex, maxLon)
        _argIndex = 5
        _stmt.bindLong(_argIndex, minCachedAt)
        _argIndex = 6
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfStallCount: Int = getColumnIndexOrThrow(_stmt, "stallCount")
        val _columnIndexOfMaxPowerKw: Int = getColumnIndexOrThrow(_stmt, "maxPowerKw")
        val _columnIndexOfConnectors: Int = getColumnIndexOrThrow(_stmt, "connectors")
        val _columnIndexOfDayScores: Int = getColumnIndexOrThrow(_stmt, "dayScores")
        val _columnIndexOfNightScores: Int = getColumnIndexOrThrow(_stmt, "nightScores")
        val _columnIndexOfTotalReviews: Int = getColumnIndexOrThrow(_stmt, "totalReviews")
        val _columnIndexOfEnriched: Int = getColumnIndexOrThrow(_stmt, "enriched")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: MutableList<CachedStopEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedStopEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNetwork: String?
          if (_stmt.isNull(_columnIndexOfNetwork)) {
            _tmpNetwork = null
          } else {
            _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
          }
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLon: Double
          _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          val _tmpCity: String?
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpCity = null
          } else {
            _tmpCity = _stmt.getText(_columnIndexOfCity)
          }
          val _tmpStallCount: Int?
          if (_stmt.isNull(_columnIndexOfStallCount)) {
            _tmpStallCount = null
          } else {
            _tmpStallCount = _stmt.getLong(_columnIndexOfStallCount).toInt()
          }
          val _tmpMaxPowerKw: Int?
          if (_stmt.isNull(_columnIndexOfMaxPowerKw)) {
            _tmpMaxPowerKw = null
          } else {
            _tmpMaxPowerKw = _stmt.getLong(_columnIndexOfMaxPowerKw).toInt()
          }
          val _tmpConnectors: String
          _tmpConnectors = _stmt.getText(_columnIndexOfConnectors)
          val _tmpDayScores: String
          _tmpDayScores = _stmt.getText(_columnIndexOfDayScores)
          val _tmpNightScores: String
          _tmpNightScores = _stmt.getText(_columnIndexOfNightScores)
          val _tmpTotalReviews: Int
          _tmpTotalReviews = _stmt.getLong(_columnIndexOfTotalReviews).toInt()
          val _tmpEnriched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnriched).toInt()
          _tmpEnriched = _tmp != 0
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _item = CachedStopEntity(_tmpId,_tmpName,_tmpNetwork,_tmpLat,_tmpLon,_tmpCity,_tmpStallCount,_tmpMaxPowerKw,_tmpConnectors,_tmpDayScores,_tmpNightScores,_tmpTotalReviews,_tmpEnriched,_tmpCachedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pruneOlderThan(cutoff: Long) {
    val _sql: String = "DELETE FROM cached_stops WHERE cachedAt < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoff)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
