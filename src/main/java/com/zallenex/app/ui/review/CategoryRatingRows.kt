/*
 * Lays out score categories as rows, each a label beside a dot rating control. Ratings are read
 * from the review state, and taps go to the view model per category.
 */
package com.zallenex.app.ui.review

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.ui.theme.ZallenexType

@Composable
fun ColumnScope.CategoryRatingRows(state: State<ReviewUiState>, vm: ReviewViewModel) {
      // With showAll off, only the suggested categories appear, in their given order.
      val cats = if (state.value.showAll) ScoreCategory.entries else state.value.suggested
      cats.forEachIndexed { i, cat ->
        if (i > 0) Spacer(Modifier.height(14.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text(cat.label, style = ZallenexType.body, modifier = Modifier.weight(1f))
          Spacer(Modifier.width(8.dp))
          // An unrated category shows zero dots.
          RatingDots(rating = state.value.ratings[cat] ?: 0, onRate = { vm.setRating(cat, it) })
        }
      }
}
