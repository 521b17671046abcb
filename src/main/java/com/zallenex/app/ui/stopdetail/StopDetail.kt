/*
 * Immutable value for one stop: location, optional network and capacity data, connectors,
 * per-category day and night score maps, and amenities, plus review data.
 */
package com.zallenex.app.ui.stopdetail

import com.zallenex.app.data.chargers.AmenityDto
import com.zallenex.app.data.chargers.ReviewCommentDto
import com.zallenex.app.data.chargers.TagCountDto
import com.zallenex.app.data.model.ScoreCategory

/**
 * Every field after amenities has a default (empty list, zero count or null vote), so it can be
 * built from the core data alone and those fields set later with copy.
 */
data class StopDetail(
    val id: String,
    val name: String,
    val network: String?,
    val city: String?,
    val lon: Double,
    val lat: Double,
    val stallCount: Int?,
    val maxPowerKw: Int?,
    val connectors: List<String>,
    val dayScores: Map<ScoreCategory, Double>,
    val nightScores: Map<ScoreCategory, Double>,
    val maxReviews: Int,
    val amenities: List<AmenityDto>,
    val tags: List<TagCountDto> = emptyList(),
    val photos: List<String> = emptyList(),
    val worthUp: Int = 0,
    val worthDown: Int = 0,
    val myVote: Int? = null,
    val relReports: Int = 0,
    val relWorked: Int = 0,
    val relBroken: Int = 0,
    val comments: List<ReviewCommentDto> = emptyList(),
)
