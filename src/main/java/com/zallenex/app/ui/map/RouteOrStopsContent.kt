/*
 * Picks the sheet body: route results while a route is active, otherwise the stop list. Both
 * branches share the same stop-click callback.
 */
package com.zallenex.app.ui.map

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zallenex.app.ui.route.ResultsList
import com.zallenex.app.ui.route.RouteUiState
import com.zallenex.app.ui.route.RouteViewModel

@Composable
fun RouteOrStopsContent(
    inRoute: Boolean,
    onStopClick: (String) -> Unit,
    routeViewModel: RouteViewModel,
    onCompare: () -> Unit,
    routeState: State<RouteUiState>,
    mapState: State<MapUiState>,
) {
    if (inRoute) {
        Column(modifier = Modifier.padding(horizontal = 18.dp)) {
            // The compare callback stores the chosen pair in the route view model before it calls
            // onCompare, so the selection is already set when the comparison opens.
            ResultsList(routeState.value, onStopClick) { a, b ->
                routeViewModel.selectForCompare(a, b)
                onCompare()
            }
        }
    } else {
        StopList(mapState.value, onStopClick)
    }
}
