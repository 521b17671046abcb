/*
 * Checks MainActivity's map against StopRanker: the markers and chip images, the compatible, power
 * and low-score filters, the zoom cut-off, a single enrichment request, place search and locate,
 * and picking a stop for its reason line and quick vote. The RuleChain puts AppRule outside the
 * Compose rule. Stub servers, startup and preferences (onboarding done, CCS plug) are therefore
 * ready before the activity launches. Expected lists come from asking the backend, through the
 * activity's entry point, for the map's current visible region and ranking that with the stored
 * preferences. They are compared with the features in STOPS_SOURCE.
 */
package com.zallenex.app

import android.view.MotionEvent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import com.zallenex.app.data.chargers.RankedStop
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.routing.OsmRoutingProvider
import com.zallenex.app.ui.map.MapViewModel
import com.zallenex.app.ui.map.STOPS_SOURCE
import com.zallenex.app.ui.map.ScoreChipFactory
import com.zallenex.app.ui.map.USER_SOURCE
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
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point
import org.robolectric.RobolectricTestRunner

/** Jobs 3 to 5 on the map, a CCS driver's. */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    /**
     * Not a rule on its own; it runs only inside the chain below, after AppRule.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule {
        completeOnboarding()
        setVehiclePlug(Connector.CCS)
    }).around(compose)

    private val activity get() = compose.activity
    private fun text(id: Int, vararg args: Any) = activity.getString(id, *args)
    /**
     * Marker ids in feature order; the tests compare this list in order against the ranking.
     */
    private fun MapLibreMap.markerIds() =
        style!!.getSourceAs<GeoJsonSource>(STOPS_SOURCE)!!.querySourceFeatures(null)
            .map { it.getStringProperty("id") }

    /** What StopRanker makes of the stops the backend has in the map's visible region. */
    private fun rankedInView(map: MapLibreMap): List<RankedStop> = runBlocking {
        // The visible bounds, passed as west, south, east, north.
        val b = map.projection.visibleRegion.latLngBounds
        val ep = activity.entryPoint()
        StopRanker.rank(
            ep.chargersRepository().chargersInBbox(
                b.longitudeWest,
                b.latitudeSouth,
                b.longitudeEast,
                b.latitudeNorth,
            ),
            ep.preferencesRepository().prefs.first(),
        )
    }

    @Test fun mapShowsTheRankedStopsInViewAndFiltersThem() {
        val map = compose.map(activity)
        compose.settle { map.markerIds().isNotEmpty() }
        val ranked = rankedInView(map)
        // Same stops in the same order as the ranking.
        assertEquals(ranked.map { it.stop.id }, map.markerIds())
        val icons = map.style!!.getSourceAs<GeoJsonSource>(STOPS_SOURCE)!!.querySourceFeatures(null)
            .map { it.getStringProperty("icon") }
        assertEquals(
            ranked.mapIndexed { i, r ->
                ScoreChipFactory.imageKey(r.score, i == 0 && r.compatible, r.enriched)
            },
            icons,
        )
        ranked.take(2).forEach {
            assertTrue(compose.shows(it.stop.name) && compose.shows("${it.score}"))
        }

        val incompatible = ranked.filterNot { it.compatible }
        // Without an incompatible stop in view, the compatible filter would hide nothing and prove
        // nothing.
        assertTrue(incompatible.isNotEmpty())
        compose.click(text(R.string.filter_compatible))
        compose.settle { map.markerIds() == ranked.filter { it.compatible }.map { it.stop.id } }
        // The hidden-count label carries the number of stops the filter removed.
        assertTrue(compose.shows(text(R.string.filter_hidden, incompatible.size)))

        // Turns the compatible filter off again, then steps the power chip from any power to its
        // 50 kW label.
        compose.click(text(R.string.filter_compatible))
        compose.click(text(R.string.filter_any_power))
        compose.settle { compose.shows(text(R.string.filter_min_power, 50)) }
        compose.click(text(R.string.filter_min_power, 50))
        compose.settle {
            // Clicking the 50 kW label leaves stops of 150 kW or more; a stop with no power counts
            // as 0 and is hidden.
            map.markerIds() == ranked.filter { (it.stop.maxPowerKw ?: 0) >= 150 }.map { it.stop.id }
        }

        compose.click(text(R.string.filter_min_power, 150))
        compose.click(text(R.string.filter_hide_low))
        compose.settle {
            // The expected set no longer has a power condition; only enriched stops scoring above
            // 50 remain.
            map.markerIds() == ranked.filter { it.enriched && it.score > 50 }.map { it.stop.id }
        }
    }

    @Test fun zoomedOutShowsNoStopsAndAnUnenrichedAreaIsEnrichedOnce() {
        val map = compose.map(activity)
        // Camera moves are run on the UI thread; this zoom is two levels below MIN_ZOOM.
        activity.runOnUiThread {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(LatLng(47.6, -122.3), MapViewModel.MIN_ZOOM - 2),
            )
        }
        compose.settle { compose.shows(text(R.string.map_zoomed_out)) }
        assertTrue(map.markerIds().isEmpty())

        // Ballard's stop is not enriched in the backend's data.
        val ballard = "sea-ballard"
        activity.runOnUiThread {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.668, -122.384), 13.0))
        }
        // Ballard's chip before enrichment: score 0, not top, not enriched. The wait ends once its
        // chip is different.
        val pending = ScoreChipFactory.imageKey(0, topRanked = false, enriched = false)
        compose.settle { map.chipOf(ballard).let { it != null && it != pending } }
        // Exactly one enrichment request for the area, not one per redraw.
        assertEquals(1, backendCalls("POST /functions/v1/enrich-viewport"))
        val enriched = ranked(map, ballard)
        assertTrue(enriched.enriched)
        assertEquals(
            ScoreChipFactory.imageKey(
                enriched.score,
                map.markerIds().first() == ballard && enriched.compatible,
                true,
            ),
            map.chipOf(ballard),
        )
    }

    private fun MapLibreMap.chipOf(id: String) =
        style!!.getSourceAs<GeoJsonSource>(STOPS_SOURCE)!!.querySourceFeatures(null)
            .firstOrNull { it.getStringProperty("id") == id }?.getStringProperty("icon")

    private fun ranked(map: MapLibreMap, id: String) = rankedInView(map).first { it.stop.id == id }

    @Test fun placeSearchMovesTheCameraAndLocateCentresOnTheDriver() {
        val map = compose.map(activity)
        compose.click(text(R.string.map_search))
        // Asked directly, to learn the label and coordinates the search should offer.
        val place = runBlocking { OsmRoutingProvider().geocode("Tacoma Dome") }.first()
        compose.onNode(hasSetTextAction()).performTextInput("Ta")
        Thread.sleep(1_000)
        compose.settle { true }
        // After only "Ta" and a second's wait, the place is not yet listed.
        assertFalse(compose.shows(place.label))
        compose.onNode(hasSetTextAction()).performTextInput("coma Dome")
        compose.click(place.label)
        // Picking the result moves the camera to zoom 13 on the place's exact coordinates, and
        // closes the search.
        compose.settle { map.cameraPosition.zoom == 13.0 }
        assertEquals(place.lat, map.cameraPosition.target!!.latitude, 1e-9)
        assertEquals(place.lon, map.cameraPosition.target!!.longitude, 1e-9)
        assertFalse(compose.shows(text(R.string.search_title).uppercase()))

        giveLocation(45.53, -122.66)
        // Locate centres on the given fix at zoom 12 and draws a single dot in USER_SOURCE.
        compose.click(text(R.string.map_locate))
        compose.settle {
            map.cameraPosition.zoom == 12.0 && map.cameraPosition.target!!.latitude == 45.53
        }
        val dot = map.style!!.getSourceAs<GeoJsonSource>(USER_SOURCE)!!.querySourceFeatures(null)
            .single()
            .geometry() as Point
        assertEquals(-122.66, dot.longitude(), 1e-9)
    }

    @Test fun selectingAStopShowsItsTopReasonAndTakesAQuickVote() {
        val map = compose.map(activity)
        compose.settle { "sea-pike" in map.markerIds() }
        val pike = ranked(map, "sea-pike")
        // The map's click path: a tap on the stop's marker.
        val at = map.projection.toScreenLocation(LatLng(pike.stop.lat, pike.stop.lon))
        val view = compose.mapView(activity)
        activity.runOnUiThread {
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at.x, at.y, 0))
            }
        }
        val detail = runBlocking {
            activity.entryPoint().chargersRepository().chargerDetail(pike.stop.id)!!
        }
        // The reason line names the nearest food-type amenity by walking time; minBy throws if the
        // stop has none.
        val nearestFood = detail.amenities
            .filter { it.kind in setOf("restaurant", "coffee", "fast_food") }
            .minBy { it.walkMinutes }
        compose.settle {
            compose.shows("${nearestFood.name}, ${nearestFood.walkMinutes} min", substring = true)
        }

        // The quick vote is taken only once an anonymous session is ready.
        compose.settle { activity.auth.state.value.let { it.ready && it.anonymous } }
        compose.click(text(R.string.a11y_worth_yes))
        compose.settle { StubServers.backend.votes.isNotEmpty() }
        // One vote of 1, keyed by stop id and the single user's id.
        assertEquals(
            mapOf((pike.stop.id to StubServers.backend.users.keys.single()) to 1),
            StubServers.backend.votes,
        )

        // A stop picked while the one before is still loading shows none of the other's reasons:
        // Lloyd's detail is held back until Pearl, which has no reason line, is picked.
        activity.runOnUiThread {
            // Moves to Portland, where both pdx-lloyd and pdx-pearl are in view.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(45.53, -122.668), 12.0))
        }
        compose.settle { map.markerIds().containsAll(listOf("pdx-lloyd", "pdx-pearl")) }
        val (lloyd, pearl) = listOf("pdx-lloyd", "pdx-pearl").map { ranked(map, it).stop.name }
        val lloydReasons = runBlocking {
            activity.entryPoint().chargersRepository().chargerDetail("pdx-lloyd")!!
        }.amenities.map { "${it.name}, ${it.walkMinutes} min" }
        val lloydReasonShown = { lloydReasons.any { compose.shows(it, substring = true) } }
        // Both taps happen while this thread holds the backend object's lock.
        synchronized(StubServers.backend) {
            compose.click(lloyd)
            compose.click(pearl)
        }
        // No Lloyd reason should ever appear. runCatching keeps a failure of this wait from ending
        // the test before the direct checks below.
        runCatching { compose.settle(1_500) { lloydReasonShown() } }
        assertTrue(compose.shows(pearl))
        assertFalse(lloydReasonShown())
    }
}
