package com.zallenex.app.ui.review

import android.net.Uri
import com.zallenex.app.data.model.ScoreCategory

/**
 * Form state for the review screen. Suggested categories default to
 * Food + Restrooms + Safety; [showAll] lets the reviewer reveal the rest.
 */
data class ReviewUiState(
    val stopName: String = "",
    val suggested: List<ScoreCategory> = listOf(
        ScoreCategory.Food,
        ScoreCategory.Restrooms,
        ScoreCategory.Safety,
    ),
    val showAll: Boolean = false,
    val ratings: Map<ScoreCategory, Int> = emptyMap(),
    val tags: Set<String> = emptySet(),
    val comment: String = "",
    val atNight: Boolean = false,
    val withPets: Boolean = false,
    val withKids: Boolean = false,
    val worked: Boolean? = null,
    val brokenStalls: Int? = null,
    val photoUri: Uri? = null,
    val submitting: Boolean = false,
    val submitFailed: Boolean = false,
) {
    /**
     * Submitting needs at least one rating, tag, worked answer or stall count. A comment, photo or
     * the night, pets and kids flags alone never enable it, while worked = false or zero stalls
     * do.
     */
    val canSubmit: Boolean get() =
        ratings.isNotEmpty() ||
        tags.isNotEmpty() ||
        worked != null ||
        brokenStalls != null
}
