package com.zallenex.app.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallenex.app.data.PendingDetail
import com.zallenex.app.data.auth.AuthRepository
import com.zallenex.app.data.chargers.ChargersRepository
import com.zallenex.app.data.chargers.Stop
import com.zallenex.app.data.chargers.StopRanker
import com.zallenex.app.data.location.GeoPoint
import com.zallenex.app.data.location.LocationProvider
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.routing.GeoPlace
import com.zallenex.app.data.routing.RoutingProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.floor
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
@HiltViewModel
class MapViewModel @Inject constructor(
    private val chargersRepo: ChargersRepository,
    private val prefsRepo: PreferencesRepository,
    private val locationProvider: LocationProvider,
    private val pendingDetail: PendingDetail,
    private val routingProvider: RoutingProvider,
    authRepo: AuthRepository,
) : ViewModel() {

    /** Pending stop id to open; MapScreen consumes it. */
    val pendingStop: StateFlow<String?> get() = pendingDetail.stopId
    fun consumePendingStop() = pendingDetail.consume()

    // ─ vote gating: canVote ⇔ signed-in (or anonymous) user
    val canVote: StateFlow<Boolean> = authRepo.state
        .map { it.signedIn || it.anonymous }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery
    private val _searchResults = MutableStateFlow<List<GeoPlace>>(emptyList())
    val searchResults: StateFlow<List<GeoPlace>> = _searchResults
    private val _searching = MutableStateFlow(false)
    val searching: StateFlow<Boolean> = _searching
    private val _searchMove = MutableSharedFlow<GeoPoint>(extraBufferCapacity = 1)
    val searchMove: SharedFlow<GeoPoint> = _searchMove
    private var searchJob: Job? = null

    // raw inputs
    private val viewport = MutableStateFlow<DoubleArray?>(null) // minLon,minLat,maxLon,maxLat,zoom
    private val rawStops = MutableStateFlow<List<Stop>>(emptyList())
    private val loading = MutableStateFlow(false)
    private val _filters = MutableStateFlow(MapFilters())
    private val zoomedOut = MutableStateFlow(false)

    val state: StateFlow<MapUiState> = combine(
        rawStops, prefsRepo.prefs, loading, _filters, zoomedOut,
    ) { stops, prefs, loading, filters, zoomedOut ->
        val ranked = StopRanker.rank(stops, prefs).map { r ->
            UiStop(r.stop, r.score, r.dealBreakers, r.compatible, r.viaAdapter, r.preferredNetwork, r.enriched)
        }
        // A min power of 0 disables that filter. Stops with unknown power count as -1, so any
        // positive minimum drops them. Hiding low scores keeps only enriched stops scoring above
        // 50; exactly 50 is hidden.
        val visible = ranked.filter { s ->
            (!filters.compatibleOnly || s.compatible) &&
                (filters.minPowerKw == 0 || (s.stop.maxPowerKw ?: -1) >= filters.minPowerKw) &&
                (!filters.hideLowScore || (s.enriched && s.score > 50))
        }
        // Counts only stops removed by the filters, not stops outside the viewport.
        val hidden = ranked.size - visible.size
        MapUiState(visible, loading, chargersRepo.isConfigured, filters, prefs.vehiclePlug != null, hidden, zoomedOut)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        MapUiState(isConfigured = chargersRepo.isConfigured),
    )

    companion object {
        // below this zoom the viewport isn't fetched and any loaded stops are cleared
        const val MIN_ZOOM = 8.0
    }

    init {
        // enrichAttempted is declared below, but it is first read only after a non-null viewport,
        // which can only be set once construction has finished.
        viewModelScope.launch {
            // Nothing runs until the first viewport arrives. Debounce waits for 400 ms of
            // stillness, and collectLatest cancels an in-flight fetch when a newer viewport lands.
            viewport.filterNotNull()
                .debounce(400)
                .collectLatest { vp ->
                    if (vp[4] < MIN_ZOOM) {
                        zoomedOut.value = true
                        rawStops.value = emptyList()
                        loading.value = false
                        return@collectLatest
                    }
                    zoomedOut.value = false
                    loading.value = true
                    // If the fetch throws, the previously loaded stops stay on screen rather than
                    // being cleared. A newer viewport's cancellation is no failure: nothing is
                    // written.
                    rawStops.value = runCatching {
                        chargersRepo.chargersInBbox(vp[0], vp[1], vp[2], vp[3])
                    }.getOrElse { rawStops.value }
                        .also { currentCoroutineContext().ensureActive() }
                    loading.value = false
                    // Some stops in view aren't enriched yet: enrich this area once per session,
                    // then reload it if anything changed.
                    if (rawStops.value.any { !it.enriched }) {
                        // Coarsens the bbox to a 0.1° grid so small pans share a key, e.g. 13.37,
                        // 52.51, 13.49, 52.58 gives "133,525,134,525".
                        val areaKey = vp.take(4).joinToString(",") { floor(it * 10).toInt().toString() }
                        // tried this area already this session (incl. a failed attempt)
                        if (!enrichAttempted.add(areaKey)) return@collectLatest
                        val (l, b, r, t) = vp
                        // A thrown error counts as "not enriched"; the key is already recorded, so
                        // this area is not retried this session. A call that a newer viewport
                        // cancelled was no attempt, so its key is dropped again.
                        val enriched = runCatching { chargersRepo.enrichViewport(l, b, r, t) }.getOrDefault(false)
                        if (!currentCoroutineContext().isActive) enrichAttempted.remove(areaKey)
                        currentCoroutineContext().ensureActive()
                        if (enriched) {
                            // surface the new scores without waiting for the next viewport change
                            val rescored = runCatching { chargersRepo.chargersInBbox(l, b, r, t) }.getOrNull()
                            currentCoroutineContext().ensureActive()
                            // If the re-fetch fails, the unenriched stops just loaded stay as they
                            // are.
                            if (rescored != null) rawStops.value = rescored
                        }
                    }
                }
        }
    }

    // areas already enriched (or attempted) this session, so a viewport tick doesn't repeat the same bbox
    private val enrichAttempted = mutableSetOf<String>()

    fun onViewportChanged(minLon: Double, minLat: Double, maxLon: Double, maxLat: Double, zoom: Double) {
        viewport.value = doubleArrayOf(minLon, minLat, maxLon, maxLat, zoom)
    }

    fun onSearchQuery(q: String) {
        _searchQuery.value = q
        searchJob?.cancel()
        // Queries under 3 characters clear results at once without calling geocode.
        if (q.length < 3) {
            _searchResults.value = emptyList(); _searching.value = false; return
        }
        searchJob = viewModelScope.launch {
            // A new keystroke cancels this job during the delay, so only the last query is
            // geocoded.
            delay(350) // debounce keystrokes
            _searching.value = true
            // A geocode failure shows as no results.
            _searchResults.value = runCatching { routingProvider.geocode(q) }.getOrDefault(emptyList())
            _searching.value = false
        }
    }

    /** Jump the map to the chosen place and clear the search UI. */
    fun chooseSearchResult(place: GeoPlace) {
        // tryEmit never suspends. With no active collector the move is dropped, not replayed.
        _searchMove.tryEmit(GeoPoint(place.lat, place.lon))
        clearSearch()
    }

    fun clearSearch() {
        searchJob?.cancel()
        _searchQuery.value = ""; _searchResults.value = emptyList(); _searching.value = false
    }

    fun toggleCompatibleOnly() {
        _filters.value = _filters.value.copy(compatibleOnly = !_filters.value.compatibleOnly)
    }

    fun setMinPower(kw: Int) {
        _filters.value = _filters.value.copy(minPowerKw = kw)
    }

    fun toggleHideLowScore() {
        _filters.value = _filters.value.copy(hideLowScore = !_filters.value.hideLowScore)
    }

    /** User's location for the map's blue dot. */
    private val _userLocation = MutableStateFlow<GeoPoint?>(null)
    val userLocation: StateFlow<GeoPoint?> = _userLocation

    // guard: whether the camera has already auto-centered on the user
    var hasCenteredOnUser: Boolean = false

    // the route the camera was last fitted to
    var lastFittedRoute: Any? = null

    // last saved camera position: lat, lon, zoom
    var savedCamera: DoubleArray? = null
        private set
    fun saveCamera(lat: Double, lon: Double, zoom: Double) {
        savedCamera = doubleArrayOf(lat, lon, zoom)
    }

    // points the camera should re-center on
    private val _recenter = MutableSharedFlow<GeoPoint>(extraBufferCapacity = 1)
    val recenter: SharedFlow<GeoPoint> = _recenter

    /** Seed the blue dot from the last-known fix, then refresh it. Does NOT recenter the camera.
     *  Safe to call repeatedly. */
    @android.annotation.SuppressLint("MissingPermission")
    fun refreshUserLocation() {
        // The last-known fix shows immediately, then a fresh fix replaces it. A null from either
        // leaves the dot unchanged.
        locationProvider.lastKnown()?.let { _userLocation.value = it }
        viewModelScope.launch {
            locationProvider.current()?.let { _userLocation.value = it }
        }
    }

    /** Re-centers the camera on the user (display fix). */
    @android.annotation.SuppressLint("MissingPermission")
    fun recenterOnUser() {
        // May emit twice: the cached fix instantly, then the fresh one.
        locationProvider.lastKnown()?.let { _userLocation.value = it; _recenter.tryEmit(it) } // instant
        viewModelScope.launch {
            locationProvider.current()?.let { _userLocation.value = it; _recenter.tryEmit(it) }
        }
    }

    fun castVote(stopId: String, vote: Int) {
        viewModelScope.launch { chargersRepo.castVote(stopId, vote) }
    }

    // top-reason line for the currently selected stop
    private val _reason = MutableStateFlow<TopReason?>(null)
    val reason: StateFlow<TopReason?> = _reason
    private var reasonJob: Job? = null
    private val reasonKinds = mapOf(
        ScoreCategory.Food to setOf("restaurant", "coffee", "fast_food"),
        ScoreCategory.Restrooms to setOf("restroom"),
        ScoreCategory.Comfort to setOf("lodging", "coffee"),
        ScoreCategory.Pets to setOf("park", "pet_relief"),
        ScoreCategory.Kids to setOf("playground"),
    )

    fun selectStop(ui: UiStop?) {
        // Cleared first, and the previous stop's lookup cancelled, so its reason never shows for
        // this one.
        _reason.value = null
        reasonJob?.cancel()
        // nothing selected → no reason line
        val rec = ui?.stop ?: return
        reasonJob = viewModelScope.launch {
            val prefs = prefsRepo.prefs.first()
            // If the detail can't be loaded, no reason line is shown.
            val detail = runCatching { chargersRepo.chargerDetail(rec.id) }.getOrNull() ?: return@launch
            // Categories the user weights most are tried first, falling back to each category's
            // default weight when unset.
            val heaviestFirst = reasonKinds.keys.sortedByDescending {
                prefs.weights[it] ?: it.defaultWeight
            }
            for (cat in heaviestFirst) {
                // A category needs a day score of at least 50 to be named. A missing score counts
                // as 0.
                if ((rec.dayScores[cat] ?: 0.0) < 50) continue
                val near = detail.amenities
                    .filter { it.kind in reasonKinds.getValue(cat) }
                    .minByOrNull { it.walkMinutes }
                if (near != null) {
                    _reason.value = TopReason(cat, "${near.name}, ${near.walkMinutes} min")
                    return@launch
                }
            }
        }
    }
}
