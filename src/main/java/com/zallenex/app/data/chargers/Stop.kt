package com.zallenex.app.data.chargers

import com.zallenex.app.data.model.ScoreCategory

// ── Stop detail (domain model) ─────────────────────────────

data class Stop(
    val id: String,
    val name: String,
    val network: String?,
    val lon: Double,
    val lat: Double,
    val city: String?,
    val stallCount: Int?,
    val maxPowerKw: Int?,
    val connectors: List<String>,
    val dayScores: Map<ScoreCategory, Double>,
    val nightScores: Map<ScoreCategory, Double>,
    val totalReviews: Int,
    val enriched: Boolean = true,
)
