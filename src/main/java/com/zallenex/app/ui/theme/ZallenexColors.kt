package com.zallenex.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The Zallenex palette — the single source of truth for colour.
 *
 * Nothing outside this file hard-codes a `Color`. Tokens are grouped by role.
 *
 *  - Backgrounds form a dark, cool-neutral ramp.
 *  - Text is OFF-WHITE. Pure `#FFFFFF` is avoided; it glares on a dark surface.
 *  - There is a single accent — Amber.
 */
object ZallenexColors {
    // ── Surfaces — cool-neutral ramp ─────────────────────────────────────────
    /** Near-black, never pure #000. */
    val obsidian = Color(0xFF0B0D0F)

    /** Lifting surface over Obsidian. */
    val panel = Color(0xFF13161A)

    /** Highest surface. */
    val raised = Color(0xFF1A1E24)

    /** Structural dividers. */
    val hairline = Color(0xFF242A31)

    // ── Text — off-whites, NEVER #FFF ────────────────────────────────────────
    val textPrimary = Color(0xFFECEEF0)

    /** Secondary, cool grey. */
    val textMuted = Color(0xFF8B939D)

    /** Tertiary. */
    val textFaint = Color(0xFF5A626C)

    /** Text on raised controls, such as search results. */
    val ink = textPrimary

    /** Quiet glyphs, such as a back arrow. */
    val graphite = textMuted

    // ── Accent — one signal ──────────────────────────────────────────────────
    /** Amber. */
    val amber = Color(0xFFF2A93B)

    /** Amber at 14% alpha. */
    val amberSoft = amber.copy(alpha = 0.14f)

    // ── Status ───────────────────────────────────────────────────────────────
    val good = Color(0xFF7BC88B)

    /** Errors. */
    val bad = Color(0xFFD97B6C)
}
