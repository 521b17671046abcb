/*
 * Drives the route screen, from search text to ranked charging stops along a route. Typed text is
 * geocoded into suggestions, and a picked place is routed from the device's last-known location.
 * Chargers along that route are then ranked against the stored preferences and given arrival
 * times. All progress and results are published through one state flow, and each change copies the
 * previous state. searchJob lets a newer query or a pick cancel a geocode that is still running.
 */
package com.zallenex.app.ui.route

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallenex.app.data.chargers.ChargersRepository
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.location.GeoPoint
import com.zallenex.app.data.location.LocationProvider
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.routing.GeoPlace
import com.zallenex.app.data.routing.RouteEta
import com.zallenex.app.data.routing.RoutingProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RouteViewModel @Inject constructor(
    private val routingProvider: RoutingProvider,
    private val chargersRepo: ChargersRepository,
    private val prefsRepo: PreferencesRepository,
    private val locationProvider: LocationProvider,
    private val compareSelection: CompareSelection,
) : ViewModel() {

    /**
     * Every write except clearRoute goes through update, so coroutines that overlap each replace
     * only the fields they change.
     */
    private val _state = MutableStateFlow(RouteUiState())
    val state: StateFlow<RouteUiState> = _state
    /**
     * Holds the geocode coroutine that is still running, if any. It is replaced on each query of
     * three or more characters.
     */
    private var searchJob: Job? = null

    fun onQueryChange(q: String) {
        _state.update { it.copy(query = q) }
        // A newer query (or a pick) cancels the search still out, so only the latest one lands.
        searchJob?.cancel()
        // Below three characters, such as "ab", no lookup runs and any old suggestions are
        // cleared.
        if (q.length < 3) {
            _state.update { it.copy(suggestions = emptyList(), searching = false) }
            return
        }
        searchJob = viewModelScope.launch {
            _state.update { it.copy(searching = true) }
            // A geocode failure shows up as an empty suggestion list, not as an error.
            val r = runCatching { routingProvider.geocode(q) }.getOrDefault(emptyList())
            // Throws if this job was cancelled while geocode ran, so an older query's results
            // never overwrite a newer one's.
            ensureActive()
            _state.update { it.copy(suggestions = r, searching = false) }
        }
    }

    /** User picked a suggestion → compute the route from the last-known location. */
    fun chooseDestination(place: GeoPlace) {
        // The picked name replaces the query, and any earlier error and route are cleared before
        // routing starts.
        searchJob?.cancel()
        _state.update {
            it.copy(
                query = place.name, suggestions = emptyList(), destination = place,
                routing = true, error = null, searching = false, route = null,
                results = emptyList(),
            )
        }
        viewModelScope.launch {
            val origin = locationProvider.lastKnown()
            // With no known location, no route is requested, and the message below becomes the
            // screen's error.
            if (origin == null) {
                _state.update { it.copy(routing = false, error = "Turn on location to route from where you are.") }
                return@launch
            }
            val route = runCatching {
                routingProvider.route(origin, GeoPoint(place.lat, place.lon))
            }.getOrNull()
            if (route == null) {
                _state.update { it.copy(routing = false, error = "Could not find a route. Try another destination.") }
                return@launch
            }
            // Reads one snapshot of the preferences for this ranking rather than observing later
            // changes.
            val prefs = prefsRepo.prefs.first()
            // A failed charger lookup yields an empty list, so the route still shows, just with no
            // stops.
            val raw = runCatching { chargersRepo.chargersAlongRoute(route.wkt, 3000) }.getOrDefault(emptyList())
            // Lets each ranked stop be joined back to its full route entry. If two entries share
            // an id, the later one wins.
            val byId = raw.associateBy { it.stop.id }
            val now = System.currentTimeMillis()
            // Keeps StopRanker's order and drops any ranked stop whose id has no entry in byId.
            // All arrival times are computed from the same now.
            val ranked = StopRanker.rank(raw.map { it.stop }, prefs).mapNotNull { ps ->
                val rs = byId[ps.stop.id] ?: return@mapNotNull null
                RouteResultStop(
                    routeStop = rs, score = ps.score, compatible = ps.compatible,
                    dealBreakers = ps.dealBreakers, preferredNetwork = ps.preferredNetwork,
                    arrivalMillis = RouteEta.arrivalMillis(route, rs.stop.lat, rs.stop.lon, now),
                )
            }
            _state.update { it.copy(routing = false, route = route, results = ranked) }
        }
    }

    /** Clears the route and resets the screen state. */
    fun clearRoute() {
        // Resets every field to its default, including query, route and error.
        _state.value = RouteUiState()
    }

    /** Preselects two results into the comparison. */
    fun selectForCompare(a: RouteResultStop, b: RouteResultStop) {
        // Passes only the underlying route stops to the shared selection. Score, compatibility and
        // arrival time are not carried over.
        compareSelection.set(a.routeStop, b.routeStop)
    }
}
