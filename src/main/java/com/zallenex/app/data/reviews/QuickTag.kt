package com.zallenex.app.data.reviews

import com.zallenex.app.data.model.ScoreCategory

/** A fast tag a user can toggle. [id] is the value submitted with a review. */
data class QuickTag(
    val id: String,
    val label: String,
    val category: ScoreCategory,
    val positive: Boolean,
)
