package com.zallenex.app.ui.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.zallenex.app.R

/**
 * Draws the dark-circle score chip bitmaps used as map markers.
 */
object ScoreChipFactory {

    // Dark-theme palette.
    private const val PANEL = 0xFF13161A.toInt()      // outer round panel
    private const val FAINT = 0xFF5A626C.toInt()      // ring unless top-ranked + enriched
    private const val AMBER = 0xFFF2A93B.toInt()      // ring when top-ranked + enriched
    private const val TEXT = 0xFFECEEF0.toInt()       // numeric score on enriched chips
    private const val MUTED = 0xFF8A929C.toInt()      // "–" on not-yet-enriched chips

    /** Image key for the chip of a given score and style; all pending chips share one key. */
    fun imageKey(score: Int, topRanked: Boolean, enriched: Boolean): String =
        if (!enriched) "chip-pending" else "chip-$score${if (topRanked) "-top" else ""}"

    /** Renders a chip bitmap; nothing is cached here. */
    fun chip(context: Context, score: Int, topRanked: Boolean, enriched: Boolean): Bitmap {
        val sizeDp = 40
        val density = context.resources.displayMetrics.density
        // Truncates to whole pixels, e.g. 40dp at density 2.625 gives 105px.
        val sizePx = (sizeDp * density).toInt()
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val cx = sizePx / 2f
        // When not enriched, topRanked changes nothing drawn, which is why all pending chips can
        // share one image key.
        val strokeWidth = (if (topRanked && enriched) 2f else 1.5f) * density

        // Outer round panel.
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = PANEL }
        // A stroke straddles its path, so insetting the radius by the full width leaves half a
        // stroke of margin and keeps the ring inside the bitmap.
        canvas.drawCircle(cx, cx, cx - strokeWidth, fillPaint)

        // Ring: 2dp amber when top-ranked + enriched, 1.5dp faint otherwise.
        val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
            color = if (enriched && topRanked) AMBER else FAINT
        }
        canvas.drawCircle(cx, cx, cx - strokeWidth, ringPaint)

        // Inner label: 15dp score, or 17dp "–" if not enriched.
        val archivo = runCatching {
            // Falls back to the default bold face if loading throws or returns null.
            ResourcesCompat.getFont(context, R.font.archivo_variable)
        }.getOrNull() ?: Typeface.DEFAULT_BOLD
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (enriched) TEXT else MUTED
            typeface = Typeface.create(archivo, Typeface.BOLD)
            textSize = (if (enriched) 15f else 17f) * density
            textAlign = Paint.Align.CENTER
        }
        val label = if (enriched) score.toString() else "–"
        // Ascent is negative, so this centres the glyphs vertically, e.g. ascent -14 and descent 4
        // give baseline cx + 5.
        val baseline = cx - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(label, cx, baseline, textPaint)

        return bmp
    }
}
