/*
 * Picks the better of two candidate stops and writes a one-sentence reason. The winner is chosen
 * by score, then by shorter detour. The categories where it leads by the largest weighted margin
 * and the detour difference in minutes are then combined into a sentence whose wording depends on
 * which of the two are present.
 */
package com.zallenex.app.data.score

import com.zallenex.app.data.model.ScoreCategory
import kotlin.math.roundToInt

object VerdictGenerator {

    data class Candidate(
        val id: String,
        val name: String,
        val score: Int,
        val detourMeters: Double?,
        val dayScores: Map<ScoreCategory, Double>,
    )

    data class Verdict(val winnerId: String, val sentence: String)

    /** About one minute per 250 m of detour. */
    private fun detourMinutes(meters: Double): Int = (meters / 250.0).roundToInt()

    fun compare(a: Candidate, b: Candidate, weights: Map<ScoreCategory, Int>): Verdict {
        val winner = when {
            // Equal scores with an unknown detour, or equal detours, go to a.
            a.score != b.score -> if (a.score > b.score) a else b
            a.detourMeters != null && b.detourMeters != null ->
                if (a.detourMeters <= b.detourMeters) a else b
            else -> a
        }
        /**
         * The identity check picks the other object even when a and b are equal data.
         */
        val loser = if (winner === a) b else a

        // winner's two largest weighted margins form the category phrase
        val relevant = ScoreCategory.entries.filter { (weights[it] ?: it.defaultWeight) >= 25 }
        val deltas = relevant.map { c ->
            val d = (winner.dayScores[c] ?: 0.0) - (loser.dayScores[c] ?: 0.0)
            c to (d * (weights[c] ?: c.defaultWeight))
        }.filter { it.second > 0 }.sortedByDescending { it.second }.take(2)

        val cats = deltas.map { it.first.label.lowercase() }
        val catPhrase = when (cats.size) {
            0 -> null
            1 -> cats[0]
            else -> "${cats[0]} and ${cats[1]}"
        }

        val deltaMin = if (a.detourMeters != null && b.detourMeters != null)
            /**
             * For example, 1200 m against 500 m gives 700 / 250 = 2.8, which rounds to 3. The
             * result is negative when the winner has the shorter detour, and gaps under 125 m
             * round to 0.
             */
            detourMinutes(winner.detourMeters!! - loser.detourMeters!!) else 0

        val sentence = buildString {
            append(winner.name)
            when {
                // A zero or negative minute difference reads as no further off the route.
                catPhrase == null && deltaMin <= 0 -> append(" is the better stop, and it is no further off your route.")
                catPhrase == null -> append(" is the better stop, worth the $deltaMin extra ${minutes(deltaMin)}.")
                deltaMin > 0 -> append(" is worth the $deltaMin extra ${minutes(deltaMin)}: better on $catPhrase.")
                // A zero minute difference falls through to the plain wording.
                deltaMin < 0 -> append(" wins on $catPhrase, and it is the shorter detour.")
                else -> append(" wins on $catPhrase.")
            }
        }
        return Verdict(winner.id, sentence)
    }

    /**
     * The singular form is used only for plus or minus one.
     */
    private fun minutes(n: Int): String = if (kotlin.math.abs(n) == 1) "minute" else "minutes"
}
