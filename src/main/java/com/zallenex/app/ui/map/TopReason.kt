package com.zallenex.app.ui.map

import com.zallenex.app.data.model.ScoreCategory

/** One reason behind a stop's score: the category and a short detail text. */
data class TopReason(val category: ScoreCategory, val detail: String)
