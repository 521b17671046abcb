package com.zallenex.app.data.chargers

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to defaults: zero counts and no own vote.
 */
@Serializable
data class VoteSummaryDto(
    val up: Int = 0,
    val down: Int = 0,
    /** The user's own vote, or null. */
    val my: Int? = null,
)
