package com.zallenex.app.data.chargers

import kotlinx.serialization.Serializable

/** A tag with its sentiment and count. */
@Serializable
data class TagCountDto(val id: String, val label: String, val sentiment: Int, val count: Int)
