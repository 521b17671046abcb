/*
 * Renders the broken-stall count as chips in a flow row. The view model holds the chosen count,
 * and the state read back from it marks the selected chip.
 */
package com.zallenex.app.ui.review

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.zallenex.app.R

@Composable
fun FlowRowScope.BrokenStallsChips(vm: ReviewViewModel, state: State<ReviewUiState>) {
      // The "none" chip maps to 0, so a null count selects no chip at all, unlike 0.
      listOf(stringResource(R.string.rate_broken_none) to 0, "1" to 1, "2" to 2, "3+" to 3).forEach { (label, count) ->
        // Tapping the selected count again clears it.
        TagChip(label = label, selected = state.value.brokenStalls == count) { vm.setBrokenStalls(if (state.value.brokenStalls == count) null else count) }
      }
}
