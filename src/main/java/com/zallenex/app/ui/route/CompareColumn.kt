/*
 * Holds one compared stop's id, name, score, detour meters and per-category day scores.
 */
package com.zallenex.app.ui.route

import com.zallenex.app.data.model.ScoreCategory

data class CompareColumn(
    val id: String,
    val name: String,
    val score: Int,
    val detourMeters: Double,
    val dayScores: Map<ScoreCategory, Double>
)
