/*
 * Serializable score record; only score is required, and the other fields default to null or zero.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.Serializable

@Serializable
data class CategoryScoreDto(
    val score: Double,
    val night: Double? = null,
    val reviews: Int = 0,
    val confidence: Double = 0.0,
)
