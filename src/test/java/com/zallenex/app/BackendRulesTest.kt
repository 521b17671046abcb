/*
 * Exercises the backend-facing rules through the app's Hilt graph: the bounding-box read falling
 * back to the Room cache within an age limit, the empty or failed results each repository gives
 * when built with null as its first constructor argument, a refused vote being rolled back, and
 * debounced preference pushes that stop once there is no session. AppRule starts the stub servers
 * and runs startup before each test. Tests can therefore stop StubServers.backend.server to cut
 * the backend off, and count requests with backendCalls. Repositories come either from the
 * activity's entry point or are built directly over an in-memory database.
 */
package com.zallenex.app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zallenex.app.data.auth.AuthRepository
import com.zallenex.app.data.cache.ZallenexDatabase
import com.zallenex.app.data.cache.toCacheEntity
import com.zallenex.app.data.chargers.ChargersRepository
import com.zallenex.app.data.chargers.Stop
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.reviews.ReviewsRepository
import com.zallenex.app.ui.stopdetail.StopDetailUiState
import com.zallenex.app.ui.stopdetail.StopDetailViewModel
import com.zallenex.stubs.StubServers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules and error paths the jobs rest on, through the app's own Hilt graph. */
@RunWith(RobolectricTestRunner::class)
class BackendRulesTest {
    /**
     * No preferences block, so the stored preferences are left as they are before each test.
     */
    @get:Rule val app = AppRule()

    /**
     * Ordered west longitude, south latitude, east longitude, north latitude, the order
     * chargersInBbox takes them here: -122.5, 47.5, -122.2, 47.7.
     */
    private val seattle = doubleArrayOf(-122.5, 47.5, -122.2, 47.7)
    /**
     * Method and path in the form passed to backendCalls to count save requests.
     */
    private val save = "POST /rest/v1/rpc/save_my_prefs"

    @Test fun bboxReadFallsBackToTheCacheButNotPastItsTtl() = runBlocking {
        val activity = launchMain()
        val repo = activity.entryPoint().chargersRepository()
        // Ids are compared as sets, so only which stops come back matters, not their order.
        val live = repo.chargersInBbox(seattle[0], seattle[1], seattle[2], seattle[3])
            .map { it.id }
            .toSet()
        // Without this, two empty reads would pass the equality check below.
        assertTrue(live.isNotEmpty())

        // With the backend down, the same ids can only come from what the first read left in the
        // cache.
        StubServers.backend.server.stop()
        assertEquals(
            live,
            repo.chargersInBbox(seattle[0], seattle[1], seattle[2], seattle[3])
                .map { it.id }
                .toSet(),
        )

        // 31 days pass.
        SQLiteDatabase.openDatabase(
            activity.getDatabasePath("zallenex.db").path,
            null,
            SQLiteDatabase.OPEN_READWRITE,
        ).use {
            // Moves every row back by 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms, written
            // straight to the app's SQLite file. The 31L keeps the product a Long; as an Int it
            // would overflow past 2,147,483,647.
            it.execSQL(
                "UPDATE cached_stops SET cachedAt = cachedAt - ?",
                arrayOf(31L * 24 * 60 * 60 * 1000),
            )
        }
        // Still no backend, and the rows are now too old to be used, so the cache limit is under
        // 31 days.
        assertTrue(repo.chargersInBbox(seattle[0], seattle[1], seattle[2], seattle[3]).isEmpty())
    }

    @Test fun withoutABackendEachCallGivesItsDocumentedEmptyResult() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A separate in-memory database, so the only cached row is the one inserted below.
        val cache = Room.inMemoryDatabaseBuilder(context, ZallenexDatabase::class.java)
            .build()
            .cachedStops()
        // Placed at -122.3, 47.6, inside the seattle box.
        val cached = Stop(
            "s1",
            "Cached stop",
            null,
            -122.3,
            47.6,
            null,
            null,
            50,
            listOf("CCS"),
            emptyMap(),
            emptyMap(),
            0,
        )
        // Stamped with the current time, so the row is fresh.
        cache.upsertAll(listOf(cached.toCacheEntity(System.currentTimeMillis())))
        // Null in place of a backend client; the bbox read still answers from the cache.
        val chargers = ChargersRepository(null, cache)
        assertEquals(
            listOf("s1"),
            chargers.chargersInBbox(seattle[0], seattle[1], seattle[2], seattle[3]).map { it.id },
        )
        // Each remaining call gives its empty value: an empty list, false, null and false.
        assertTrue(chargers.chargersAlongRoute("LINESTRING(-122.3 47.6, -122.6 45.5)").isEmpty())
        assertFalse(chargers.castVote("s1", 1))
        assertNull(chargers.chargerDetail("s1"))
        assertFalse(chargers.enrichViewport(seattle[0], seattle[1], seattle[2], seattle[3]))

        // The photo upload gives null, and submit returns a failed Result instead of throwing.
        val reviews = ReviewsRepository(null, context)
        assertNull(reviews.uploadPhoto(Uri.parse("content://photos/1")))
        assertTrue(
            reviews.submit(
                "s1",
                null,
                false,
                false,
                "ok",
                mapOf(ScoreCategory.Food to 4),
                emptyList(),
                emptyList(),
                true,
                null,
            ).isFailure,
        )

        // Its own DataStore file, so it shares no state with the app's preferences.
        val prefs = PreferencesRepository(
            PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("unconfigured") },
        )
        // The session check still ends with state ready, but with neither an anonymous nor a
        // signed-in session, and Google sign-in fails.
        val auth = AuthRepository(null, prefs)
        auth.ensureSession()
        assertTrue(auth.state.value.ready)
        assertFalse(auth.state.value.anonymous || auth.state.value.signedIn)
        assertTrue(auth.signInWithGoogle().isFailure)
    }

    @Test fun aVoteTheServerRefusesIsRevertedAndFlagged() {
        val activity = launchMain()
        // Wait for the anonymous session, so the detail loads with a session before it is dropped.
        waitFor { activity.auth.state.value.anonymous }
        val vm = ViewModelProvider(activity)[StopDetailViewModel::class.java]
        // Starts as the default state and is replaced by each emission collected in
        // viewModelScope.
        var state = StopDetailUiState()
        vm.viewModelScope.launch { vm.state.collect { state = it } }
        vm.load("sea-pike")
        waitFor { state.detail != null }
        runBlocking { activity.auth.signOut() } // without a session the backend refuses votes

        vm.castVote(1)
        waitFor { vm.voteFailed.value }
        // The refused vote must leave no vote and no up count in the shown detail.
        assertNull(state.detail!!.myVote)
        assertEquals(0, state.detail!!.worthUp)
    }

    @Test fun prefsArePushedOnceAfterABurstAndNotWithoutASession() {
        val activity = launchMain()
        waitFor { backendCalls(save) == 1 } // the prefs as they stood when the session began
        val prefs = activity.entryPoint().preferencesRepository()
        runBlocking {
            // Five writes in a row are expected to produce a single push.
            listOf(30, 40, 50, 60, 70).forEach { prefs.setWeight(ScoreCategory.Food, it) }
        }
        waitFor { backendCalls(save) >= 2 }
        Thread.sleep(2_000) // well past the debounce: nothing more comes
        assertEquals(2, backendCalls(save))
        // The stub keeps pushed preferences per user id; single() also checks that there is only
        // one user.
        val pushed = StubServers.backend.prefs.getValue(
            StubServers.backend.users.values.single().id,
        )
        // The burst's last value, 70, is what the server holds.
        assertEquals(70, pushed.getValue("weights").jsonObject.getValue("food").jsonPrimitive.int)

        runBlocking { activity.auth.signOut() }
        // Written after sign-out; the three seconds below pass with no new save request.
        runBlocking { prefs.setWeight(ScoreCategory.Food, 80) }
        Thread.sleep(3_000)
        assertEquals(2, backendCalls(save))
    }
}
