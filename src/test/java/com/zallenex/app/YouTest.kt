/*
 * Drives the You tab through Robolectric and Compose, then checks what lands in the preferences
 * repository, how the stop ranker reads those prefs, and what reaches the stub backend. AppRule
 * runs outside the compose rule, so onboarding is complete and a CCS plug is set before
 * MainActivity starts. prefs() takes a fresh snapshot of the repository flow each time it is
 * called, so the conditions given to settle see writes made after a click. The first test covers
 * weights, the kids toggle, adapters, networks and the vehicle picker, including manual entry when
 * the catalog server is stopped. The second covers saved and recent stops and a Google sign-in
 * round trip through a redirect.
 */
package com.zallenex.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.ChargingNetwork
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.model.PlugCompatibility
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.ui.onboarding.WeightLevel
import com.zallenex.app.ui.you.YouViewModel
import com.zallenex.stubs.StubServers
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 10 and 11: the You tab, and the prefs it syncs. */
@RunWith(RobolectricTestRunner::class)
class YouTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule {
        completeOnboarding()
        setVehiclePlug(Connector.CCS)
    }).around(compose)

    private val activity get() = compose.activity
    private fun text(id: Int, vararg args: Any) = activity.getString(id, *args)
    private val prefsRepo get() = activity.entryPoint().preferencesRepository()
    private fun prefs(): UserPrefs = runBlocking { prefsRepo.prefs.first() }

    @Test fun youChangesAreStoredShownAndSynced() {
        // The later users.keys.single() check expects one backend user, so auth must be ready and
        // anonymous before the first tap.
        compose.settle { activity.auth.state.value.let { it.ready && it.anonymous } }
        compose.click(text(R.string.tab_you))
        // Every category row has a High button with the same text. The index of Food in
        // ScoreCategory.entries picks its row, which relies on the rows following that order.
        compose.click(
            text(R.string.weight_high),
            index = ScoreCategory.entries.indexOf(ScoreCategory.Food),
        )
        compose.settle { prefs().weights[ScoreCategory.Food] == WeightLevel.High.weight }
        // The expected score comes from the view model for this activity, computed over the stored
        // prefs, rather than from a fixed number.
        val sample = ViewModelProvider(activity)[YouViewModel::class.java].sampleScore(prefs())
        assertTrue(compose.shows(text(R.string.you_sample, sample)))

        // Toggle rows follow ScoreCategory.contextCategories, so the Kids switch is found by its
        // place in that list.
        compose
            .onAllNodes(isToggleable())[ScoreCategory.contextCategories.indexOf(ScoreCategory.Kids)]
            .apply { performClick() }
        compose.settle { prefs().travelsWithKids }
        compose.click(text(R.string.you_adapter_l3))
        compose.settle { AdapterLevel.Level3 in prefs().adapters }
        // This is the first charger in the box whose only connector is NACS. With the CCS plug and
        // the Level 3 adapter just chosen, the ranking must mark it as compatible through an
        // adapter.
        val nacsOnly = runBlocking {
            activity.entryPoint().chargersRepository().chargersInBbox(
                -122.36,
                47.61,
                -122.34,
                47.63,
            )
        }.first { it.connectors == listOf(Connector.NACS.id) }
        assertTrue(
            StopRanker.rank(listOf(nacsOnly), prefs())
                .single()
                .let { it.compatible && it.viaAdapter },
        )
        // The button shows the network's label, but the prefs store its id.
        compose.click(ChargingNetwork.ElectrifyAmerica.label)
        compose.settle { ChargingNetwork.ElectrifyAmerica.id in prefs().preferredNetworks }

        // The vehicle picker: a make, then its model; the plug follows.
        compose.click(text(R.string.you_vehicle_choose))
        compose.settle { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("tes")
        compose.click("Tesla")
        compose.click("Model 3")
        compose.settle { prefs().vehicleModel == "Model 3" }
        // Choosing a model replaces the plug set by AppRule with the inferred one. The click below
        // sets CCS again by hand.
        assertEquals(PlugCompatibility.inferPlug("Tesla", "Model 3"), prefs().vehiclePlug)
        compose.click(Connector.CCS.id)
        compose.settle { prefs().vehiclePlug == Connector.CCS }

        // The catalog down: the error, and typing the car in instead.
        StubServers.catalog.server.stop()
        compose.click(text(R.string.you_vehicle_choose))
        compose.settle { compose.shows(text(R.string.vehicle_picker_error)) }
        compose.click(text(R.string.vehicle_picker_fallback_enter))
        // The fields are taken by their order on screen: the first is the make, the second the
        // model.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Lucid")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Air")
        compose.click(text(R.string.vehicle_save))
        compose.settle { prefs().vehicleMake == "Lucid" && prefs().vehicleModel == "Air" }

        // Job 11: the backend holds the same prefs for this driver.
        val p = prefs()
        // single() fails unless the backend holds exactly one user, meaning the anonymous driver
        // created at start.
        val user = StubServers.backend.users.keys.single()
        // A local save does not mean the backend has it yet. So this waits, for up to 5_000, on
        // the model saved last, which implies the earlier changes were pushed too.
        compose.settle(5_000) {
            StubServers.backend.prefs[user]?.get("model") == JsonPrimitive("Air")
        }
        val pushed = StubServers.backend.prefs.getValue(user)
        // Every category must appear under its id in the pushed weights, or getValue throws. The
        // values are compared as Int.
        ScoreCategory.entries.forEach {
            assertEquals(
                p.weights[it],
                pushed.getValue("weights").jsonObject.getValue(it.id).jsonPrimitive.content.toInt(),
            )
        }
        assertEquals(p.travelsWithKids, pushed.getValue("kids").jsonPrimitive.content.toBoolean())
        assertEquals(p.vehicleMake, pushed.getValue("make").jsonPrimitive.content)
        // The plug is CCS from the click above, so the !! holds.
        assertEquals(p.vehiclePlug!!.id, pushed.getValue("plug").jsonPrimitive.content)
        // Adapters and networks are compared as ordered lists, so the push must keep the prefs'
        // order.
        assertEquals(
            p.adapters.map { it.id },
            pushed.getValue("adapters").jsonArray.map { it.jsonPrimitive.content },
        )
        assertEquals(
            p.preferredNetworks.toList(),
            pushed.getValue("networks").jsonArray.map { it.jsonPrimitive.content },
        )
    }

    @Test fun savedAndRecentStopsOpenOnTheMapAndGoogleSignInComesAndGoes() {
        // The name is read from the detail JSON. toString keeps its quotes, and trim strips them.
        val pike = runBlocking {
            activity.entryPoint().chargersRepository().chargerDetail("sea-pike")!!
        }.charger["name"].toString().trim('"')
        // This seeds one saved stop the backend has and one viewed stop it lacks. The second must
        // open to the load error.
        runBlocking {
            prefsRepo.recordViewed("closed-long-ago", "A stop the backend no longer has")
            prefsRepo.toggleSaved("sea-pike", pike)
        }
        compose.click(text(R.string.tab_you))
        compose.click(pike)
        // The breakdown heading is shown in upper case, so the lookup upper-cases the string as
        // well.
        compose.settle { compose.shows(text(R.string.stop_detail_breakdown).uppercase()) }
        androidx.test.espresso.Espresso.pressBack()
        compose.click(text(R.string.tab_you))
        compose.click("A stop the backend no longer has")
        compose.settle { compose.shows(text(R.string.stop_load_error)) }
        androidx.test.espresso.Espresso.pressBack()

        compose.click(text(R.string.tab_you))
        // Unsaving the only saved stop must leave the repository's saved list empty.
        compose.click(text(R.string.you_unsave))
        compose.settle { runBlocking { prefsRepo.savedStops.first() }.isEmpty() }

        // Google sign-in: the stand-in's page sends the browser back to the app's deep link.
        compose.settle { activity.auth.state.value.let { it.ready && it.anonymous } }
        compose.click(text(R.string.you_sign_in_google))
        // Robolectric records the started activity instead of opening a browser, so the sign-in
        // page URL can be read from its data.
        val app = shadowOf(activity.application)
        compose.settle { app.peekNextStartedActivity() != null }
        val page =
            URL(app.nextStartedActivity.data.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, the deep link back into the app, can
        // be read and delivered by hand.
        page.instanceFollowRedirects = false
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
        // This hands the deep link to the running activity the way a new intent would arrive.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, back)
        val email = StubServers.backend.users.values.single().email!!
        compose.settle { compose.shows(text(R.string.you_signed_in_as, email)) }

        compose.click(text(R.string.you_sign_out))
        compose.settle { compose.shows(text(R.string.you_sign_in_google)) }
        // After sign-out the signed-in line must be gone, not merely the sign-in button back.
        assertFalse(compose.shows(text(R.string.you_signed_in_as, email)))
    }
}
