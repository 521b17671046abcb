/*
 * Collapses the bottom sheet to its partial height whenever the user starts panning the map.
 */
package com.zallenex.app.ui.map

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.gestures.MoveGestureDetector
import org.maplibre.android.maps.MapLibreMap

class MapMoveListener(
    private val sheetScope: CoroutineScope,
    private val bottomSheetState: SheetState,
) : MapLibreMap.OnMoveListener {
    override fun onMoveBegin(detector: MoveGestureDetector) {
        // partialExpand is a suspend function and this callback is not, so the call runs in a
        // coroutine launched on sheetScope.
        sheetScope.launch { bottomSheetState.partialExpand() }
    }

    /**
     * Only the start of a move matters; moves in progress and ending moves do nothing.
     */
    override fun onMove(detector: MoveGestureDetector) = Unit

    override fun onMoveEnd(detector: MoveGestureDetector) = Unit
}
