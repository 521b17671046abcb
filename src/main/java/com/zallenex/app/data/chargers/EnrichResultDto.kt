/*
 * Holds enrichment result counts; because every field has a default, missing JSON keys decode as
 * zero or false.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.Serializable

@Serializable
data class EnrichResultDto(
    val enriched: Int = 0,
    val amenities: Int = 0,
    val remaining: Int = 0,
    val cached: Boolean = false,
)
