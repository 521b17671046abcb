/*
 * Comparison screen state; null columns and an empty verdict mean no pair has been scored yet.
 */
package com.zallenex.app.ui.route

import com.zallenex.app.data.model.ScoreCategory

data class CompareUiState(
    val a: CompareColumn? = null,
    val b: CompareColumn? = null,
    val weights: Map<ScoreCategory, Int> = emptyMap(),
    val winnerId: String? = null,
    val verdict: String = ""
)
