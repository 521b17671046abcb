/*
 * Drives the Android Auto service through the car app testing library. It starts a session on a
 * TestCarContext, moves it to RESUMED and reads the NearbyStopsScreen then on top. The AppRule
 * block stores a CCS plug, a Level3 adapter and Electrify America as preferred network before the
 * service reads any preferences. Each test waits for the ListTemplate to stop loading and maps its
 * rows back to stops by title. These stops are then compared with StopRanker's ranking under the
 * same stored preferences. Clicks go through the rows' and the action strip's click delegates with
 * an empty OnDoneCallback.
 */
package com.zallenex.app

import android.content.Intent
import androidx.car.app.OnDoneCallback
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.zallenex.app.car.NearbyStopsScreen
import com.zallenex.app.car.ZallenexCarAppService
import com.zallenex.app.data.chargers.Stop
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.ChargingNetwork
import com.zallenex.app.data.model.Connector
import com.zallenex.stubs.StubServers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 12: the nearby stops on an Android Auto head unit (app-testing's host). */
@RunWith(RobolectricTestRunner::class)
class CarTest {
    /**
     * Runs in AppRule.before, so the preferences are stored before any test starts the service.
     */
    @get:Rule val app = AppRule {
        setVehiclePlug(Connector.CCS)
        setAdapter(AdapterLevel.Level3, true)
        setPreferredNetwork(ChargingNetwork.ElectrifyAmerica.id, true)
    }

    private val context get() = ApplicationProvider.getApplicationContext<ZallenexApplication>()
    /**
     * Built on first use, which happens inside a test after AppRule.before has run.
     */
    private val carContext by lazy { TestCarContext.createCarContext(context) }
    /**
     * Overrides nothing; it only fills the callback argument sendClick requires.
     */
    private val clicked = object : OnDoneCallback {}

    /** The service's session, started on the test host; its first screen. */
    private fun startOnHeadUnit(): NearbyStopsScreen {
        // Robolectric creates the service; the session moved to RESUMED pushes its first screen.
        // The cast fails if any other screen is on top.
        val service = Robolectric.setupService(ZallenexCarAppService::class.java)
        SessionController(service.onCreateSession(), carContext, Intent())
            .moveToState(Lifecycle.State.RESUMED)
        return carContext.getCarService(TestScreenManager::class.java).top as NearbyStopsScreen
    }

    private fun NearbyStopsScreen.loaded(): ListTemplate {
        // Templates are asked for again until one is no longer in its loading state.
        waitFor { !(onGetTemplate() as ListTemplate).isLoading }
        return onGetTemplate() as ListTemplate
    }

    /** The stops behind the rows, found by the name each row's title ends with. */
    private fun stopsOf(rows: List<Row>): List<Stop> {
        // A whole-world box, so every stop the backend has can be matched, whatever area the
        // screen used.
        val all = runBlocking {
            context.entryPoint().chargersRepository().chargersInBbox(-180.0, -90.0, 180.0, 90.0)
        }
        // A row title is score, three spaces, then name, so a stop matches by suffix; first throws
        // if no stop matches.
        return rows.map { row -> all.first { row.title.toString().endsWith("   ${it.name}") } }
    }

    /** Every stop lies within the box [minLat]..[maxLat], [minLon]..[maxLon]. */
    private fun assertAllIn(
        stops: List<Stop>,
        minLat: Double,
        maxLat: Double,
        minLon: Double,
        maxLon: Double,
    ) =
        stops.forEach { assertTrue(it.name, it.lat in minLat..maxLat && it.lon in minLon..maxLon) }

    @Test fun headUnitListsTheTopCompatibleStopsNearTheDriver() {
        // Portland lies outside the default area; the screen looks 0.45° around the fix.
        giveLocation(45.5152, -122.6784)
        val screen = startOnHeadUnit()
        val rows = screen.loaded().singleList!!.items.map { it as Row }
        val prefs = runBlocking { context.entryPoint().preferencesRepository().prefs.first() }
        val shown = stopsOf(rows)
        val ranked = StopRanker.rank(shown, prefs)
        // At most six rows, and at least one.
        assertTrue(rows.size in 1..6)
        // 45.5152 ± 0.45 gives 45.0652..45.9652, and -122.6784 ± 0.45 gives -123.1284..-122.2284.
        assertAllIn(shown, 45.0652, 45.9652, -123.1284, -122.2284)
        // The rows keep StopRanker's order for the same preferences.
        assertEquals(ranked.map { it.stop.id }, shown.map { it.id })
        ranked.zip(rows).forEach { (r, row) ->
            assertTrue(r.compatible)
            assertEquals("${r.score}   ${r.stop.name}", row.title.toString())
            val meta = row.texts.single().toString()
            assertTrue(meta.startsWith("${r.stop.maxPowerKw} kW  ·  ${r.stop.network}"))
            // The adapter and preferred-network markers appear exactly when the ranking sets those
            // flags.
            assertEquals(r.viaAdapter, meta.contains(context.getString(R.string.via_adapter)))
            assertEquals(
                r.preferredNetwork,
                meta.contains(context.getString(R.string.car_preferred)),
            )
        }

        (screen.onGetTemplate() as ListTemplate).actionStrip!!.actions.single().onClickDelegate!!
            .sendClick(clicked)
        // The action strip's only action reloads the list. It must pass through a loading state,
        // then give the same titles.
        waitFor { (screen.onGetTemplate() as ListTemplate).isLoading }
        assertEquals(
            rows.map { it.title.toString() },
            screen.loaded().singleList!!.items.map { (it as Row).title.toString() },
        )

        // A tap on the top row hands the driver to navigation. TestCarContext records the intent,
        // which carries a geo URI with the encoded stop name as label.
        rows.first().onClickDelegate!!.sendClick(clicked)
        waitFor { carContext.startCarAppIntents.isNotEmpty() }
        val nav = carContext.startCarAppIntents.single()
        val stop = ranked.first().stop
        assertEquals(
            "geo:${stop.lat},${stop.lon}?q=${stop.lat},${stop.lon}" +
                "(${android.net.Uri.encode(stop.name)})",
            nav.data.toString(),
        )
    }

    @Test fun withoutALocationTheDefaultAreaIsListedAndWithoutABackendNothing() {
        // Stopped before the session starts, so the first load finds no stops and shows
        // car_no_stops.
        StubServers.backend.server.stop()
        val screen = startOnHeadUnit()
        assertEquals(
            context.getString(R.string.car_no_stops),
            screen.loaded().singleList!!.noItemsMessage.toString(),
        )

        // Restarted, then the same reload action must fill the list.
        StubServers.backend.server.start()
        (screen.onGetTemplate() as ListTemplate).actionStrip!!.actions.single().onClickDelegate!!
            .sendClick(clicked)
        waitFor { (screen.onGetTemplate() as ListTemplate).singleList?.items?.isNotEmpty() == true }
        // The default area: 47.0–47.7 N, 122.9–122.0 W.
        assertAllIn(
            stopsOf(screen.loaded().singleList!!.items.map { it as Row }),
            47.0,
            47.7,
            -122.9,
            -122.0,
        )
    }
}
