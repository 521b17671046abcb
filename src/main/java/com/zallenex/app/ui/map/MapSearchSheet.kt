/*
 * A stateless place-search sheet: it draws the query, results and busy flag it is given, and
 * reports edits, picks and dismissal back through callbacks without keeping any state of its own.
 * Each keystroke goes out through onQueryChange, and the field shows the new text only after the
 * caller passes the updated query back in. While searching is true, a spinner sits above the list,
 * and the current results stay visible and tappable. Choosing a row only calls onChoose; the sheet
 * never closes itself.
 */
package com.zallenex.app.ui.map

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.data.routing.GeoPlace
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexType

/**
 * Place-search bottom sheet: a query field, a progress indicator while searching,
 * and the list of matching places.
 */
@Composable
fun MapSearchSheet(
    query: String,
    results: List<GeoPlace>,
    searching: Boolean,
    onQueryChange: (String) -> Unit,
    onChoose: (GeoPlace) -> Unit,
    onDismiss: () -> Unit
) {
    // onDismiss is the only way out; the sheet stays on screen for as long as the caller keeps
    // composing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = ZallenexColors.panel
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 18.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Eyebrow(stringResource(R.string.search_title))

            Spacer(Modifier.height(10.dp))

            // The field is controlled: onValueChange hands the raw text upward, so if the caller
            // drops an edit, the field keeps showing the old query. With singleLine set, Enter
            // does not insert a newline.
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.search_hint)) },
                singleLine = true,
                textStyle = ZallenexType.body,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = ZallenexColors.amber,
                    unfocusedBorderColor = ZallenexColors.hairline,
                    focusedContainerColor = ZallenexColors.raised,
                    unfocusedContainerColor = ZallenexColors.raised,
                    cursorColor = ZallenexColors.amber
                )
            )

            Spacer(Modifier.height(8.dp))

            // The spinner is shown in addition to the list, not in place of it, so while searching
            // it pushes the list down by about 56dp (24dp indicator plus 16dp padding above and
            // below).
            if (searching) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = ZallenexColors.amber
                    )
                }
            }

            // The fixed 320dp height keeps the sheet the same size for any number of results; an
            // empty result list leaves a blank area of that height.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(320.dp)
            ) {
                // No key is given, so rows are tracked by position; a new result list reuses row
                // slots by index.
                items(results) { place ->
                    Button(
                        onClick = { onChoose(place) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = ZallenexColors.raised,
                            contentColor = ZallenexColors.ink
                        )
                    ) {
                        Column(horizontalAlignment = Alignment.Start) {
                            Text(place.label, style = ZallenexType.body, color = ZallenexColors.ink)
                            // lat and lon are passed as format arguments in that order, so the
                            // map_coordinates resource decides precision and layout.
                            Text(
                                stringResource(R.string.map_coordinates, place.lat, place.lon),
                                style = ZallenexType.caption,
                                color = ZallenexColors.hairline
                            )
                        }
                    }
                }
            }
        }
    }
}
