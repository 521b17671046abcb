/*
 * Review comment decoded from serialized data; both fields lack defaults, so both are required.
 */
package com.zallenex.app.data.chargers

import kotlinx.serialization.Serializable

@Serializable
data class ReviewCommentDto(
    val text: String,
    val at: String,
)
