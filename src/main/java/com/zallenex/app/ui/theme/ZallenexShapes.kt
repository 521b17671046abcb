package com.zallenex.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Radii tokens.
 * Surfaces ([card]/[hero]) get a generous radius so panels read as soft, rounded
 * masses; nested elements sit a step tighter; pill buttons are fully rounded.
 */
object ZallenexShapes {
    /** 18dp. */
    val card = RoundedCornerShape(18.dp)

    /** 22dp. */
    val hero = RoundedCornerShape(22.dp)

    /** 12dp. */
    val nested = RoundedCornerShape(12.dp)

    /**
     * 999dp is larger than half of any pill's height, and RoundedCornerShape caps corners there,
     * so the ends stay fully round.
     */
    val pill = RoundedCornerShape(999.dp)
}
