/*
 * Collects a stream of pending stop ids and opens the detail view for each non-null one.
 */
package com.zallenex.app.ui.map

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class DetailStopCollector(
    private val viewModel: MapViewModel,
    private val detailStopId: MutableState<String?>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Null values are skipped, and the detail state is set before the view model's pending
        // stop is consumed.
        if (value != null) {
            detailStopId.value = value
            viewModel.consumePendingStop()
        }
    }
}
