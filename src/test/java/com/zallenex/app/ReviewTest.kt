/*
 * Rates a stop from its detail sheet through MainActivity: it picks a score, a quick tag, a
 * comment, the reliability answers and a photo, then submits. The first submit runs while the
 * backend server is stopped, so the failure message shows, and the same filled form is sent again
 * once the server is back. The test then checks the review the backend recorded and reopens the
 * detail to see that review's comment, tag count, reliability lines and photo.
 */
package com.zallenex.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextInput
import com.zallenex.app.data.reviews.QUICK_TAGS
import com.zallenex.stubs.StubServers
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: rating a stop from its detail. */
@RunWith(RobolectricTestRunner::class)
class ReviewTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * AppRule is the outer rule, so its setup (onboarding completed) is done before the compose
     * rule starts MainActivity.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule { completeOnboarding() })
        .around(compose)

    private val activity get() = compose.activity
    private fun text(id: Int, vararg args: Any) = activity.getString(id, *args)

    private fun openDetail(name: String) {
        compose.click(name)
        compose.click(text(R.string.stop_details))
    }

    @Test fun reviewIsSentRetriedAfterAFailureAndShowsOnTheStop() {
        // The stop's name comes from the repository's detail for sea-pike, with surrounding double
        // quotes trimmed from the value's string form.
        val name = runBlocking {
            activity.entryPoint().chargersRepository().chargerDetail("sea-pike")!!
        }.charger["name"].toString().trim('"')
        compose.settle { activity.auth.state.value.let { it.ready && it.anonymous } }
        openDetail(name)
        compose.click(text(R.string.rate_short))
        compose.settle { compose.shows(text(R.string.rate_title, name)) }
        val submit = compose.onNode(hasText(text(R.string.rate_submit)))
        // Submit stays disabled until a score is chosen; the tap on the fourth dot enables it.
        submit.assertIsNotEnabled()

        compose.click(text(R.string.a11y_rate_dot, 4))
        submit.assertIsEnabled()
        val tag = QUICK_TAGS.first()
        compose.click(tag.label)
        val comment = "Charged fast, coffee next door"
        compose.onNode(hasSetTextAction()).performTextInput(comment)
        // The reliability answers: it worked, and one broken stall. These come back on the detail
        // as 100% worked of 1 report and 1 broken.
        compose.click(text(R.string.rate_yes))
        compose.click("1")

        // The photo, from the picker: a content URI the system hands back.
        val photo = Uri.parse("content://media/photos/42")
        // The content resolver serves this URI only once a supplier is registered; its four bytes
        // are what gets uploaded as the photo.
        shadowOf(activity.applicationContext.contentResolver).registerInputStreamSupplier(photo) {
            ByteArrayInputStream(byteArrayOf(1, 2, 3, 4))
        }
        compose.click(text(R.string.rate_add_photo))
        // The tap must start a GET_CONTENT picker for a result, and returning RESULT_OK with the
        // URI as data stands for the user's pick.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        compose.settle { compose.shows(text(R.string.rate_photo_added)) }

        // With the server stopped, the submit fails and the form stays filled in, so the retry
        // below needs no re-entry.
        StubServers.backend.server.stop()
        compose.click(text(R.string.rate_submit))
        compose.settle { compose.shows(text(R.string.rate_failed)) }
        StubServers.backend.server.start()
        compose.click(text(R.string.rate_submit))
        compose.settle { compose.shows(text(R.string.map_stops_title).uppercase()) }
        // single() requires that exactly one review reached the backend across the failed and the
        // retried submit.
        val review = StubServers.backend.reviews.single()
        assertEquals(listOf(tag.id), review.tags)
        // Uploaded objects carry a review-photos/ prefix that the review's own photo key lacks.
        assertTrue(
            review.photos.single() in StubServers.backend.objects.keys
                .map { it.removePrefix("review-photos/") },
        )

        openDetail(name)
        compose.settle { compose.shows(comment) }
        assertTrue(compose.shows("${tag.label} · 1"))
        assertTrue(compose.shows(text(R.string.reliability_worked, 100, 1)))
        assertTrue(compose.shows(text(R.string.reliability_broken, 1)))
        assertTrue(compose.shows(text(R.string.a11y_photo)))
    }
}
