package com.zallenex.app.ui.components

import android.animation.ValueAnimator
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.zallenex.app.R
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexType
import kotlin.math.roundToInt

/**
 * The 0–100 Stop Score ring. A faint-raised track with an amber arc of
 * progress sweeping clockwise from 12 o'clock, the score numeral + label eyebrow in
 * the centre. The arc animates from 0 on first appearance (400 ms) and again
 * whenever the score changes, so a newly-computed score visibly sweeps into place.
 *
 * The arc and numeral read off the SAME animated value so they stay in lockstep.
 */
@Composable
fun ScoreRing(
    score: Int,
    modifier: Modifier = Modifier,
    diameter: Dp = 120.dp,
    strokeWidth: Dp = 6.5.dp,
) {
    // Snap to the target when system animations are disabled; otherwise run the 400 ms sweep.
    val fraction by animateFloatAsState(
        targetValue = score.coerceIn(0, 100) / 100f,
        animationSpec = if (ValueAnimator.areAnimatorsEnabled()) tween(400) else tween(0),
        label = "scoreArc",
    )
    // Announces the target score, not the animated value, so screen readers don't follow the
    // sweep.
    val a11y = stringResource(R.string.a11y_stop_score, score)
    val density = LocalDensity.current
    // Canvas geometry is in pixels, so the stroke width is converted once before drawing.
    val stroke = with(density) { strokeWidth.toPx() }
    Box(
        modifier = modifier
            .size(diameter)
            .semantics { contentDescription = a11y },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(diameter)) {
            // A stroke is centred on its path, so insetting by half the width keeps the ring
            // inside the bounds. At the defaults of 120 dp and 6.5 dp, the arc box is 113.5 dp
            // square at offset 3.25 dp.
            val inset = stroke / 2f
            val arcSize = Size(size.width - stroke, size.height - stroke)
            // Track: the whole circle in the faint-raised colour.
            drawArc(
                color = ZallenexColors.raised,
                startAngle = -90f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = Offset(inset, inset),
                size = arcSize,
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
            // Progress: amber from 12 o'clock, clockwise.
            drawArc(
                color = ZallenexColors.amber,
                startAngle = -90f,
                sweepAngle = fraction * 360f,
                useCenter = false,
                topLeft = Offset(inset, inset),
                size = arcSize,
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
        }
        // Font sizes scale with the diameter. At 120 dp, the numeral is 36 sp and the label is 8.4
        // sp.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The numeral reads the same animated fraction as the arc, so it counts up with the
            // sweep. For example, 0.735 rounds to 74.
            Text(
                text = (fraction * 100).roundToInt().toString(),
                style = ZallenexType.heroNumeral.copy(fontSize = (0.30f * diameter.value).sp),
            )
            Text(
                text = stringResource(R.string.stop_score_label),
                style = ZallenexType.eyebrow.copy(fontSize = (0.07f * diameter.value).sp, letterSpacing = 0.16.em),
            )
        }
    }
}
