package com.zallenex.app.ui.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.prefs.UserPrefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Onboarding: sign-in, traveling-with context, then the score-weights step where the categories'
 * weights and context toggles are set.
 *
 * onboarding_complete is flipped only by [finish].
 */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val prefsRepo: PreferencesRepository,
) : ViewModel() {

    /** Whether onboarding has been completed. */
    val onboardingComplete: Flow<Boolean> =
        prefsRepo.prefs.map { it.onboardingComplete }

    /** The live preference snapshot the steps render and write against. */
    val prefs: Flow<UserPrefs> = prefsRepo.prefs

    /** Flips one category's context toggle. */
    fun setContextToggle(cat: ScoreCategory, on: Boolean) {
        // Each call is its own coroutine in viewModelScope, so a write still pending when the
        // ViewModel is cleared is cancelled.
        viewModelScope.launch { prefsRepo.setContextToggle(cat, on) }
    }

    /** Sets a category's weight from a [WeightLevel]. */
    fun setWeightLevel(cat: ScoreCategory, level: WeightLevel) {
        viewModelScope.launch { prefsRepo.setWeight(cat, level.weight) }
    }

    /** Marks onboarding as complete. */
    fun finish() {
        // Returns before the write completes; react to onboardingComplete emitting true rather
        // than navigating right after this call.
        viewModelScope.launch { prefsRepo.completeOnboarding() }
    }
}
