package com.zallenex.app.data.chargers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only chargerId, name, lon and lat are required, so decoding fails if any is missing. Other
 * absent fields fall back to null, empty collections, zero amenities, or enriched = true.
 */
@Serializable
data class ChargerSummaryDto(
    @SerialName("charger_id") val chargerId: String,
    val name: String,
    val network: String? = null,
    val lon: Double,
    val lat: Double,
    val address: String? = null,
    val city: String? = null,
    val state: String? = null,
    @SerialName("stall_count") val stallCount: Int? = null,
    // Max connector power in kW.
    @SerialName("max_power_kw") val maxPowerKw: Int? = null,
    // Connector type labels.
    val connectors: List<String> = emptyList(),
    val enriched: Boolean = true,
    // Total count of amenities; 0 when absent.
    @SerialName("amenity_count") val amenityCount: Int = 0,
    // Per-category scores, keyed by category name.
    val scores: Map<String, Double> = emptyMap(),
    @SerialName("night_scores") val nightScores: Map<String, Double> = emptyMap(),
    // Per-category review counts, keyed by category name.
    @SerialName("review_counts") val reviewCounts: Map<String, Int> = emptyMap(),
)
