/*
 * Builds the profile screen from several view-model flows: prefs, saved and recent stops, auth
 * state, auth message and vehicle picker state. Every pill, switch and button calls a view-model
 * setter, and the screen redraws from what the flows emit next. Prefs start as a default UserPrefs
 * until the flow emits. The vehicle picker sheet is composed after the scrolling column, and its
 * picker state decides what it shows.
 */
package com.zallenex.app.ui.you

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zallenex.app.R
import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.SavedStop
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.components.SecondaryButton
import com.zallenex.app.ui.components.ZallenexSwitch
import com.zallenex.app.ui.onboarding.WeightLevel
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType

/**
 * The driver's profile: account, vehicle and plug, adapters, networks, weights and context, the
 * sample-score preview, and saved and recent stops. Opening a stop hands it to the map through
 * [onSignIn], which leaves for the map tab.
 */
@Composable
fun YouScreen(onSignIn: () -> Unit, vm: YouViewModel = hiltViewModel()) {
    // The State object is kept, not just its value, because it is handed to the remembered
    // NetworkPills. A snapshot taken at first composition would go stale there.
    val prefsState = vm.prefs.collectAsState(initial = UserPrefs())
    val prefs = prefsState.value
    val saved by vm.savedStops.collectAsState(initial = emptyList())
    val recent by vm.recentStops.collectAsState(initial = emptyList())
    val auth by vm.authState.collectAsState()
    val authMessage by vm.authMessage.collectAsState()
    val picker by vm.picker.collectAsState()
    // Created once per view model and reused across recompositions, reading prefs through
    // prefsState.
    val networkPills = remember(vm) { NetworkPills(vm, prefsState) }
    // openSaved runs before onSignIn, so the view model has the chosen id before the screen is
    // left.
    val open: (SavedStop) -> Unit = { vm.openSaved(it.id); onSignIn() }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(stringResource(R.string.you_title), style = ZallenexType.screenTitle)

        Eyebrow(stringResource(R.string.you_account))
        PanelCard {
            // A signed-in account with a null email shows the text with an empty string in its
            // place.
            if (auth.signedIn) {
                Text(
                    stringResource(R.string.you_signed_in_as, auth.email.orEmpty()),
                    style = ZallenexType.body,
                )
                Spacer(Modifier.height(8.dp))
                SecondaryButton(stringResource(R.string.you_sign_out), onClick = vm::signOut)
            } else {
                // The anonymous note appears only when not signed in. The sign-in button shows
                // whether or not the session is anonymous.
                if (auth.anonymous) Text(
                    stringResource(R.string.you_anonymous),
                    style = ZallenexType.bodyMuted,
                )
                Spacer(Modifier.height(8.dp))
                PrimaryButton(
                    stringResource(R.string.you_sign_in_google),
                    onClick = vm::signInWithGoogle,
                )
            }
            // The auth message shows in both branches, below whichever controls are present.
            authMessage?.let {
                Text(it, style = ZallenexType.caption.copy(color = ZallenexColors.bad))
            }
        }

        Eyebrow(stringResource(R.string.you_vehicle))
        PanelCard {
            // A blank make shows the none text. Otherwise the make and model are joined and
            // trimmed, so make "A" with a blank model shows "A".
            Text(
                if (prefs.vehicleMake.isBlank()) stringResource(R.string.you_vehicle_none)
                else "${prefs.vehicleMake} ${prefs.vehicleModel}".trim(),
                style = ZallenexType.cardTitle,
            )
            Spacer(Modifier.height(8.dp))
            SecondaryButton(stringResource(R.string.you_vehicle_choose), onClick = vm::openPicker)
        }
        Eyebrow(stringResource(R.string.you_plug))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One pill per connector, labelled with its id. Selection is equality with
            // vehiclePlug, and tapping the selected pill sets the same plug again, so a plug
            // cannot be cleared here.
            Connector.entries.forEach { plug ->
                SelectPill(plug.id, prefs.vehiclePlug == plug) { vm.setVehiclePlug(plug) }
            }
        }
        Eyebrow(stringResource(R.string.you_adapters))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                AdapterLevel.Level2 to R.string.you_adapter_l2,
                AdapterLevel.Level3 to R.string.you_adapter_l3,
            ).forEach { (level, label) ->
                val on = level in prefs.adapters
                // The pill passes the opposite of the current state, so each tap adds or removes
                // that adapter level.
                SelectPill(stringResource(label), on) { vm.setAdapter(level, !on) }
            }
        }
        Eyebrow(stringResource(R.string.you_networks))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            with(networkPills) { invoke() }
        }

        Eyebrow(stringResource(R.string.you_context))
        // Pets and Kids read their own flags, and every other context category reads
        // needsAccessibility.
        ScoreCategory.contextCategories.forEach { cat ->
            val on = when (cat) {
                ScoreCategory.Pets -> prefs.travelsWithPets
                ScoreCategory.Kids -> prefs.travelsWithKids
                else -> prefs.needsAccessibility
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(cat.label, style = ZallenexType.body, modifier = Modifier.weight(1f))
                ZallenexSwitch(checked = on, onCheckedChange = { vm.setContextToggle(cat, it) })
            }
        }

        Eyebrow(stringResource(R.string.you_weights))
        // The sample score is recomputed on each recomposition from the current prefs, so it
        // follows every weight or context change.
        Text(
            stringResource(R.string.you_sample, vm.sampleScore(prefs)),
            style = ZallenexType.cardTitle.copy(color = ZallenexColors.amber),
        )
        // A category with no stored weight uses its default. A weight that matches no level leaves
        // all three pills unselected, while the label still shows the number.
        ScoreCategory.entries.forEach { cat ->
            val weight = prefs.weights[cat] ?: cat.defaultWeight
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    "${cat.label} ×$weight",
                    style = ZallenexType.body,
                    modifier = Modifier.weight(1f),
                )
                WeightLevel.entries.forEach { level ->
                    val label = when (level) {
                        WeightLevel.Low -> R.string.weight_low
                        WeightLevel.Medium -> R.string.weight_medium
                        WeightLevel.High -> R.string.weight_high
                    }
                    SelectPill(stringResource(label), weight == level.weight) {
                        vm.setWeight(cat, level.weight)
                    }
                }
            }
        }

        // Saved stops get an unsave pill, and recent stops pass null and get none.
        StopsSection(stringResource(R.string.you_saved), saved, open, onUnsave = vm::unsave)
        StopsSection(stringResource(R.string.you_recent), recent, open, onUnsave = null)
    }

    // Composed outside the scrolling column, so the sheet does not scroll with the profile.
    VehiclePickerSheet(
        state = picker,
        onSelectMake = vm::selectMake,
        onSelectModel = vm::selectModel,
        onBackToMakes = vm::backToMakes,
        onEnterManually = vm::enterManually,
        onSaveManual = vm::saveManual,
        onDismiss = vm::closePicker,
    )
}

/**
 * A titled list of stops, or the none text when the list is empty. Tapping a name opens that stop.
 * An unsave pill, never shown as selected, appears only when onUnsave is given.
 */
@Composable
private fun StopsSection(
    title: String,
    stops: List<SavedStop>,
    onOpen: (SavedStop) -> Unit,
    onUnsave: ((SavedStop) -> Unit)?,
) {
    Eyebrow(title)
    if (stops.isEmpty()) {
        Text(stringResource(R.string.you_none), style = ZallenexType.bodyMuted)
        // Returning early skips the card, so an empty list shows only the title and the none text.
        return
    }
    PanelCard {
        stops.forEach { stop ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stop.name,
                    style = ZallenexType.body,
                    modifier = Modifier
                        .weight(1f)
                        .clickable { onOpen(stop) }
                        .padding(vertical = 10.dp),
                )
                onUnsave?.let {
                    SelectPill(stringResource(R.string.you_unsave), false) { it(stop) }
                }
            }
        }
    }
}

/** A toggle pill: amber when selected. */
@Composable
fun SelectPill(label: String, selected: Boolean, onClick: () -> Unit) {
    // Selected pills get the soft amber fill, an amber border and amber text. The others get the
    // panel fill, a hairline border and primary text. Clipping before the background keeps the
    // fill inside the pill shape, and clickable before padding makes the padded area tappable.
    Text(
        label,
        modifier = Modifier
            .clip(ZallenexShapes.pill)
            .background(if (selected) ZallenexColors.amberSoft else ZallenexColors.panel)
            .border(
                1.dp,
                if (selected) ZallenexColors.amber else ZallenexColors.hairline,
                ZallenexShapes.pill,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        style = ZallenexType.caption.copy(
            color = if (selected) ZallenexColors.amber else ZallenexColors.textPrimary,
        ),
    )
}
