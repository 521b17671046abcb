package com.zallenex.app.ui.stopdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.SkeletonBlock

// Loading placeholder: a row of pill-shaped blocks, a panel card and two
// full-width placeholder blocks.
@Composable
private fun StopDetailSkeleton() {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .padding(bottom = 24.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
            repeat(3) {
                // 999.dp is far more than half of the 44.dp height, so the corners meet and each
                // block gets fully rounded pill ends.
                SkeletonBlock(modifier = Modifier.weight(1f), height = 44.dp, radius = 999.dp)
            }
        }
        Spacer(Modifier.height(26.dp))
        PanelCard {
            repeat(2) { row ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Takes whatever width is left after the fixed 100.dp block.
                    SkeletonBlock(modifier = Modifier.weight(1f), height = 18.dp, radius = 6.dp)
                    SkeletonBlock(modifier = Modifier.width(100.dp), height = 24.dp, radius = 12.dp)
                }
                // The divider goes only between the two rows, never after the last one.
                if (row == 0) {
                    Spacer(Modifier.height(12.dp))
                    SkeletonBlock(modifier = Modifier.fillMaxWidth(), height = 1.dp, radius = 0.dp)
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        repeat(2) {
            SkeletonBlock(modifier = Modifier.fillMaxWidth(), height = 84.dp, radius = 18.dp)
            // A spacer follows every block, including the last, so 12.dp is added before the 24.dp
            // bottom padding.
            Spacer(Modifier.height(12.dp))
        }
    }
}
