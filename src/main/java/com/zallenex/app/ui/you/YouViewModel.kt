/*
 * Backs the You screen by passing the preference, saved-stop, recent-stop and auth flows straight
 * through from their repositories, and by turning each UI action into a repository call launched
 * in viewModelScope. The vehicle picker is one state held in _picker. openPicker resets it and
 * loads makes, selectMake records a make and loads its models, and selectModel or saveManual
 * stores the vehicle and resets the picker through closePicker. A failed Google sign-in shows up
 * as a message in authMessage. A fixed score map drives the personalized-score preview.
 */
package com.zallenex.app.ui.you

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallenex.app.data.PendingDetail
import com.zallenex.app.data.auth.AuthRepository
import com.zallenex.app.data.auth.AuthUiState
import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.prefs.SavedStop
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.data.score.StopScoreCalculator
import com.zallenex.app.data.vehicle.VehicleCatalogRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class YouViewModel @Inject constructor(
    private val prefsRepo: PreferencesRepository,
    private val vehicleCatalog: VehicleCatalogRepository,
    private val authRepo: AuthRepository,
    private val pendingDetail: PendingDetail,
) : ViewModel() {

    val prefs: Flow<UserPrefs> = prefsRepo.prefs
    val savedStops: Flow<List<SavedStop>> = prefsRepo.savedStops
    val recentStops: Flow<List<SavedStop>> = prefsRepo.recentStops
    val authState: StateFlow<AuthUiState> = authRepo.state

    /**
     * Null means no message. Only a failed sign-in sets it, and nothing here clears it again.
     */
    private val _authMessage = MutableStateFlow<String?>(null)
    val authMessage: StateFlow<String?> = _authMessage

    private val _picker = MutableStateFlow(VehiclePickerState())
    val picker: StateFlow<VehiclePickerState> = _picker

    /** Demo stop scores for the personalized-score preview. */
    val sampleStopScores = mapOf(
        ScoreCategory.Charging to 84.0,
        ScoreCategory.Food to 72.0,
        ScoreCategory.Restrooms to 81.0,
        ScoreCategory.Safety to 64.0,
        ScoreCategory.Walkability to 58.0,
        ScoreCategory.Comfort to 49.0,
        ScoreCategory.Pets to 77.0,
        ScoreCategory.Kids to 41.0,
        ScoreCategory.Accessibility to 62.0,
    )

    /**
     * Only hands the id to pendingDetail. It runs synchronously, with no coroutine.
     */
    fun openSaved(id: String) = pendingDetail.request(id)

    fun unsave(stop: SavedStop) {
        viewModelScope.launch { prefsRepo.toggleSaved(stop.id, stop.name) }
    }

    /** Start Google sign-in; shows a message if it could not be started. */
    fun signInWithGoogle() {
        viewModelScope.launch {
            // Only a failed Result sets the message. A success leaves any earlier message in
            // place.
            authRepo.signInWithGoogle().onFailure {
                _authMessage.value = "Could not start Google sign-in. It may not be set up yet."
            }
        }
    }

    /** Sign out. */
    fun signOut() {
        viewModelScope.launch { authRepo.signOut() }
    }

    /**
     * The fixed sample scores are weighted by the weights in the given prefs, so the preview
     * follows whatever weights the caller passes in.
     */
    fun sampleScore(prefs: UserPrefs): Int =
        StopScoreCalculator.personalizedScore(sampleStopScores, prefs.weights)

    fun setWeight(cat: ScoreCategory, weight: Int) {
        viewModelScope.launch { prefsRepo.setWeight(cat, weight) }
    }

    fun setContextToggle(cat: ScoreCategory, on: Boolean) {
        viewModelScope.launch { prefsRepo.setContextToggle(cat, on) }
    }

    fun setVehiclePlug(plug: Connector) {
        viewModelScope.launch { prefsRepo.setVehiclePlug(plug) }
    }

    fun setAdapter(level: AdapterLevel, on: Boolean) {
        viewModelScope.launch { prefsRepo.setAdapter(level, on) }
    }

    /** Toggle a network in the driver's preference list. */
    fun setPreferredNetwork(networkId: String, on: Boolean) {
        viewModelScope.launch { prefsRepo.setPreferredNetwork(networkId, on) }
    }

    // ---- Vehicle picker ----

    fun openPicker() {
        // Ignores the prior state and replaces it, so an earlier make, models, manual-entry flag
        // or error are all dropped. loading stays true until the makes arrive.
        _picker.update { VehiclePickerState(visible = true, loading = true) }
        viewModelScope.launch {
            try {
                val makes = vehicleCatalog.makes()
                _picker.update { it.copy(loading = false, makes = makes) }
            } catch (e: Exception) {
                // If the load fails, makes stays empty and error is set so the UI can show the
                // failure.
                _picker.update { it.copy(loading = false, error = true) }
            }
        }
    }

    fun selectMake(make: String) {
        // Stores the make before loading so that selectModel can read it later. Models from a
        // previous make stay in place until the new list replaces them.
        _picker.update { it.copy(loading = true, error = false, selectedMake = make) }
        viewModelScope.launch {
            try {
                val models = vehicleCatalog.models(make)
                _picker.update { it.copy(loading = false, models = models) }
            } catch (e: Exception) {
                _picker.update { it.copy(loading = false, error = true) }
            }
        }
    }

    fun selectModel(model: String) {
        // With no make selected this does nothing, and the picker stays open.
        val make = _picker.value.selectedMake ?: return
        viewModelScope.launch { prefsRepo.setVehicle(make, model) }
        // The picker closes at once, without waiting for the launched save to finish.
        closePicker()
    }

    /**
     * Keeps the loaded makes, so going back does not fetch them again.
     */
    fun backToMakes() = _picker.update { it.copy(selectedMake = null, models = emptyList(), error = false) }

    /** Manual fallback: explicit make/model strings. */
    fun enterManually() = _picker.update { it.copy(manualEntry = true, error = false) }

    fun saveManual(make: String, model: String) {
        // Both values are trimmed, but empty strings are not rejected here.
        viewModelScope.launch { prefsRepo.setVehicle(make.trim(), model.trim()) }
        closePicker()
    }

    fun closePicker() {
        // Assigning a fresh default state hides the picker and discards all loaded lists and
        // flags.
        _picker.value = VehiclePickerState()
    }
}
