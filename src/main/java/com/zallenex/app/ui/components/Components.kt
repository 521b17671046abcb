/*
 * Shared Compose building blocks that give screens the same dark, amber-accented look: section
 * headings, panels, a switch, two pill buttons and a loading placeholder. Each one wraps a
 * Material 3 or foundation component and takes its colours, shapes and type from the theme
 * objects. Callers supply only content, callbacks and modifiers.
 */
package com.zallenex.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType

/** Small spaced capitals that head a section. */
@Composable
fun Eyebrow(text: String, modifier: Modifier = Modifier) {
    // The text is upper-cased before drawing, so callers pass ordinary text.
    Text(text.uppercase(), modifier = modifier, style = ZallenexType.eyebrow)
}

/** A rounded panel on the dark background, laying its content out in a column. */
@Composable
fun PanelCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Order matters: clip before background keeps the fill inside the rounded shape, the border
    // follows the same shape, and padding comes last so it insets only the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(ZallenexShapes.card)
            .background(ZallenexColors.panel)
            .border(1.dp, ZallenexColors.hairline, ZallenexShapes.card)
            .padding(16.dp),
        content = content,
    )
}

/**
 * A Material switch in the app's colours: an amber track when on, and a muted thumb on a raised,
 * hairline-bordered track when off.
 */
@Composable
fun ZallenexSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = ZallenexColors.obsidian,
            checkedTrackColor = ZallenexColors.amber,
            uncheckedThumbColor = ZallenexColors.textMuted,
            uncheckedTrackColor = ZallenexColors.raised,
            uncheckedBorderColor = ZallenexColors.hairline,
        ),
    )
}

/** The amber call to action, full width unless [modifier] says otherwise. */
@Composable
fun PrimaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth(),
    enabled: Boolean = true,
) {
    // The 44 dp height is added to whatever modifier comes in, so a caller's modifier replaces the
    // full width but not the height. Color.Unspecified in the label style lets the button's
    // content colour, enabled or disabled, tint the text.
    Button(
        onClick = onClick,
        modifier = modifier.height(44.dp),
        enabled = enabled,
        shape = ZallenexShapes.pill,
        colors = ButtonDefaults.buttonColors(
            containerColor = ZallenexColors.amber,
            contentColor = ZallenexColors.obsidian,
            disabledContainerColor = ZallenexColors.raised,
            disabledContentColor = ZallenexColors.textFaint,
        ),
    ) { Text(label, style = ZallenexType.cardTitle.copy(color = Color.Unspecified)) }
}

/** An outlined pill beside a [PrimaryButton]. */
@Composable
fun SecondaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Same height, shape and label handling as PrimaryButton, but with no default width, so it
    // sizes to its label unless the caller sets one.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(44.dp),
        enabled = enabled,
        shape = ZallenexShapes.pill,
        border = BorderStroke(1.dp, ZallenexColors.hairline),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = ZallenexColors.raised,
            contentColor = ZallenexColors.textPrimary,
        ),
    ) { Text(label, style = ZallenexType.cardTitle.copy(color = Color.Unspecified)) }
}

/** A raised placeholder block shown while content loads. */
@Composable
fun SkeletonBlock(modifier: Modifier = Modifier, height: Dp, radius: Dp = 6.dp) {
    // height is required and width comes only from modifier, so without a width from the caller
    // the block has nothing to size it and collapses.
    Box(
        modifier
            .height(height)
            .clip(RoundedCornerShape(radius))
            .background(ZallenexColors.raised),
    )
}
