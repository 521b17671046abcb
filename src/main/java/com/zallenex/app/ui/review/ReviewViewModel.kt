/*
 * Backs the review screen for one charger stop. It reads the stop id from saved navigation state
 * and loads charger details once to fill in the stop name and suggested categories. It then
 * collects ratings, tags, comment, visit flags and photo in one StateFlow. Submitting uploads the
 * optional photo first, then sends the review, and reports the outcome through a callback or a
 * failure flag.
 */
package com.zallenex.app.ui.review

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zallenex.app.data.chargers.ChargerDetailDto
import com.zallenex.app.data.chargers.ChargersRepository
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.reviews.ReviewsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.ZoneId
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive

@HiltViewModel
class ReviewViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val chargersRepo: ChargersRepository,
    private val reviewsRepo: ReviewsRepository,
) : ViewModel() {
    /**
     * checkNotNull throws during construction if the navigation arguments carry no "stopId".
     */
    private val stopId: String = checkNotNull(savedStateHandle["stopId"])
    private val _state = MutableStateFlow(ReviewUiState())
    val state: StateFlow<ReviewUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed detail lookup becomes null, so the screen keeps its default name and
            // suggestions instead of failing.
            val detail = runCatching { chargersRepo.chargerDetail(stopId) }.getOrNull()
            val name = detail?.charger?.get("name")?.jsonPrimitive?.content
            _state.value = _state.value.copy(
                stopName = name ?: _state.value.stopName,
                suggested = suggestedCategories(detail),
            )
        }
    }

    /** Suggest the three categories with the lowest existing confidence. */
    private fun suggestedCategories(detail: ChargerDetailDto?): List<ScoreCategory> {
        // Without scores, the current suggestions are kept.
        val scores = detail?.scores ?: return _state.value.suggested
        // Categories absent from scores count as 0.0 confidence and sort first. For example,
        // confidences 0.9, absent, 0.4 and 0.7 yield absent, 0.4, 0.7. The sort is stable, so ties
        // keep entry order.
        return ScoreCategory.entries.sortedBy { scores[it.id]?.confidence ?: 0.0 }.take(3)
    }

    fun toggleShowAll() { _state.value = _state.value.copy(showAll = !_state.value.showAll) }

    fun setRating(cat: ScoreCategory, value: Int) {
        val m = _state.value.ratings.toMutableMap()
        // Choosing the value already set clears that category's rating, so each category is either
        // unrated or holds one value.
        if (m[cat] == value) m.remove(cat) else m[cat] = value
        _state.value = _state.value.copy(ratings = m)
    }

    fun toggleTag(id: String) {
        val t = _state.value.tags
        _state.value = _state.value.copy(tags = if (id in t) t - id else t + id)
    }

    /**
     * Input longer than 280 characters is ignored whole, and the previous comment stays.
     */
    fun setComment(s: String) { if (s.length <= 280) _state.value = _state.value.copy(comment = s) }
    fun setNight(v: Boolean) { _state.value = _state.value.copy(atNight = v) }
    fun setPets(v: Boolean) { _state.value = _state.value.copy(withPets = v) }
    fun setKids(v: Boolean) { _state.value = _state.value.copy(withKids = v) }
    fun setWorked(v: Boolean?) { _state.value = _state.value.copy(worked = v) }
    fun setBrokenStalls(v: Int?) { _state.value = _state.value.copy(brokenStalls = v) }
    fun setPhoto(uri: Uri?) { _state.value = _state.value.copy(photoUri = uri) }

    fun submit(onDone: () -> Unit) {
        val s = _state.value
        // Blocks a second submission while one is in flight, and blocks input that canSubmit
        // rejects.
        if (s.submitting || !s.canSubmit) return
        _state.value = s.copy(submitting = true, submitFailed = false)
        viewModelScope.launch {
            // Upload the optional photo first; a null path is simply omitted.
            val photoPaths = buildList {
                // If the upload returns null, the review is still sent with no photo path.
                s.photoUri?.let { reviewsRepo.uploadPhoto(it)?.let(::add) }
            }
            // The visit time is today in that zone at 22:00 when atNight is set, else at 12:00,
            // sent as a UTC instant string.
            val pickedNow = ZonedDateTime.now(ZoneId.of("America/Los_Angeles"))
                .withHour(if (s.atNight) 22 else 12).withMinute(0).withSecond(0).withNano(0)
            val result = reviewsRepo.submit(
                chargerId = stopId,
                visitedAtIso = pickedNow.toInstant().toString(),
                withPets = s.withPets, withKids = s.withKids,
                comment = s.comment, ratings = s.ratings, tagIds = s.tags.toList(),
                photoPaths = photoPaths, worked = s.worked, brokenStalls = s.brokenStalls,
            )
            // onDone runs only on success. A failure keeps the form contents so the user can
            // retry.
            if (result.isSuccess) {
                _state.value = _state.value.copy(submitting = false)
                onDone()
            } else {
                _state.value = _state.value.copy(submitting = false, submitFailed = true)
            }
        }
    }
}
