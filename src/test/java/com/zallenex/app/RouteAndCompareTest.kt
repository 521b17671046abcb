/*
 * Plans a route from Seattle to a geocoded destination through MainActivity, with a CCS plug set,
 * and compares two of its stops. The expected order is worked out independently: the route's stops
 * come from the chargers repository, are ranked with StopRanker under the stored preferences, and
 * the result is checked against what the screen lists. The first test also covers a stale search
 * reply after a pick, routing with no location fix, and clearing a route together with its map
 * line. The second checks the compare screen's sentence and scores against VerdictGenerator.
 */
package com.zallenex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.zallenex.app.data.chargers.RouteStop
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.location.GeoPoint
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.routing.OsmRoutingProvider
import com.zallenex.app.data.routing.RouteEta
import com.zallenex.app.data.score.StopScoreCalculator
import com.zallenex.app.data.score.VerdictGenerator
import com.zallenex.app.ui.map.ROUTE_SOURCE
import com.zallenex.stubs.StubServers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner

/** Jobs 7 and 8: a route from Seattle to Portland, its stops, and two of them compared. */
@RunWith(RobolectricTestRunner::class)
class RouteAndCompareTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Setting CCS as the plug makes plug compatibility part of the app's ranking, just as it is in
     * the ranking the test recomputes.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule {
        completeOnboarding()
        setVehiclePlug(Connector.CCS)
    }).around(compose)

    private val activity get() = compose.activity
    private fun text(id: Int, vararg args: Any) = activity.getString(id, *args)
    /**
     * Geocoded once per test instance, taking the first result; the search field is typed with
     * that result's name.
     */
    private val destination by lazy {
        runBlocking { OsmRoutingProvider().geocode("Portland Union Station") }.first()
    }

    /**
     * The field is cleared first, so an earlier destination's text does not prefix the new one.
     * The click skips the text field and lands on the suggestion.
     */
    private fun chooseDestination(name: String = destination.name) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(name)
        compose.click(name)
    }

    /** The route's stops as the backend and StopRanker give them, from where the driver is. */
    private fun rankedAlongRoute(from: GeoPoint): List<RouteStop> = runBlocking {
        // Follows the same path as the app: a route to the destination, the chargers along its WKT
        // line with 3000 as the call's limit, then StopRanker's order mapped back by id to the
        // RouteStop entries, which carry each detour.
        val route = OsmRoutingProvider().route(from, GeoPoint(destination.lat, destination.lon))
        val stops = activity.entryPoint().chargersRepository().chargersAlongRoute(route.wkt, 3000)
        StopRanker.rank(
            stops.map { it.stop },
            activity.entryPoint().preferencesRepository().prefs.first(),
        ).map { r -> stops.first { it.stop.id == r.stop.id } }
    }

    @Test fun routeListsItsStopsRankedAndOpensOneForItsArrival() {
        compose.click(text(R.string.map_route))
        // Picked while a later search (the same words and a space) is still out: that search's
        // places do not come back over the pick.
        compose.onNode(hasSetTextAction()).performTextInput(destination.name)
        val suggested = {
            compose.onAllNodes(hasText(destination.name) and !hasSetTextAction())
                .fetchSemanticsNodes()
                .isNotEmpty()
        }
        compose.settle(condition = suggested)
        // Typing the space starts another search, and both steps run synchronized on
        // StubServers.routing.
        synchronized(StubServers.routing) {
            compose.onNode(hasSetTextAction()).performTextInput(" ")
            compose.click(destination.name)
        }
        // The timeout is swallowed, because the wait is expected to run the full 1.5 s without the
        // suggestions coming back; the assert then confirms that.
        runCatching { compose.settle(1_500, suggested) }
        assertFalse(suggested())
        // Without a location fix there is nothing to route from: the view model's error, and no
        // route.
        compose.settle { compose.shows("Turn on location to route from where you are.") }
        // The text is matched as a substring with its first character dropped, so a stops header
        // that differs from the zero-stop one only in that character counts too.
        assertFalse(
            compose.shows(
                text(R.string.route_stops_along, 0).uppercase().drop(1),
                substring = true,
            ),
        )
        assertFalse(compose.shows(text(R.string.route_clear)))

        // A route with no stops on its way can still be cleared, and its line goes with it.
        giveLocation(45.6, -122.2)
        chooseDestination("Multnomah Falls")
        // Features in the route's GeoJSON source on the map; an empty result means no route line
        // is drawn.
        val line = {
            compose.map(activity).style!!.getSourceAs<GeoJsonSource>(ROUTE_SOURCE)!!
                .querySourceFeatures(null)
        }
        compose.settle {
            line().isNotEmpty() && compose.shows(text(R.string.route_stops_along, 0).uppercase())
        }
        androidx.test.espresso.Espresso.pressBack()
        compose.click(text(R.string.route_clear))
        compose.settle { line().isEmpty() }
        compose.click(text(R.string.map_route))

        val seattle = GeoPoint(47.6062, -122.3321)
        giveLocation(seattle.lat, seattle.lon)
        chooseDestination()
        val ranked = rankedAlongRoute(seattle)
        compose.settle { compose.shows(text(R.string.route_stops_along, ranked.size).uppercase()) }
        val first = ranked.first()
        // The detour is shown in km to one decimal, so 1240 m reads as "1.2".
        val detour = text(R.string.route_detour, "%.1f".format(first.detourMeters / 1000.0))
        assertTrue(compose.shows("${first.stop.maxPowerKw} kW · $detour"))
        assertTrue(compose.shows(text(R.string.best_for_you)))
        // Each list on screen (the route sheet's, and the map's own sheet) shows them in ranked
        // order.
        val shown = compose
            .onAllNodes(ranked.map { hasText(it.stop.name) }.reduce { x, y -> x or y })
            .fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }
        // The index restarts at 0 each time the top stop's name appears, because each list starts
        // from the first stop; every other name must be the next one in ranked order.
        var next = 0
        shown.forEach { name ->
            if (name == first.stop.name) next = 0
            assertEquals(ranked[next++].stop.name, name)
        }

        // A stop hours down the road opens with its arrival time.
        val far = ranked.first {
            // Picks the first ranked stop more than 100 000 m from Seattle as the crow flies.
            // first() throws if there is no such stop.
            RouteEta.haversineMeters(seattle.lat, seattle.lon, it.stop.lat, it.stop.lon) > 100_000
        }
        compose.click(far.stop.name)
        // With an empty argument and trimmed, the string keeps only its fixed wording, which is
        // matched as a substring whatever day is filled in.
        compose.settle { compose.shows(text(R.string.arriving_day, "").trim(), substring = true) }
    }

    @Test fun twoRouteStopsCompareUnderTheDriversWeights() {
        val seattle = GeoPoint(47.6062, -122.3321)
        giveLocation(seattle.lat, seattle.lon)
        compose.click(text(R.string.map_route))
        chooseDestination()
        val ranked = rankedAlongRoute(seattle)
        compose.settle { compose.shows(text(R.string.route_stops_along, ranked.size).uppercase()) }
        // Both taps take the first node still labeled for selection. The verdict below is built
        // from the top two ranked stops, so these taps must select those two.
        compose.click(text(R.string.a11y_compare_select), index = 0)
        compose.click(text(R.string.a11y_compare_select), index = 0)
        compose.click(text(R.string.compare_action))

        // The verdict is rebuilt from the stored weights and each stop's day scores, so the exact
        // sentence on screen can be matched.
        val weights = runBlocking {
            activity.entryPoint().preferencesRepository().prefs.first()
        }.weights
        val (a, b) = ranked.take(2).map {
            VerdictGenerator.Candidate(
                it.stop.id,
                it.stop.name,
                StopScoreCalculator.personalizedScore(it.stop.dayScores, weights),
                it.detourMeters,
                it.stop.dayScores,
            )
        }
        val verdict = VerdictGenerator.compare(a, b, weights)
        compose.settle { compose.shows(verdict.sentence) }
        assertTrue(
            compose.shows(text(R.string.a11y_stop_score, a.score)) &&
                compose.shows(text(R.string.a11y_stop_score, b.score)),
        )
        assertTrue(
            verdict.sentence.startsWith(listOf(a, b).first { it.id == verdict.winnerId }.name),
        )

        // Back may return to the map's stop list or to the route sheet with its clear action, and
        // either is accepted.
        compose.click(text(R.string.back))
        compose.settle {
            compose.shows(text(R.string.map_stops_title).uppercase()) ||
                compose.shows(text(R.string.route_clear))
        }
    }
}
