package com.zallenex.app

import com.zallenex.app.data.chargers.Stop
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.location.GeoPoint
import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.model.PlugCompatibility
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.model.ScoreCategory.Charging
import com.zallenex.app.data.model.ScoreCategory.Comfort
import com.zallenex.app.data.model.ScoreCategory.Food
import com.zallenex.app.data.model.ScoreCategory.Restrooms
import com.zallenex.app.data.model.ScoreCategory.Safety
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.data.routing.Route
import com.zallenex.app.data.routing.RouteEta
import com.zallenex.app.data.score.StopScoreCalculator
import com.zallenex.app.data.score.VerdictGenerator
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The rules every job's ranking rests on, against results worked out by hand from their comments.
 */
class RankingRulesTest {
    private val noAdapters = setOf<AdapterLevel>()

    @Test fun plugsFitDirectlyOrCrossCcsAndNacsOnlyThroughALevel3Adapter() {
        assertEquals(
            PlugCompatibility.Compat(true, false),
            PlugCompatibility.check(listOf("CHAdeMO", "ccs"), Connector.CCS, noAdapters),
        )
        val nacsOnly = listOf("NACS")
        assertEquals(
            PlugCompatibility.Compat(false, false),
            PlugCompatibility.check(nacsOnly, Connector.CCS, noAdapters),
        )
        assertEquals(
            PlugCompatibility.Compat(true, true),
            PlugCompatibility.check(nacsOnly, Connector.CCS, setOf(AdapterLevel.Level3)),
        )
        assertEquals(
            PlugCompatibility.Compat(false, false),
            PlugCompatibility.check(nacsOnly, Connector.CCS, setOf(AdapterLevel.Level2)),
        )
        // An unknown plug never blocks a stop.
        assertEquals(
            PlugCompatibility.Compat(true, false),
            PlugCompatibility.check(nacsOnly, null, noAdapters),
        )
    }

    @Test fun scoresFollowTheWeightsTheHourAndThePreferredNetwork() {
        // (80 × 75 + 20 × 25) / 100 = 65; equal weights would give 50.
        assertEquals(
            65,
            StopScoreCalculator.personalizedScore(
                mapOf(Food to 80.0, Safety to 20.0),
                mapOf(Food to 75, Safety to 25),
            ),
        )

        // At 22:00 with half the food places open: food 80 × (0.4 + 0.6 × 0.5) = 56, safety its
        // night score, comfort unchanged; at noon safety keeps its day score.
        val day = mapOf(Food to 80.0, Safety to 70.0, Comfort to 60.0)
        val night = mapOf(Safety to 30.0)
        val open = mapOf(Food to 0.5)
        assertEquals(
            mapOf(Food to 56.0, Safety to 30.0, Comfort to 60.0),
            StopScoreCalculator.effectiveScores(day, night, 22, open),
        )
        assertEquals(70.0, StopScoreCalculator.effectiveScores(day, night, 12, open)[Safety]!!, 0.0)

        // Only a category weighted 80 or more that scores under 30 breaks the deal.
        val scores = mapOf(Charging to 20.0, Food to 10.0, Safety to 50.0)
        assertEquals(
            listOf(Charging),
            StopScoreCalculator.dealBreakers(
                scores,
                mapOf(Charging to 85, Food to 55, Safety to 90),
            ),
        )

        // A preferred network adds 5, but only from 50 up.
        assertEquals(60, StopScoreCalculator.rankScore(60, false))
        assertEquals(65, StopScoreCalculator.rankScore(60, true))
        assertEquals(40, StopScoreCalculator.rankScore(40, true))
    }

    @Test fun compatibleStopsComeFirstThenTheHigherRankScore() {
        fun stop(id: String, network: String, plug: String, food: Double) =
            Stop(
                id,
                id,
                network,
                0.0,
                0.0,
                null,
                4,
                150,
                listOf(plug),
                mapOf(Food to food),
                emptyMap(),
                0,
            )
        val stops = listOf(
            stop("nacs-best", "Tesla", "NACS", 95.0),
            stop("ccs-60", "Blink", "CCS", 60.0),
            stop("ccs-ea-57", "Electrify America", "CCS", 57.0),
            stop("ccs-64", "EVgo", "CCS", 64.0),
        )
        val prefs = UserPrefs(vehiclePlug = Connector.CCS, preferredNetworks = setOf("ea"))
        // Rank scores 64, 57 + 5 = 62 and 60; the NACS stop cannot charge this car and goes last.
        assertEquals(
            listOf("ccs-64", "ccs-ea-57", "ccs-60", "nacs-best"),
            StopRanker.rank(stops, prefs).map { it.stop.id },
        )
    }

    @Test fun theVerdictNamesTheCategoriesWonAndTheDetour() {
        val aScores = mapOf(Food to 60.0, Restrooms to 55.0, Safety to 90.0, Comfort to 50.0)
        val bScores = mapOf(Food to 50.0, Restrooms to 50.0, Safety to 40.0, Comfort to 70.0)
        fun verdict(
            aScore: Int,
            aDetour: Double,
            bScore: Int,
            bDetour: Double,
            b: Map<ScoreCategory, Double> = bScores,
        ) = VerdictGenerator.compare(
            VerdictGenerator.Candidate("a", "Alder", aScore, aDetour, aScores),
            VerdictGenerator.Candidate("b", "Birch", bScore, bDetour, b),
            emptyMap(),
        )
        // The two largest weighted margins, largest first: safety 50 × 55, food 10 × 55, not
        // restrooms' 5 × 55; comfort, which Birch wins, is not named.
        assertEquals(
            VerdictGenerator.Verdict("a", "Alder wins on safety and food."),
            verdict(70, 1000.0, 60, 1000.0),
        )
        // 1000 m further off route is 4 minutes; 1000 m less is the shorter detour.
        assertEquals(
            "Alder is worth the 4 extra minutes: better on safety and food.",
            verdict(70, 1500.0, 60, 500.0).sentence,
        )
        assertEquals(
            "Alder wins on safety and food, and it is the shorter detour.",
            verdict(70, 500.0, 60, 1500.0).sentence,
        )
        // A close call: equal scores and no category won, so the shorter detour decides.
        assertEquals(
            VerdictGenerator.Verdict(
                "b",
                "Birch is the better stop, and it is no further off your route.",
            ),
            verdict(70, 1000.0, 70, 500.0, aScores),
        )
    }

    @Test fun arrivalFollowsTheShareOfTheRouteDriven() {
        // Along the equator one degree is 6 371 000 m × π / 180 = 111 194.9 m, driven in an hour.
        val route = Route(
            listOf(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.5), GeoPoint(0.0, 1.0)),
            111_194.9,
            3600.0,
        )
        // A stop just off the midpoint is reached half an hour after leaving.
        assertEquals(
            2_800_000.0,
            RouteEta.arrivalMillis(route, 0.01, 0.5, 1_000_000L)!!.toDouble(),
            1000.0,
        )
    }
}
