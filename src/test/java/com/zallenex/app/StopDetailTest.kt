/*
 * Opens sea-pike's detail sheet from the map at local night and checks what it shows and what its
 * actions do. AppRule's setup completes onboarding, sets a CCS plug, shifts the default time zone
 * and seeds an earlier review with a tag, comment, reliability report and PNG photo. Expected
 * values come from the repository's detail for the stop. The test then covers the closed labels at
 * night, saving, the navigate and share intents, and a worth-it vote. Finally it checks that a
 * stop whose sheet closed while its detail was still loading is not recorded as recent.
 */
package com.zallenex.app

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.reviews.QUICK_TAGS
import com.zallenex.stubs.StubServers
import com.zallenex.stubs.SupabaseStub
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6: a stop's detail sheet, opened from the map at night. */
@RunWith(RobolectricTestRunner::class)
class StopDetailTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The zone in force before the setup changes it, restored after each test.
     */
    private val zone = TimeZone.getDefault()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule {
        completeOnboarding()
        setVehiclePlug(Connector.CCS)
        // A time zone in which it is now 23:00 or so: a night arrival.
        val utcHour = Instant.now().atZone(java.time.ZoneOffset.UTC).hour
        TimeZone.setDefault(
            TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(((23 - utcHour + 36) % 24) - 12)),
        )
        // A driver's earlier review of the stop, with a photo.
        val photo = ByteArrayOutputStream().also {
            // An 8×8 bitmap encoded as PNG, so the stored photo is a valid image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        StubServers.backend.objects["review-photos/review/earlier.png"] = photo.toByteArray()
        StubServers.backend.reviews += SupabaseStub.Review(
            "earlier-driver",
            "sea-pike",
            mapOf("food" to 5),
            listOf(QUICK_TAGS.first().id),
            "Quick and clean",
            worked = true,
            brokenStalls = 1,
            photos = listOf("review/earlier.png"),
            at = Instant.now(),
        )
    }).around(compose)

    @After fun restoreZone() = TimeZone.setDefault(zone)

    private val activity get() = compose.activity
    private fun text(id: Int, vararg args: Any) = activity.getString(id, *args)

    @Test fun detailShowsTheStopAndItsActionsWork() {
        val prefs = activity.entryPoint().preferencesRepository()
        val detail = runBlocking {
            activity.entryPoint().chargersRepository().chargerDetail("sea-pike")!!
        }
        val name = detail.charger["name"].toString().trim('"')
        compose.click(name)
        compose.click(text(R.string.stop_details))
        compose.settle { compose.shows(text(R.string.stop_detail_breakdown).uppercase()) }

        // The score's accessibility text up to its number, matched as a substring, so any score
        // value passes.
        assertTrue(
            compose.shows(text(R.string.a11y_stop_score, 0).substringBefore("0"), substring = true),
        )
        assertTrue(compose.shows(text(R.string.works_with_car)))
        assertTrue(
            compose.shows(text(R.string.reliability_worked, 100, detail.reliability.reports)),
        )
        val tag = detail.tags.single()
        assertTrue(compose.shows("${tag.label} · ${tag.count}"))
        assertTrue(compose.shows(detail.comments.single().text))
        assertTrue(compose.shows(text(R.string.a11y_photo)))
        // At night a place that is not open at night shows closed.
        val closed = detail.amenities.count { h ->
            h.hours?.let { !it.alwaysOpen && !it.nightOpen && !it.assumeOpen } == true
        }
        assertTrue(closed > 0)
        compose.settle {
            compose.onAllNodes(androidx.compose.ui.test.hasText(text(R.string.closed_label)))
                .fetchSemanticsNodes()
                .size == closed
        }

        compose.click(text(R.string.save_action))
        compose.settle { runBlocking { prefs.savedStops.first() }.any { it.id == "sea-pike" } }
        assertEquals("sea-pike", runBlocking { prefs.recentStops.first() }.first().id)

        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        compose.click(text(R.string.navigate))
        val nav = app.nextStartedActivity
        // The navigate intent's data must hold the charger's lat,lon as the repository gives them.
        assertTrue(
            nav.data.toString().contains("${detail.charger["lat"]},${detail.charger["lon"]}"),
        )
        compose.click(text(R.string.share_action))
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertTrue(
            (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                .getStringExtra(Intent.EXTRA_TEXT)!!).contains(name),
        )

        // With the anonymous session ready, one yes vote shows as 100% of 1, and the backend holds
        // exactly one vote.
        compose.settle { activity.auth.state.value.let { it.ready && it.anonymous } }
        compose.click(text(R.string.a11y_worth_yes))
        compose.settle { compose.shows(text(R.string.worth_pct, 100, 1)) }
        assertEquals(1, StubServers.backend.votes.size)

        // A stop opened while the one closed before it is still loading: only it is recorded.
        val windows = { compose.onAllNodes(isRoot()).fetchSemanticsNodes().size }
        val closeSheet = {
            compose.settle { windows() > 1 }
            androidx.test.espresso.Espresso.pressBack()
            compose.settle { windows() == 1 }
        }
        closeSheet()
        val fremont = runBlocking {
            activity.entryPoint().chargersRepository().chargerDetail("sea-fremont")!!
        }.charger["name"].toString().trim('"')
        // The clicks run synchronized on StubServers.backend, the lock backendCalls also takes, so
        // sea-fremont is opened, closed and replaced by sea-pike as one step.
        synchronized(StubServers.backend) {
            compose.click(fremont)
            compose.click(text(R.string.stop_details))
            closeSheet()
            compose.click(name)
            compose.click(text(R.string.stop_details))
        }
        compose.settle { compose.shows(text(R.string.stop_detail_breakdown).uppercase()) }
        val recent = { runBlocking { prefs.recentStops.first() }.map { it.id } }
        // Waits up to 1.5 s for sea-fremont to show up among the recent stops and ignores the
        // timeout. The assert then allows only sea-pike.
        runCatching { compose.settle(1_500) { "sea-fremont" in recent() } }
        assertEquals(listOf("sea-pike"), recent())
    }
}
