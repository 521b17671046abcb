/*
 * Builds a loading placeholder for a column: a large square block on the left, then two stacked
 * bars of falling width.
 */
package com.zallenex.app.ui.stopdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zallenex.app.ui.components.SkeletonBlock

/** Skeleton placeholder shown inside the stop detail panel card while content loads. */
object ComposableSingletonsStopDetailScreen {
    /**
     * Because it is a ColumnScope extension, it can only run inside a Column's content, where it
     * adds one Row.
     */
    internal val scoreCardSkeleton: @Composable ColumnScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SkeletonBlock(modifier = Modifier.width(120.dp), height = 120.dp, radius = 999.dp)
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1.0f) gives this column whatever row width is left after the 120.dp block and
            // the 16.dp spacer.
            Column(modifier = Modifier.weight(1.0f)) {
                SkeletonBlock(modifier = Modifier.width(150.dp), height = 18.dp)
                Spacer(modifier = Modifier.height(10.dp))
                SkeletonBlock(modifier = Modifier.width(100.dp), height = 14.dp)
            }
        }
    }
}
