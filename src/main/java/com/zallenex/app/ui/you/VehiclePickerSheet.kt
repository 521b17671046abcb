/*
 * Shows a bottom sheet where the user picks a vehicle make and then a model from the lists in the
 * given state, with a search box and a manual-entry fallback. The sheet keeps no selection of its
 * own: each tap goes out through a callback, and the next step appears only once the caller passes
 * back a state with selectedMake set. The body is chosen in a fixed order: the manual form first,
 * then the spinner, then the error message, and only then the filterable list. The only local
 * state is the search text and the manual form's two fields.
 */
package com.zallenex.app.ui.you

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexType

@Composable
fun VehiclePickerSheet(
    state: VehiclePickerState,
    onSelectMake: (String) -> Unit,
    onSelectModel: (String) -> Unit,
    onBackToMakes: () -> Unit,
    onEnterManually: () -> Unit,
    onSaveManual: (make: String, model: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning before any remember call takes the sheet out of composition, so the search text is
    // dropped and reopening starts with an empty query.
    if (!state.visible) return
    // Keyed on selectedMake, so a change of step clears the search. Typing "cor" on the makes list
    // and then picking a make shows the full model list.
    var query by remember(state.selectedMake) { mutableStateOf("") }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = ZallenexColors.panel,
    ) {
        Column(Modifier.padding(horizontal = 18.dp).padding(bottom = 24.dp)) {
            // Header row with back button and title
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The back arrow appears only on the model step. Manual entry has no back action
                // here, so dismissing the sheet is the only way out of it.
                if (state.selectedMake != null && !state.manualEntry) {
                    IconButton(onClick = onBackToMakes) {
                        Text("←", color = ZallenexColors.graphite)
                    }
                }
                // The title follows the same order as the body: manual entry wins over the model
                // step, which wins over the make step.
                Eyebrow(
                    when {
                        state.manualEntry -> stringResource(R.string.you_vehicle)
                        state.selectedMake != null -> stringResource(R.string.vehicle_picker_model_title)
                        else -> stringResource(R.string.vehicle_picker_make_title)
                    }
                )
            }
            Spacer(Modifier.height(12.dp))

            if (state.manualEntry) {
                ManualEntry(onSaveManual)
                // Returning from the Column lambda skips the loading, error and list branches
                // below, while keeping the header.
                return@Column
            }

            // Loading is checked before error, so if both flags are set the spinner shows.
            if (state.loading) {
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 32.dp),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = ZallenexColors.amber,
                    )
                }
                return@Column
            }

            // The error view offers no retry, only the switch to manual entry.
            if (state.error) {
                Column {
                    Text(
                        stringResource(R.string.vehicle_picker_error),
                        style = ZallenexType.bodyMuted,
                    )
                    Spacer(Modifier.height(12.dp))
                    TextButton(onClick = onEnterManually) {
                        Text(
                            stringResource(R.string.vehicle_picker_fallback_enter),
                            color = ZallenexColors.amber,
                        )
                    }
                }
                return@Column
            }

            val items = if (state.selectedMake == null) state.makes else state.models
            // The match is a case-insensitive substring test, so "VOL" keeps both "Volvo" and
            // "Volkswagen". An empty query keeps every item, because every string contains "".
            val filtered = items.filter { it.contains(query, ignoreCase = true) }

            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = ZallenexType.body,
                placeholder = { Text(stringResource(R.string.vehicle_picker_search), style = ZallenexType.bodyMuted) },
                singleLine = true,
                colors = pickerFieldColors(),
            )
            Spacer(Modifier.height(8.dp))
            // The fixed height keeps the sheet from shrinking or growing as the filter changes the
            // number of rows.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().height(380.dp),
            ) {
                items(filtered) { name ->
                    Text(
                        name,
                        style = ZallenexType.body,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // selectedMake is read when the click happens, to choose which
                                // callback gets the name.
                                if (state.selectedMake == null) onSelectMake(name)
                                else onSelectModel(name)
                            }
                            .padding(vertical = 14.dp),
                    )
                    HorizontalDivider(thickness = 1.dp, color = ZallenexColors.hairline)
                }
                // This button sits after the rows rather than among them, so it stays reachable
                // even when the filter matches nothing.
                item {
                    TextButton(
                        onClick = onEnterManually,
                        modifier = Modifier.padding(top = 8.dp),
                    ) {
                        Text(
                            stringResource(R.string.vehicle_picker_fallback_enter),
                            color = ZallenexColors.amber,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Collects a free-text make and model and hands both, untrimmed, to onSave. Only the make must be
 * non-blank, so the model may be empty.
 */
@Composable
private fun ManualEntry(onSave: (String, String) -> Unit) {
    // These unkeyed values last only while the form stays in composition. Leaving manual entry or
    // hiding the sheet clears them.
    var make by remember { mutableStateOf("") }
    var model by remember { mutableStateOf("") }
    Column {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedTextField(
                value = make,
                onValueChange = { make = it },
                modifier = Modifier.weight(1f),
                textStyle = ZallenexType.body,
                label = { Text(stringResource(R.string.you_vehicle_make)) },
                singleLine = true,
                colors = pickerFieldColors(),
            )
            OutlinedTextField(
                value = model,
                onValueChange = { model = it },
                modifier = Modifier.weight(1f),
                textStyle = ZallenexType.body,
                label = { Text(stringResource(R.string.you_vehicle_model)) },
                singleLine = true,
                colors = pickerFieldColors(),
            )
        }
        Spacer(Modifier.height(16.dp))
        PrimaryButton(
            stringResource(R.string.vehicle_save),
            enabled = make.isNotBlank(),
            onClick = { onSave(make, model) },
        )
    }
}

/**
 * Gives the search field and both manual fields the same colours. The border is the same whether
 * focused or not, so focus shows only through the label colour.
 */
@Composable
private fun pickerFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    cursorColor = ZallenexColors.amber,
    focusedContainerColor = ZallenexColors.raised,
    unfocusedContainerColor = ZallenexColors.raised,
    focusedBorderColor = ZallenexColors.hairline,
    unfocusedBorderColor = ZallenexColors.hairline,
    focusedLabelColor = ZallenexColors.textMuted,
    unfocusedLabelColor = ZallenexColors.textFaint,
)
