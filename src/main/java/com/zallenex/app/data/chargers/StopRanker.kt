/*
 * Ranks charging stops for one user: each stop gets a plug compatibility check against the vehicle
 * plug and adapters, a network match, and a weighted score with deal breakers, then the list is
 * sorted.
 */
package com.zallenex.app.data.chargers

import com.zallenex.app.data.model.ChargingNetwork
import com.zallenex.app.data.model.PlugCompatibility
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.data.score.StopScoreCalculator

/** Ranks stops for the user's vehicle + preferences (compatible → enriched → rank score). */
object StopRanker {
    fun rank(stops: List<Stop>, prefs: UserPrefs): List<RankedStop> {
        val scored = stops.map { stop ->
            val compat = PlugCompatibility.check(stop.connectors, prefs.vehiclePlug, prefs.adapters)
            // A network with no match yields a null id below.
            val network = ChargingNetwork.match(stop.network)
            RankedStop(
                stop = stop,
                score = StopScoreCalculator.personalizedScore(stop.dayScores, prefs.weights),
                compatible = compat.compatible,
                viaAdapter = compat.viaAdapter,
                preferredNetwork = network?.id in prefs.preferredNetworks,
                dealBreakers = StopScoreCalculator.dealBreakers(stop.dayScores, prefs.weights),
                enriched = stop.enriched,
            )
        }
        // Booleans sort true first, so any compatible stop outranks every incompatible one, and
        // enrichment outranks score; the rank score only orders stops tied on both.
        return scored.sortedWith(
            compareByDescending<RankedStop> { it.compatible }
                .thenByDescending { it.enriched }
                .thenByDescending { StopScoreCalculator.rankScore(it.score, it.preferredNetwork) },
        )
    }
}
