/*
 * Holds one amenity decoded from JSON; snake_case walk fields map to camelCase, and a missing
 * hours value becomes null.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AmenityDto(
    val name: String,
    val kind: String,
    @SerialName("walk_minutes") val walkMinutes: Int,
    @SerialName("walk_m") val walkM: Int,
    val hours: AmenityHoursDto? = null,
)
