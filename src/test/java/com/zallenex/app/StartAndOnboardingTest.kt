/*
 * Covers the first launch and onboarding, with no AppRule setup, so each test starts unonboarded.
 * The empty compose rule starts no activity: the tests launch MainActivity themselves and read
 * preferences straight from the repository to see what each step stored.
 */
package com.zallenex.app

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.ui.onboarding.WeightLevel
import com.zallenex.stubs.StubServers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 1 and 2: the start, and onboarding. */
@RunWith(RobolectricTestRunner::class)
class StartAndOnboardingTest {
    /**
     * An empty rule, because the first test closes one activity and launches another itself.
     */
    private val compose = createEmptyComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    private val app get() = ApplicationProvider.getApplicationContext<ZallenexApplication>()
    private fun text(id: Int) = app.getString(id)
    private val prefsRepo get() = app.entryPoint().preferencesRepository()
    private fun prefs(): UserPrefs = runBlocking { prefsRepo.prefs.first() }

    @Test fun startShowsOnboardingOnAnAnonymousSessionAndTheMapOnceOnboarded() {
        val first = ActivityScenario.launch(MainActivity::class.java)
        compose.settle { compose.shows(text(R.string.skip_for_now)) }
        first.onActivity {
            compose.settle { it.auth.state.value.let { s -> s.ready && s.anonymous } }
        }
        // The anonymous sign-in created exactly one backend user, and that user has no email.
        assertNull(StubServers.backend.users.values.single().email)

        // Onboarding is completed through the repository, so the next launch must open the map
        // instead.
        runBlocking { prefsRepo.completeOnboarding() }
        first.close()
        launchMain()
        compose.settle { compose.shows(text(R.string.map_stops_title).uppercase()) }
        assertFalse(compose.shows(text(R.string.skip_for_now)))
    }

    @Test fun onboardingTakesContextAndWeightsThenOpensTheMap() {
        launchMain()
        compose.settle { compose.shows(text(R.string.onboarding_signin_title)) }
        compose.click(text(R.string.skip_for_now))
        compose.settle { compose.shows(text(R.string.traveling_with_title)) }

        // The toggle is picked by position, which relies on the screen listing the toggles in
        // contextCategories order.
        compose
            .onAllNodes(isToggleable())[ScoreCategory.contextCategories.indexOf(ScoreCategory.Pets)]
            .performClick()
        compose.settle { prefs().travelsWithPets }
        // Travelling with pets sets Pets' weight to its boostedWeight.
        assertEquals(ScoreCategory.Pets.boostedWeight, prefs().weights[ScoreCategory.Pets])

        compose.click(text(R.string.next))
        compose.settle { compose.shows(text(R.string.weights_title)) }
        // The second question is Food; choose High for it.
        compose.click(text(R.string.weight_high), index = 1)
        compose.settle { prefs().weights[ScoreCategory.Food] == WeightLevel.High.weight }

        compose.click(text(R.string.get_started))
        compose.settle { compose.shows(text(R.string.map_stops_title).uppercase()) }
        assertTrue(prefs().onboardingComplete)
    }
}
