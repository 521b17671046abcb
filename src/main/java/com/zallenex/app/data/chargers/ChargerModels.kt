/*
 * Converts charger summary and along-route DTOs into Stop and RouteStop models. String-keyed score
 * maps become category maps, and a charging score derived from max power is added to the day
 * scores.
 */
package com.zallenex.app.data.chargers

import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.score.StopScoreCalculator

/**
 * Adding a pair to a map overwrites any existing Charging entry. Night scores never get this
 * charging entry.
 */
private fun withCharging(scores: Map<ScoreCategory, Double>, maxPowerKw: Int?) =
    scores + (ScoreCategory.Charging to StopScoreCalculator.chargingScore(maxPowerKw))

/**
 * totalReviews takes the largest per-category review count, not their sum: counts 3 and 7 give 7,
 * and an empty map gives 0.
 */
fun ChargerSummaryDto.toStop() = Stop(
    id = chargerId,
    name = name,
    network = network,
    lon = lon,
    lat = lat,
    city = city,
    stallCount = stallCount,
    maxPowerKw = maxPowerKw,
    connectors = connectors,
    dayScores = withCharging(scores.toCategoryMap(), maxPowerKw),
    nightScores = nightScores.toCategoryMap(),
    totalReviews = reviewCounts.values.maxOrNull() ?: 0,
    enriched = enriched,
)

/**
 * Keys that ScoreCategory.byId does not recognise are dropped. If two keys resolve to one
 * category, the later value wins.
 */
fun Map<String, Double>.toCategoryMap(): Map<ScoreCategory, Double> =
    mapNotNull { (k, v) -> ScoreCategory.byId(k)?.let { it to v } }.toMap()

/**
 * Maps the same fields as toStop except enriched, which is left to Stop's default; the detour
 * distance goes on the RouteStop wrapper.
 */
fun ChargerAlongRouteDto.toRouteStop() = RouteStop(
    stop = Stop(
        id = chargerId,
        name = name,
        network = network,
        lon = lon,
        lat = lat,
        city = city,
        stallCount = stallCount,
        maxPowerKw = maxPowerKw,
        connectors = connectors,
        dayScores = withCharging(scores.toCategoryMap(), maxPowerKw),
        nightScores = nightScores.toCategoryMap(),
        totalReviews = reviewCounts.values.maxOrNull() ?: 0,
    ),
    detourMeters = detourM,
)
