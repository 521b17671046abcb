package com.zallenex.app.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * One-shot, process-scoped handoff of a stop id whose detail should be opened.
 * [request] sets the id; the consumer observes [stopId] and calls [consume] to clear it.
 */
@Singleton
class PendingDetail @Inject constructor() {
    private val _stopId = MutableStateFlow<String?>(null)
    val stopId: StateFlow<String?> = _stopId
    /**
     * Setting an id equal to the current value emits nothing, so the same id is not re-sent until
     * consume clears it.
     */
    fun request(id: String) { _stopId.value = id }
    fun consume() { _stopId.value = null }
}
