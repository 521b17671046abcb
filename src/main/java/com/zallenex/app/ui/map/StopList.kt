/*
 * Shows the ranked stops from a MapUiState as a list, or a single centred message when there is
 * nothing to list. The message has a fixed order of priority: not configured, then zoomed out,
 * then loading, then empty. Only when none of these applies are the stops listed, in a
 * fixed-height lazy column. Each row shows the score and a one-line summary built from the stop's
 * fields, and a tap passes that stop to onStopClick.
 */
package com.zallenex.app.ui.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexType

/** The ranked stops in view, best first, or the reason there are none. */
@Composable
fun StopList(state: MapUiState, onStopClick: (String) -> Unit) {
    // The first branch that matches wins. For example, an unconfigured map that is also zoomed out
    // shows the not-configured text. Loading while stops are already present matches no branch, so
    // the current list stays on screen.
    val message = when {
        !state.isConfigured -> R.string.map_not_configured
        state.zoomedOut -> R.string.map_zoomed_out
        state.stops.isEmpty() && state.loading -> R.string.map_loading
        state.stops.isEmpty() -> R.string.map_empty
        else -> null
    }
    Column(Modifier.padding(horizontal = 18.dp)) {
        Eyebrow(stringResource(R.string.map_stops_title))
        // This sits before the message check, so the hidden-by-filters caption shows even above
        // the empty or zoomed-out text.
        if (state.hiddenCount > 0) {
            Text(
                stringResource(R.string.filter_hidden, state.hiddenCount),
                style = ZallenexType.caption,
            )
        }
        Spacer(Modifier.height(8.dp))
        if (message != null) {
            Box(
                Modifier.fillMaxWidth().padding(vertical = 24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(message), style = ZallenexType.bodyMuted)
            }
            // Leaves only the Column lambda, so the lazy list below is never composed while a
            // message is showing.
            return@Column
        }
        val stops = state.stops
        // The fixed 420 dp height gives the lazy list a bounded size, so it scrolls inside itself
        // instead of growing to fit all its rows.
        LazyColumn(Modifier.fillMaxWidth().height(420.dp)) {
            // The key lambda maps each entry to its stop id. Lazy lists require unique keys, so
            // the same stop id must not appear twice in stops.
            items(
                count = stops.size,
                key = StopKeyLookup({ _, ui -> ui.stop.id }, stops),
                contentType = StopItemCheck(stops),
            ) { index -> StopRow(stops[index], StopClickAction(onStopClick, stops[index])) }
        }
    }
}

/**
 * One tappable row: the score column, followed by the name and a caption of facts, laid out left
 * to right.
 */
@Composable
private fun StopRow(ui: UiStop, onClick: () -> Unit) {
    // Because clickable comes before padding, the vertical padding is part of the tap area.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Unenriched stops have no amenity scores yet, so they show a dash like their map chip.
        Text(
            if (ui.enriched) "${ui.score}" else "–",
            modifier = Modifier.widthIn(min = 40.dp),
            style = ZallenexType.numeral.copy(
                color = if (ui.compatible) ZallenexColors.amber else ZallenexColors.textFaint,
            ),
        )
        Spacer(Modifier.width(12.dp))
        // The weight takes whatever width is left after the 40 dp score and the spacer, and
        // maxLines cuts long names to one line.
        Column(Modifier.weight(1f)) {
            Text(ui.stop.name, style = ZallenexType.cardTitle, maxLines = 1)
            // Null fields add nothing, and the rest are joined with " · ". For example, 150 kW,
            // network N and an adapter give "150 kW · N · " followed by the via-adapter text. A
            // compatible stop with no power and no network gives an empty caption.
            val meta = buildList {
                ui.stop.maxPowerKw?.let { add("$it kW") }
                ui.stop.network?.let { add(it) }
                if (ui.viaAdapter) add(stringResource(R.string.via_adapter))
                // Only stops that are not compatible get this warning, which matches the faint
                // score colour above.
                if (!ui.compatible) add(stringResource(R.string.no_compatible_plug_long))
            }.joinToString(" · ")
            Text(meta, style = ZallenexType.caption, maxLines = 1)
        }
    }
}
