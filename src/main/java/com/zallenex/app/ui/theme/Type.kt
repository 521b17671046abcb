package com.zallenex.app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.zallenex.app.R

// The Zallenex type system — an "Archivo + Inter" split.
//  - ArchivoDisplay is the family for promoted moments. Variable Archivo with the
//    WIDTH axis set above 100, so the bold weights run wide.
//  - ArchivoWide is the wider outlier.
//  - Inter is everything else.

/** Variable Archivo at a given weight + width — the WIDTH axis ships with the font. */
private fun archivo(weight: Int, width: Float) = Font(
    R.font.archivo_variable,
    FontWeight(weight),
    variationSettings = FontVariation.Settings(
        FontVariation.weight(weight),
        FontVariation.width(width),
    ),
)

/** Variable Inter at a given weight. */
private fun inter(weight: Int) = Font(
    R.font.inter_variable,
    FontWeight(weight),
    variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
)

/**
 * Default display family — promoted moments. Bold (700) at width 110; the 800 weight
 * runs wider (112).
 */
val ArchivoDisplay = FontFamily(
    archivo(700, 110f),
    archivo(800, 112f),
)

/** Wide display outlier. Runs further out on the width axis. */
val ArchivoWide = FontFamily(
    archivo(700, 118f),
    archivo(800, 122f),
)

/** Workhorse — weights 400, 500 and 600. */
val Inter = FontFamily(
    inter(400),
    inter(500),
    inter(600),
)

/** The text styles, in off-white on the dark surfaces unless a role says otherwise. */
object ZallenexType {
    /** The big score numeral. */
    val heroNumeral = TextStyle(
        fontFamily = ArchivoDisplay,
        fontWeight = FontWeight(800),
        fontSize = 40.sp,
        color = ZallenexColors.textPrimary,
    )

    /** Numbers in rows: scores, minutes. */
    val numeral = TextStyle(
        fontFamily = ArchivoDisplay,
        fontWeight = FontWeight(700),
        fontSize = 16.sp,
        color = ZallenexColors.textPrimary,
    )

    val screenTitle = TextStyle(
        fontFamily = ArchivoDisplay,
        fontWeight = FontWeight(700),
        fontSize = 24.sp,
        lineHeight = 30.sp,
        color = ZallenexColors.textPrimary,
    )

    val cardTitle = TextStyle(
        fontFamily = Inter,
        fontWeight = FontWeight(600),
        fontSize = 16.sp,
        color = ZallenexColors.textPrimary,
    )

    val body = TextStyle(
        fontFamily = Inter,
        fontWeight = FontWeight(400),
        fontSize = 15.sp,
        lineHeight = 21.sp,
        color = ZallenexColors.textPrimary,
    )

    val bodyMuted = body.copy(color = ZallenexColors.textMuted)

    val caption = TextStyle(
        fontFamily = Inter,
        fontWeight = FontWeight(500),
        fontSize = 12.sp,
        lineHeight = 16.sp,
        color = ZallenexColors.textMuted,
    )

    /** Small spaced capitals above sections. */
    val eyebrow = TextStyle(
        fontFamily = Inter,
        fontWeight = FontWeight(600),
        fontSize = 11.sp,
        letterSpacing = 0.12.em,
        color = ZallenexColors.textMuted,
    )
}
