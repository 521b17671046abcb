/*
 * Shows one chip per quick tag in a flow row. A chip is selected when its id is in the state's
 * tags.
 */
package com.zallenex.app.ui.review

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.zallenex.app.data.reviews.QUICK_TAGS

@Composable
fun FlowRowScope.QuickTagChips(vm: ReviewViewModel, state: State<ReviewUiState>) {
      QUICK_TAGS.forEach { tag ->
        TagChip(label = tag.label, selected = tag.id in state.value.tags) { vm.toggleTag(tag.id) }
      }
}
