package com.zallenex.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.zallenex.app.car.CarEntryPoint
import com.zallenex.stubs.StubServers
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.robolectric.shadows.ShadowLooper

/** MainActivity started as the launcher starts it. */
fun launchMain(): MainActivity {
    var activity: MainActivity? = null
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    return activity!!
}

fun android.content.Context.entryPoint(): CarEntryPoint =
    EntryPointAccessors.fromApplication(this, CarEntryPoint::class.java)

/**
 * Runs the main looper (and its clock) until [condition] holds, failing after [timeoutMs] of real
 * time.
 */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Runs the main looper's tasks and Compose's frames until [condition] holds. */
fun ComposeTestRule.settle(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

private fun matching(text: String, substring: Boolean) =
    hasText(text, substring = substring) or hasContentDescription(text, substring = substring)

/** Whether a node with this text (or content description) is on screen. */
fun ComposeTestRule.shows(text: String, substring: Boolean = false) =
    onAllNodes(matching(text, substring)).fetchSemanticsNodes().isNotEmpty()

/**
 * Clicks the [index]th node with this text (or content description), text fields aside, once it is
 * there.
 */
fun ComposeTestRule.click(text: String, index: Int = 0) {
    val node = matching(text, false) and !hasSetTextAction()
    settle { onAllNodes(node).fetchSemanticsNodes().size > index }
    // Scrolled into view first where it is in a scrolling container: a tap off screen lands
    // elsewhere.
    onAllNodes(node)[index].apply { runCatching { performScrollTo() } }.performClick()
}

/**
 * How many times the backend replacement was asked for [call], e.g.
 * "POST /rest/v1/rpc/save_my_prefs".
 */
fun backendCalls(call: String) = synchronized(StubServers.backend) {
    StubServers.backend.calls.count { it == call }
}

/** The map's stand-in view in the activity's window, once it is there. */
fun ComposeTestRule.mapView(activity: Activity): MapView {
    fun find(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    settle { find(activity.window.decorView) != null }
    return find(activity.window.decorView)!!
}

/** The map the stand-in view hands over, with its style loaded. */
fun ComposeTestRule.map(activity: Activity): MapLibreMap {
    var map: MapLibreMap? = null
    mapView(activity).getMapAsync { map = it }
    settle { map?.style != null }
    return map!!
}

/** Saves what the activity shows as target/screenshots/[name].png. */
fun Activity.screenshot(name: String) {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream().use {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}

/**
 * Grants the location permission and puts the device at (lat, lon), through Robolectric's
 * LocationManager.
 */
fun giveLocation(lat: Double, lon: Double) {
    val app = androidx.test.core.app.ApplicationProvider
        .getApplicationContext<android.app.Application>()
    org.robolectric.Shadows.shadowOf(app).grantPermissions(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
    )
    val manager = app.getSystemService(android.location.LocationManager::class.java)
    org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(
        android.location.LocationManager.GPS_PROVIDER,
        true,
    )
    org.robolectric.Shadows.shadowOf(manager).simulateLocation(
        android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        },
    )
}
