/*
 * Immutable state for a stop detail screen, holding load and error flags, the loaded detail,
 * per-category scores and weights, arrival timing, saved status and vehicle plug compatibility.
 */
package com.zallenex.app.ui.stopdetail

import com.zallenex.app.data.model.ScoreCategory

/**
 * The defaults describe the state before loading finishes: loading is true, detail is null, and
 * the score and collections are empty, while plugCompatible starts as true.
 */
data class StopDetailUiState(
    val loading: Boolean = true,
    val error: Boolean = false,
    val detail: StopDetail? = null,
    val personalScore: Int = 0,
    val effectiveScores: Map<ScoreCategory, Double> = emptyMap(),
    val dealBreakers: List<ScoreCategory> = emptyList(),
    val weights: Map<ScoreCategory, Int> = emptyMap(),
    val isNightArrival: Boolean = false,
    val arrivalLabel: String? = null,
    val isSaved: Boolean = false,
    val hasVehiclePlug: Boolean = false,
    val plugCompatible: Boolean = true,
    val plugViaAdapter: Boolean = false,
)
