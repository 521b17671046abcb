/*
 * Holds charger report tallies decoded through kotlinx.serialization.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields decode as zero, and the JSON key broken_reports fills brokenReports.
 */
@Serializable
data class ReliabilityDto(
    val reports: Int = 0,
    val worked: Int = 0,
    @SerialName("broken_reports") val brokenReports: Int = 0,
)
