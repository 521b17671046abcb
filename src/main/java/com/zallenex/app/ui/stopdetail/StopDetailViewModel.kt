/*
 * Backs a charging-stop detail screen. load fetches the stop through the chargers repository,
 * converts the payload with toDetail and publishes it in detailFlow. state then recombines that
 * detail with user preferences, saved stops and an optional arrival time into a StopDetailUiState
 * whenever any of those inputs changes. castVote edits detailFlow optimistically and restores the
 * earlier snapshot on failure, while toggleSaved and clear act on the same shared flows.
 */
package com.zallenex.app.ui.stopdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallenex.app.data.auth.AuthRepository
import com.zallenex.app.data.chargers.ChargerDetailDto
import com.zallenex.app.data.chargers.ChargersRepository
import com.zallenex.app.data.model.PlugCompatibility
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.data.score.StopScoreCalculator
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive

@HiltViewModel
class StopDetailViewModel @Inject constructor(
    private val chargersRepo: ChargersRepository,
    private val prefsRepo: PreferencesRepository,
    authRepo: AuthRepository,
) : ViewModel() {

    /**
     * Checked together with detailFlow so that load skips a refetch when the stop already on
     * screen is requested again.
     */
    private var loadedId: String? = null
    private var loadJob: Job? = null

    /**
     * Anonymous sessions may vote as well as signed-in ones; the value reads false until the auth
     * state first emits.
     */
    val canVote: StateFlow<Boolean> = authRepo.state
        .map { it.signedIn || it.anonymous }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private val detailFlow = MutableStateFlow<StopDetail?>(null)
    private val errorFlow = MutableStateFlow(false)
    private val arrivalFlow = MutableStateFlow<Long?>(null)

    val state: StateFlow<StopDetailUiState> = combine(
        detailFlow, errorFlow, prefsRepo.prefs, arrivalFlow, prefsRepo.savedStops,
    ) { detail, error, prefs, arrivalMillis, saved ->
        if (detail == null) {
            // A null detail with no error means a fetch is still in flight, so loading is true;
            // once the error flag is set, loading turns false and error true.
            StopDetailUiState(loading = !error, error = error)
        } else {
            build(detail, prefs, arrivalMillis, saved.any { it.id == detail.id })
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), StopDetailUiState())

    /** Set when a vote attempt fails. */
    private val _voteFailed = MutableStateFlow(false)
    val voteFailed: StateFlow<Boolean> = _voteFailed

    /** Save or unsave this stop. */
    fun toggleSaved() {
        val detail = detailFlow.value ?: return
        viewModelScope.launch { prefsRepo.toggleSaved(detail.id, detail.name) }
    }

    /** Cast or clear the caller's worth-the-stop vote; optimistic with revert. */
    fun castVote(vote: Int) {
        val detail = detailFlow.value ?: return
        _voteFailed.value = false
        // Repeating the current vote clears it: with myVote 1 and vote 1, newVote becomes null.
        val newVote = if (detail.myVote == vote) null else vote
        // Each count shifts by the change between the old and new vote. Switching from -1 to 1
        // with 5 up and 3 down gives 6 up and 2 down.
        val newUp = (detail.worthUp +
            (if (newVote == 1) 1 else 0) - (if (detail.myVote == 1) 1 else 0))
        val newDown = (detail.worthDown +
            (if (newVote == -1) 1 else 0) - (if (detail.myVote == -1) 1 else 0))
        val optimistic = detail.copy(worthUp = newUp, worthDown = newDown, myVote = newVote)
        detailFlow.value = optimistic
        viewModelScope.launch {
            // A cleared vote is sent as 0. On failure the snapshot taken before the optimistic
            // update is restored, unless a later vote or load has replaced it, and the failure
            // flag is raised.
            if (!chargersRepo.castVote(detail.id, newVote ?: 0)) {
                if (detailFlow.value == optimistic) detailFlow.value = detail
                _voteFailed.value = true
            }
        }
    }

    /** Load the stop. [arrivalMillis] adjusts the scoring to the arrival time. */
    fun load(stopId: String, arrivalMillis: Long? = null) {
        // The arrival time is updated even when the same stop is already loaded, so only the
        // scoring in state re-runs.
        arrivalFlow.value = arrivalMillis
        if (loadedId == stopId && detailFlow.value != null) return
        loadedId = stopId
        // Nulling the detail first puts the screen back into the loading state while the new fetch
        // runs.
        detailFlow.value = null
        errorFlow.value = false
        // An earlier stop's fetch still out is cancelled, so it can't land over this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // runCatching also traps cancellation, so ensureActive in onFailure rethrows when this
            // job was cancelled and a superseded load never raises the error flag. A null payload
            // counts as an error, just like a thrown failure.
            runCatching { chargersRepo.chargerDetail(stopId) }
                .onSuccess { dto ->
                    if (dto != null) {
                        val detail = dto.toDetail(stopId)
                        detailFlow.value = detail
                        // A stop is only recorded as viewed after its payload has been converted
                        // successfully.
                        prefsRepo.recordViewed(detail.id, detail.name)
                    } else {
                        errorFlow.value = true
                    }
                }
                .onFailure { ensureActive(); errorFlow.value = true }
        }
    }

    /** Clear state. */
    fun clear() {
        // Resetting loadedId makes the next load of the same id fetch again instead of returning
        // early.
        loadedId = null
        loadJob?.cancel()
        detailFlow.value = null
        errorFlow.value = false
        arrivalFlow.value = null
    }

    private fun build(
        detail: StopDetail,
        prefs: UserPrefs,
        arrivalMillis: Long?,
        isSaved: Boolean,
    ): StopDetailUiState {
        // The current time is read on every build, so without an arrival time the scoring uses the
        // local hour at which state recomputes.
        val now = System.currentTimeMillis()
        val arrivalMs = arrivalMillis ?: now
        val arrival = Instant.ofEpochMilli(arrivalMs).atZone(ZoneId.systemDefault())
        val hour = arrival.hour
        val night = StopScoreCalculator.isNightHour(hour)
        // Only an arrival more than ten minutes ahead gets a label; a missing
        // or near arrival produces no note.
        val arrivalNote = arrivalMillis?.takeIf { it - now > 10 * 60_000L }?.let {
            // Formatted in the system zone, for example an arrival at 19:05 becomes "7:05 PM".
            arrival.format(DateTimeFormatter.ofPattern("h:mm a"))
        }

        // At night only genuinely open amenities count as "open".
        fun openRatio(kinds: Set<String>?): Double {
            // By day, or with no matching amenities, the ratio is 1.0. At night, four food
            // amenities with one open give 0.25. A null kinds set takes in every amenity, and an
            // amenity without hours counts as open.
            val pool = detail.amenities.filter { kinds == null || it.kind in kinds }
            if (pool.isEmpty() || !night) return 1.0
            val open = pool.count {
                val h = it.hours
                h == null || h.alwaysOpen || h.assumeOpen || h.nightOpen
            }
            return open.toDouble() / pool.size
        }

        // Night or day scores are selected from the arrival hour and then weighed with the open
        // ratios; only Food and Walkability receive a ratio.
        val effective = StopScoreCalculator.effectiveScores(
            dayScores = detail.dayScores,
            nightScores = detail.nightScores,
            etaHour = hour,
            openRatio = mapOf(
                ScoreCategory.Food to openRatio(setOf("restaurant", "coffee", "fast_food")),
                ScoreCategory.Walkability to openRatio(null),
            ),
        )
        // Compares the stop's connectors with the saved vehicle plug and adapters; the result
        // fills both plugCompatible and plugViaAdapter.
        val compat = PlugCompatibility.check(
            detail.connectors, prefs.vehiclePlug, prefs.adapters,
        )
        return StopDetailUiState(
            loading = false,
            effectiveScores = effective,
            personalScore = StopScoreCalculator.personalizedScore(effective, prefs.weights),
            dealBreakers = StopScoreCalculator.dealBreakers(effective, prefs.weights),
            weights = prefs.weights,
            isNightArrival = night,
            arrivalLabel = arrivalNote,
            isSaved = isSaved,
            hasVehiclePlug = prefs.vehiclePlug != null,
            plugCompatible = compat.compatible,
            plugViaAdapter = compat.viaAdapter,
            detail = detail,
        )
    }
}

/**
 * Returns null when the key is missing or its value is a number or JSON null; a non-primitive
 * value makes jsonPrimitive throw.
 */
private fun ChargerDetailDto.stringValue(key: String): String? =
    charger[key]?.jsonPrimitive?.takeIf { it.isString }?.content

/**
 * Accepts both JSON numbers and numeric strings, since it parses the primitive's text; JSON null
 * and other text give null.
 */
private fun ChargerDetailDto.numberValue(key: String): Double? =
    charger[key]?.jsonPrimitive?.content?.toDoubleOrNull()

/** Shapes the charger detail payload into the screen's model. The charging score is
 *  computed from the charger's max power rather than taken from the server scores.
 */
fun ChargerDetailDto.toDetail(id: String): StopDetail {
    // A missing or non-array connectors field yields an empty list.
    val connectors = (charger["connectors"] as? JsonArray)
        ?.mapNotNull { it.jsonPrimitive.content }
        ?: emptyList()
    // toInt truncates, so 149.9 kW becomes 149.
    val maxPower = numberValue("max_power_kw")?.toInt()

    // Server entries whose id maps to no ScoreCategory are dropped.
    val serverScores = scores.mapNotNull { (k, v) -> ScoreCategory.byId(k)?.let { it to v.score } }.toMap()
    // The computed charging score replaces any Charging score the server sent, because the
    // right-hand side of the map plus wins.
    val scoreMap = serverScores + (ScoreCategory.Charging to StopScoreCalculator.chargingScore(maxPower))

    // Only categories that carry a night score appear here.
    val nightScores = scores
        .mapNotNull { (k, v) -> v.night?.let { n -> ScoreCategory.byId(k)?.let { it to n } } }
        .toMap()

    // Missing coordinates fall back to 0.0, and maxReviews is 0 when there are no scores.
    return StopDetail(
        id = id,
        name = stringValue("name") ?: "Charging stop",
        network = stringValue("network"),
        city = stringValue("city"),
        lon = numberValue("lon") ?: 0.0,
        lat = numberValue("lat") ?: 0.0,
        stallCount = numberValue("stall_count")?.toInt(),
        maxPowerKw = maxPower,
        connectors = connectors,
        dayScores = scoreMap,
        nightScores = nightScores,
        maxReviews = scores.values.maxOfOrNull { it.reviews } ?: 0,
        amenities = amenities,
        tags = tags,
        photos = photos,
        worthUp = worth.up,
        worthDown = worth.down,
        myVote = worth.my,
        relReports = reliability.reports,
        relWorked = reliability.worked,
        relBroken = reliability.brokenReports,
        comments = comments,
    )
}
