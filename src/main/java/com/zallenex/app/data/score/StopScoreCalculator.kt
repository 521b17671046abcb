/*
 * Combines per-category stop scores and user weights into one 0–100 score, lists heavily weighted
 * categories that score poorly, and adjusts scores for charger power, arrival hour and a preferred
 * network. effectiveScores returns a category map of the same shape that personalizedScore and
 * dealBreakers take.
 */
package com.zallenex.app.data.score

import com.zallenex.app.data.model.ScoreCategory
import kotlin.math.roundToInt

object StopScoreCalculator {

    const val NETWORK_LEAN_BONUS = 5
    const val NETWORK_LEAN_THRESHOLD = 50

    /* ---------------- stop scoring ---------------- */

    fun chargingScore(maxPowerKw: Int?): Double {
        val score = when {
            // Unknown power scores the midpoint.
            maxPowerKw == null -> 50.0
            maxPowerKw >= 350 -> 100.0
            // Piecewise linear and continuous: 50 kW gives 45, 150 kW gives 78, 250 kW gives 78 +
            // 0.5 × 22 = 89, and 350 kW or more gives 100.
            maxPowerKw >= 150 -> 78.0 + ((maxPowerKw - 150) / 200.0) * 22.0
            maxPowerKw >= 50 -> 45.0 + ((maxPowerKw - 50) / 100.0) * 33.0
            else -> (maxPowerKw / 50.0) * 45.0
        }
        // Negative power would otherwise give a negative score.
        return score.coerceIn(0.0, 100.0)
    }

    fun personalizedScore(categoryScores: Map<ScoreCategory, Double>, weights: Map<ScoreCategory, Int>): Int {
        var weighted = 0.0
        var sumW = 0.0
        for ((cat, s) in categoryScores) {
            // This is a weighted mean over only the categories present. For example, 80 at weight
            // 100 and 40 at weight 50 give 10000 / 150 ≈ 66.7, which rounds to 67.
            val w = (weights[cat] ?: cat.defaultWeight).toDouble()
            weighted += s * w
            sumW += w
        }
        // An empty map or all-zero weights would divide by zero.
        if (sumW == 0.0) return 0
        return (weighted / sumW).roundToInt().coerceIn(0, 100)
    }

    fun dealBreakers(categoryScores: Map<ScoreCategory, Double>, weights: Map<ScoreCategory, Int>): List<ScoreCategory> {
        val out = mutableMapOf<ScoreCategory, Double>()
        for ((cat, s) in categoryScores) {
            val w = weights[cat] ?: cat.defaultWeight
            // A category is flagged only when weighted at least 80 and scored under 30. The result
            // follows enum declaration order.
            if (w >= 80 && s < 30.0) out[cat] = s
        }
        return out.keys.sortedBy { it.ordinal }
    }

    fun rankScore(score: Int, preferredNetwork: Boolean): Int = when {
        !preferredNetwork -> score
        // The bonus starts at the threshold, so 50 ranks as 55 while 49 stays 49.
        score >= NETWORK_LEAN_THRESHOLD -> score + NETWORK_LEAN_BONUS
        else -> score
    }

    /**
     * Night runs from 20:00 through 05:59.
     */
    fun isNightHour(hour: Int): Boolean = hour >= 20 || hour < 6

    /** Category scores at the projected arrival hour. Food and Walkability scale with the
     *  share of places open then (keeping at least 40% of the day score); Safety uses its
     *  night score during night hours; other categories keep their day score. */
    fun effectiveScores(
        dayScores: Map<ScoreCategory, Double>,
        nightScores: Map<ScoreCategory, Double>,
        etaHour: Int,
        openRatio: Map<ScoreCategory, Double>,
    ): Map<ScoreCategory, Double> {
        val out = mutableMapOf<ScoreCategory, Double>()
        for ((cat, base) in dayScores) {
            out[cat] = when (cat) {
                // An open ratio of 0.5 keeps 0.4 + 0.3 = 70% of the day score. A missing ratio
                // counts as fully open.
                ScoreCategory.Food, ScoreCategory.Walkability -> base * (0.4 + 0.6 * (openRatio[cat] ?: 1.0))
                // Without a night score, the day score is used.
                ScoreCategory.Safety -> if (isNightHour(etaHour)) nightScores[cat] ?: base else base
                else -> base
            }.coerceIn(0.0, 100.0)
        }
        return out
    }
}
