package com.zallenex.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// Material3 colour scheme mapped onto the Zallenex palette. Zallenex is always dark,
// so there is no light scheme. Only the roles we actually use are wired; everything
// else is left to M3 defaults.
private val DarkScheme = darkColorScheme(
    primary = ZallenexColors.amber,
    onPrimary = ZallenexColors.obsidian,
    secondary = ZallenexColors.textMuted,
    onSecondary = ZallenexColors.obsidian,
    background = ZallenexColors.obsidian,
    onBackground = ZallenexColors.textPrimary,
    surface = ZallenexColors.panel,
    onSurface = ZallenexColors.textPrimary,
    surfaceVariant = ZallenexColors.raised,
    onSurfaceVariant = ZallenexColors.textMuted,
    outline = ZallenexColors.hairline,
    outlineVariant = ZallenexColors.hairline,
    error = ZallenexColors.bad,
)

/**
 * Always applies the dark scheme, whatever the system setting. Shapes map small, medium and large
 * to nested, card and hero. Only five type roles are overridden; every other role keeps
 * Material3's default style, not Archivo or Inter.
 */
@Composable
fun ZallenexTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkScheme,
        shapes = Shapes(
            small = ZallenexShapes.nested,
            medium = ZallenexShapes.card,
            large = ZallenexShapes.hero,
        ),
        typography = Typography(
            headlineMedium = ZallenexType.screenTitle,
            titleMedium = ZallenexType.cardTitle,
            bodyMedium = ZallenexType.body,
            bodySmall = ZallenexType.caption,
            labelSmall = ZallenexType.eyebrow,
        ),
        content = content,
    )
}
