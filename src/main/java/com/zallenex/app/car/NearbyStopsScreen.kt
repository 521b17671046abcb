package com.zallenex.app.car

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zallenex.app.R
import com.zallenex.app.data.chargers.RankedStop
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.location.GeoPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The Android Auto screen: a `ListTemplate` of the top ranked compatible
 * charging stops near the user, ranked by [StopRanker], each row showing its
 * score. A Refresh action re-reads the location and reloads the list.
 *
 * Tapping a row opens that stop in the navigation app via a `geo:` intent.
 * Without a location fix a fixed default area is loaded instead.
 */
class NearbyStopsScreen(carContext: CarContext) : Screen(carContext) {

    private var stops: List<RankedStop>? = null   // null = still loading
    private var failed = false
    private var notConfigured = false

    init {
        load()
    }

    /**
     * Runs in the screen's lifecycleScope, so loading stops when the screen is destroyed. Each
     * path ends with invalidate() so the template is rebuilt.
     */
    private fun load() {
        lifecycleScope.launch {
            try {
                val ep = EntryPointAccessors.fromApplication(
                    carContext.applicationContext,
                    CarEntryPoint::class.java
                )
                // Return early before any query. onGetTemplate then shows the connect-phone
                // message.
                if (!ep.chargersRepository().isConfigured) {
                    notConfigured = true
                    invalidate()
                    return@launch
                }
                // This takes a single snapshot of the preferences. Later changes only apply after
                // Refresh.
                val prefs = ep.preferencesRepository().prefs.first()
                val loc = currentLocation(ep)
                // A BOX of 0.45° is added on each side. For example, at lat 47.3 the box runs from
                // 46.85 to 47.75. The fetch limit is MAX_ROWS * 10 = 60, so enough candidates
                // survive the compatibility filter.
                val raw = if (loc != null) {
                    ep.chargersRepository().chargersInBbox(
                        loc.lon - BOX, loc.lat - BOX, loc.lon + BOX, loc.lat + BOX,
                        MAX_ROWS * 10
                    )
                } else {
                    // No location (permission missing or lookup failed) → fall back
                    // to the default area so Auto still shows stops.
                    ep.chargersRepository().chargersInBbox(MIN_LON, MIN_LAT, MAX_LON, MAX_LAT, MAX_ROWS * 10)
                }
                // The filter runs before take(), so incompatible stops never take up one of the
                // MAX_ROWS slots.
                stops = StopRanker.rank(raw, prefs)
                    .filter { it.compatible }   // only stops the user's connectors can use
                    .take(MAX_ROWS)
            } catch (_: Exception) {
                // An empty list with the flag set shows the error message, not the spinner.
                stops = emptyList()
                failed = true
            }
            invalidate()
        }
    }

    /**
     * Returns null when neither location permission is granted or when the lookup throws. The
     * caller then falls back to the default box.
     */
    private suspend fun currentLocation(ep: CarEntryPoint): GeoPoint? {
        // Either fine or coarse permission is enough.
        val anyLoc = ContextCompat.checkSelfPermission(carContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(carContext, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!anyLoc) return null
        return try {
            ep.locationProvider().current()
        } catch (_: Throwable) {
            null
        }
    }

    override fun onGetTemplate(): Template {
        val builder = ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.car_nearby_stops))

        val current = stops
        // The order of these branches sets precedence: not configured, then loading, then the
        // empty message, then rows.
        when {
            notConfigured ->
                builder.setSingleList(
                    ItemList.Builder()
                        .setNoItemsMessage(carContext.getString(R.string.car_connect_phone))
                        .build()
                )
            current == null ->
                builder.setLoading(true)
            current.isEmpty() ->
                builder.setSingleList(
                    ItemList.Builder()
                        .setNoItemsMessage(
                            carContext.getString(
                                if (failed) R.string.car_load_error else R.string.car_no_stops
                            )
                        )
                        .build()
                )
            else -> {
                val list = ItemList.Builder()
                current.forEach { r ->
                    list.addItem(
                        Row.Builder()
                            // Lead with the score so the ranking is legible in the list.
                            .setTitle("${r.score}   ${r.stop.name}")
                            .addText(metaLine(r))
                            .setOnClickListener { navigateTo(r) }
                            .build()
                    )
                }
                builder.setSingleList(list.build())
            }
        }

        // Refresh clears the current state and loads the list again.
        builder.setHeaderAction(Action.APP_ICON)
        // The template's own action slots take untitled icons only, and an action strip takes no
        // background colour, so the titled Refresh goes in the strip plain.
        builder.setActionStrip(ActionStrip.Builder().addAction(
            Action.Builder()
                .setTitle(carContext.getString(R.string.car_refresh))
                .setOnClickListener {
                    // Resetting to null and calling invalidate() before load() makes the spinner
                    // show while the new fetch runs.
                    stops = null
                    failed = false
                    notConfigured = false
                    invalidate()
                    load()
                }
                .build()
        ).build())

        return builder.build()
    }

    /**
     * Null power or network is left out. An example result is "150 kW  ·  <network>  ·  via
     * adapter".
     */
    private fun metaLine(r: RankedStop): String {
        val parts = mutableListOf<String>()
        r.stop.maxPowerKw?.let { parts.add("$it kW") }
        r.stop.network?.let { parts.add(it) }
        if (r.viaAdapter) parts.add(carContext.getString(R.string.via_adapter))
        if (r.preferredNetwork) parts.add(carContext.getString(R.string.car_preferred))
        return parts.joinToString("  ·  ")
    }

    /**
     * Hand the stop to the navigation app as a labelled `geo:` URI,
     * fired via startCarApp().
     */
    private fun navigateTo(r: RankedStop) {
        // Encoding keeps spaces, & and ? in a stop name from breaking the q= query.
        val label = Uri.encode(r.stop.name)
        val uri = Uri.parse("geo:${r.stop.lat},${r.stop.lon}?q=${r.stop.lat},${r.stop.lon}($label)")
        try {
            carContext.startCarApp(Intent(CarContext.ACTION_NAVIGATE, uri))
        } catch (_: Exception) {
            // No navigation app handled it; silently no-op rather than crash the host.
        }
    }

    private companion object {
        /**
         * This also scales the fetch limit to 60.
         */
        const val MAX_ROWS = 6
        const val BOX = 0.45   // ~50 km around the user when we have a location
        /**
         * The default box is used only when there is no location fix.
         */
        const val MIN_LON = -122.9
        const val MIN_LAT = 47.0
        const val MAX_LON = -122.0
        const val MAX_LAT = 47.7
    }
}
