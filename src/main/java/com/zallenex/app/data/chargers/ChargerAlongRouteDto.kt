/*
 * Holds one charger record decoded with kotlinx.serialization, where @SerialName maps snake_case
 * JSON keys onto the Kotlin properties.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * chargerId, name, lon, lat and detourM have no defaults, so input lacking any of them fails to
 * decode; the other properties become null or empty collections when their keys are absent.
 */
@Serializable
data class ChargerAlongRouteDto(
    @SerialName("charger_id")
    val chargerId: String,
    val name: String,
    val network: String? = null,
    val lon: Double,
    val lat: Double,
    val city: String? = null,
    @SerialName("stall_count")
    val stallCount: Int? = null,
    @SerialName("max_power_kw")
    val maxPowerKw: Int? = null,
    val connectors: List<String> = emptyList(),
    @SerialName("detour_m")
    val detourM: Double,
    val scores: Map<String, Double> = emptyMap(),
    @SerialName("night_scores")
    val nightScores: Map<String, Double> = emptyMap(),
    @SerialName("review_counts")
    val reviewCounts: Map<String, Int> = emptyMap(),
)
