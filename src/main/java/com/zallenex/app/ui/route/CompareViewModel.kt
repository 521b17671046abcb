/*
 * Builds the comparison screen state for the two stops in the shared selection, scoring each with
 * the user's category weights. Every preferences emission rebuilds both columns, asks the verdict
 * generator for a winner and sentence, and replaces the whole state, so the screen follows weight
 * changes.
 */
package com.zallenex.app.ui.route

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zallenex.app.data.chargers.RouteStop
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.score.StopScoreCalculator
import com.zallenex.app.data.score.VerdictGenerator

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Side-by-side verdict for the two selected stops, re-scored with the user's weights each time
 * the preferences change.
 */
@HiltViewModel
class CompareViewModel @Inject constructor(
    private val selection: CompareSelection,
    prefsRepo: PreferencesRepository
) : ViewModel() {

    private val _state = MutableStateFlow(CompareUiState())
    val state: StateFlow<CompareUiState> = _state

    init {
        viewModelScope.launch {
            // Read once at launch, before collecting; a selection set after this view-model starts
            // is not seen.
            val a = selection.a
            val b = selection.b
            // If either stop is missing there's nothing to compare; the default state stays.
            prefsRepo.prefs.collect { prefs ->
                if (a != null && b != null) {
                    val colA = column(a, prefs.weights)
                    val colB = column(b, prefs.weights)
                    // The verdict uses the same weights as both columns, so the winner matches the
                    // shown scores.
                    val verdict = VerdictGenerator.compare(candidate(colA), candidate(colB), prefs.weights)
                    _state.value = CompareUiState(
                        a = colA,
                        b = colB,
                        weights = prefs.weights,
                        winnerId = verdict.winnerId,
                        verdict = verdict.sentence
                    )
                }
            }
        }
    }

    /**
     * Only the score depends on the weights; id, name, detour and day scores are copied from the
     * stop.
     */
    private fun column(rs: RouteStop, weights: Map<ScoreCategory, Int>) = CompareColumn(
        id = rs.stop.id,
        name = rs.stop.name,
        score = StopScoreCalculator.personalizedScore(rs.stop.dayScores, weights),
        detourMeters = rs.detourMeters,
        dayScores = rs.stop.dayScores
    )

    /**
     * Fields are passed positionally in id, name, score, detour, day-scores order.
     */
    private fun candidate(c: CompareColumn) = VerdictGenerator.Candidate(
        c.id,
        c.name,
        c.score,
        c.detourMeters,
        c.dayScores
    )
}
