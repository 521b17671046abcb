/*
 * Models one charger's detail payload for kotlinx.serialization, keeping the charger itself as raw
 * JSON while the surrounding data decodes into typed DTOs.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only charger lacks a default, so a payload missing any other key still decodes, filling in an
 * empty collection or a default summary.
 */
@Serializable
data class ChargerDetailDto(
    val charger: JsonObject,
    val scores: Map<String, CategoryScoreDto> = emptyMap(),
    val amenities: List<AmenityDto> = emptyList(),
    val tags: List<TagCountDto> = emptyList(),
    val photos: List<String> = emptyList(),
    val worth: VoteSummaryDto = VoteSummaryDto(),
    val reliability: ReliabilityDto = ReliabilityDto(),
    val comments: List<ReviewCommentDto> = emptyList(),
)
