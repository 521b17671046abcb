/*
 * Serializable hours record; when a key is absent during decoding, raw stays null and, of the
 * three flags, only alwaysOpen defaults to false.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AmenityHoursDto(
    val raw: String? = null,
    @SerialName("always_open") val alwaysOpen: Boolean = false,
    @SerialName("night_open") val nightOpen: Boolean = true,
    @SerialName("assume_open") val assumeOpen: Boolean = true,
)
