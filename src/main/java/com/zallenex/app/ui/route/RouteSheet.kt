/*
 * Shows the route flow in a bottom sheet, switching between a spinner, a destination search and a
 * ranked list of stops according to the passed RouteUiState. The caller owns all route data and
 * learns of every action only through the callbacks: typing, picking a suggestion, opening a stop,
 * comparing two stops and dismissing. The one piece of state held here is the results list's
 * comparison selection, which holds at most two stop ids. Once exactly two are picked, a compare
 * button resolves them back to full results and passes both to onCompare.
 */
package com.zallenex.app.ui.route

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.data.routing.GeoPlace
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType

/**
 * Route search and results, shown as a modal bottom sheet.
 *
 * Shows a spinner while a route is being computed, the ranked stops along the route
 * once there are results, and the destination search otherwise.
 */
@Composable
fun RouteSheet(
    state: RouteUiState,
    onQueryChange: (String) -> Unit,
    onChoose: (GeoPlace) -> Unit,
    onStopClick: (String) -> Unit,
    onCompare: (RouteResultStop, RouteResultStop) -> Unit,
    onDismiss: () -> Unit,
) {
    // Closing the sheet only calls onDismiss, so whether it stays on screen depends on the caller.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = ZallenexColors.panel) {
        Column(
            Modifier
                .padding(horizontal = 18.dp)
                .padding(bottom = 24.dp),
        ) {
            // Branch order matters: routing wins even if old results exist, and non-empty results
            // hide the search field until the caller clears them.
            when {
                state.routing -> Row(
                    Modifier.fillMaxWidth().padding(vertical = 40.dp),
                    horizontalArrangement = Arrangement.Center,
                ) { CircularProgressIndicator(Modifier.size(28.dp), color = ZallenexColors.amber) }

                state.results.isNotEmpty() -> ResultsList(state, onStopClick, onCompare)

                else -> SearchEntry(state, onQueryChange, onChoose)
            }
        }
    }
}

/**
 * Emits its children straight into the caller's Column, so it has no layout of its own.
 */
@Composable
private fun SearchEntry(
    state: RouteUiState,
    onQueryChange: (String) -> Unit,
    onChoose: (GeoPlace) -> Unit,
) {
    Eyebrow(stringResource(R.string.route_title))
    Spacer(Modifier.height(4.dp))
    Text(stringResource(R.string.route_from_here), style = ZallenexType.caption)
    Spacer(Modifier.height(12.dp))

    // The field is controlled: it shows state.query, and each keystroke only reaches the screen
    // after the caller updates that value through onQueryChange.
    OutlinedTextField(
        value = state.query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = {
            Text(stringResource(R.string.route_search_hint), color = ZallenexColors.textFaint)
        },
        singleLine = true,
        textStyle = ZallenexType.body,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = ZallenexColors.raised,
            unfocusedContainerColor = ZallenexColors.raised,
            cursorColor = ZallenexColors.amber,
            focusedBorderColor = ZallenexColors.amber,
            unfocusedBorderColor = ZallenexColors.hairline,
        ),
    )

    // The spacer sits inside let, so no gap is left when there is no error.
    state.error?.let {
        Spacer(Modifier.height(8.dp))
        Text(it, style = ZallenexType.caption.copy(color = ZallenexColors.bad))
    }

    Spacer(Modifier.height(8.dp))
    // A fixed height keeps the sheet the same size however many suggestions arrive; an empty list
    // leaves a blank area.
    LazyColumn(Modifier.fillMaxWidth().height(320.dp)) {
        // Tapping a row hands the whole GeoPlace to onChoose, not just its name.
        items(state.suggestions) { p ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { onChoose(p) }
                    .padding(vertical = 12.dp),
            ) {
                Text(p.name, style = ZallenexType.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
                p.subtitle?.let {
                    Text(
                        it,
                        style = ZallenexType.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * The comparison selection lives in remember, not in RouteUiState, so it is lost whenever this
 * list leaves composition, for example while the routing spinner replaces it.
 */
@Composable
fun ResultsList(
    state: RouteUiState,
    onStopClick: (String) -> Unit,
    onCompare: (RouteResultStop, RouteResultStop) -> Unit,
) {
    // Ids of the stops the user picked for comparison.
    var selected by remember { mutableStateOf(listOf<String>()) }
    // Rebuilt on each recomposition so the compare button always resolves ids against the current
    // results.
    val byId = state.results.associateBy { it.routeStop.stop.id }

    Row(verticalAlignment = Alignment.CenterVertically) {
        Eyebrow(
            stringResource(R.string.route_stops_along, state.results.size),
            Modifier.weight(1f),
        )
        // Until exactly two stops are picked, the header shows the hint instead of the selected
        // label.
        if (selected.size == 2) {
            Text(
                stringResource(R.string.compare_selected),
                style = ZallenexType.eyebrow.copy(color = ZallenexColors.amber),
            )
        } else {
            Text(stringResource(R.string.compare_hint), style = ZallenexType.caption)
        }
    }
    if (selected.size == 2) {
        Spacer(Modifier.height(10.dp))
        // If results changed and a kept id no longer matches a stop, the click does nothing rather
        // than comparing a stale stop.
        PrimaryButton(stringResource(R.string.compare_action), onClick = {
            val a = byId[selected[0]] ?: return@PrimaryButton
            val b = byId[selected[1]] ?: return@PrimaryButton
            onCompare(a, b)
        })
    }
    Spacer(Modifier.height(8.dp))

    LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
        // Rows are keyed by stop id, so ids must be unique within results; index 0 counts as best,
        // so the order of state.results decides which row may carry the badge.
        itemsIndexed(state.results, key = { _, r -> r.routeStop.stop.id }) { index, r ->
            val best = index == 0
            // The toggle removes an already picked id, otherwise appends it and keeps the last
            // two. With [A, B] picked, tapping C gives [B, C], and tapping B then gives [C].
            ResultRow(
                r = r,
                best = best,
                selected = r.routeStop.stop.id in selected,
                onToggleSelect = {
                    selected = if (r.routeStop.stop.id in selected) selected - r.routeStop.stop.id
                    else (selected + r.routeStop.stop.id).takeLast(2)
                },
                onClick = { onStopClick(r.routeStop.stop.id) },
            )
        }
    }
}

/**
 * Has two separate tap targets: the circle toggles comparison, and the name column opens the stop;
 * the score and badge do not respond to taps.
 */
@Composable
private fun ResultRow(
    r: RouteResultStop,
    best: Boolean,
    selected: Boolean,
    onToggleSelect: () -> Unit,
    onClick: () -> Unit,
) {
    // Resolved here because stringResource is composable and cannot be called inside the semantics
    // block.
    val selectDesc = stringResource(
        if (selected) R.string.a11y_compare_selected else R.string.a11y_compare_select,
    )
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Compare toggle: filled amber when picked.
        Box(
            Modifier
                .size(22.dp)
                .clip(ZallenexShapes.pill)
                .background(if (selected) ZallenexColors.amber else ZallenexColors.raised)
                .border(
                    1.dp,
                    if (selected) ZallenexColors.amber else ZallenexColors.hairline,
                    ZallenexShapes.pill,
                )
                .clickable(onClick = onToggleSelect)
                .semantics { contentDescription = selectDesc },
        )
        Spacer(Modifier.width(12.dp))
        // The score is printed as is, at 1.4 times the numeral font size.
        Text(
            "${r.score}",
            style = ZallenexType.heroNumeral.copy(fontSize = ZallenexType.numeral.fontSize * 1.4),
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f).clickable(onClick = onClick)) {
            Text(r.routeStop.stop.name, style = ZallenexType.cardTitle, maxLines = 1)
            // Power appears only when known, and the detour is meters shown as kilometers to one
            // decimal in the default locale. For example, 150 kW and 2340 m give "150 kW · "
            // followed by route_detour filled with "2.3".
            val line = buildList {
                r.routeStop.stop.maxPowerKw?.let { add("$it kW") }
                add(
                    stringResource(
                        R.string.route_detour,
                        "%.1f".format(r.routeStop.detourMeters / 1000.0),
                    ),
                )
            }.joinToString(" · ")
            Text(line, style = ZallenexType.caption, maxLines = 1)
        }
        // The badge needs both conditions, so if the first stop is incompatible no row shows it.
        if (best && r.compatible) {
            Text(
                stringResource(R.string.best_for_you),
                style = ZallenexType.eyebrow.copy(color = ZallenexColors.amber),
                modifier = Modifier
                    .clip(ZallenexShapes.pill)
                    .background(ZallenexColors.amberSoft)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
        }
    }
}
