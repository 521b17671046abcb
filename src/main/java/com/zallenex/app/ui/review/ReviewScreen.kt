/*
 * Renders the review form from the view model's state flow. Every control calls a view-model
 * setter, and the form redraws from the state that comes back, so the screen holds none of the
 * values itself. A photo comes from the system content picker and is kept only when the picker
 * returns a URI. The submit button hands onBack to submit, and it stays disabled until canSubmit
 * is true and no send is running.
 */
package com.zallenex.app.ui.review

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zallenex.app.R
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.components.SecondaryButton
import com.zallenex.app.ui.components.ZallenexSwitch
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType
import com.zallenex.app.ui.you.SelectPill

/** The review form for the stop in the route's stopId; a sent review goes back. */
@Composable
fun ReviewScreen(onBack: () -> Unit, vm: ReviewViewModel = hiltViewModel()) {
    // The State object itself, not just its value, goes to the category, quick-tag and
    // broken-stall helpers, so those helpers read the value themselves.
    val state = vm.state.collectAsState()
    val s = state.value
    // The launcher has to be registered during composition. GetContent gives null when the user
    // cancels, and that case is ignored so any earlier photo stays.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) vm.setPhoto(uri)
    }
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.rate_title, s.stopName),
                style = ZallenexType.screenTitle,
                modifier = Modifier.weight(1f),
            )
            SecondaryButton(stringResource(R.string.back), onClick = onBack)
        }
        Spacer(Modifier.height(16.dp))
        Eyebrow(stringResource(R.string.rate_how))
        Spacer(Modifier.height(8.dp))
        PanelCard { CategoryRatingRows(state, vm) }
        // The link shows only while showAll is false, so from this screen it can only turn
        // show-all on.
        if (!s.showAll) {
            Text(
                stringResource(R.string.rate_show_all),
                style = ZallenexType.caption.copy(color = ZallenexColors.amber),
                modifier = Modifier.clickable { vm.toggleShowAll() }.padding(vertical = 10.dp),
            )
        }
        Spacer(Modifier.height(16.dp))
        Eyebrow(stringResource(R.string.rate_quick_tags))
        Spacer(Modifier.height(8.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            QuickTagChips(vm, state)
        }
        Spacer(Modifier.height(16.dp))
        // The field shows s.comment and nothing else. Each edit goes to the view model through
        // CommentSetter and appears only once the state carries it back.
        OutlinedTextField(
            value = s.comment,
            onValueChange = CommentSetter(vm),
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.rate_comment_hint)) },
            textStyle = ZallenexType.body,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = ZallenexColors.amber,
                unfocusedBorderColor = ZallenexColors.hairline,
                cursorColor = ZallenexColors.amber,
            ),
        )
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.rate_worked), style = ZallenexType.cardTitle)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Worked has three values: null, true and false. With worked = true, tapping Yes sets
            // null and tapping No sets false.
            listOf(
                true to R.string.rate_yes,
                false to R.string.rate_no,
            ).forEach { (answer, label) ->
                // Tapping the chosen answer again clears it.
                TagChip(stringResource(label), s.worked == answer) {
                    vm.setWorked(if (s.worked == answer) null else answer)
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.rate_broken_stalls), style = ZallenexType.cardTitle)
        Spacer(Modifier.height(8.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { BrokenStallsChips(vm, state) }
        Spacer(Modifier.height(12.dp))
        // Each triple holds a label, the current flag and the setter. The setter reference is
        // passed straight to the switch as its (Boolean) -> Unit callback.
        listOf(
            Triple(R.string.rate_at_night, s.atNight, vm::setNight),
            Triple(R.string.rate_with_pets, s.withPets, vm::setPets),
            Triple(R.string.rate_with_kids, s.withKids, vm::setKids),
        ).forEach { (label, on, set) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(label),
                    style = ZallenexType.body,
                    modifier = Modifier.weight(1f),
                )
                ZallenexSwitch(checked = on, onCheckedChange = set)
            }
        }
        Spacer(Modifier.height(8.dp))
        // The chip is selected once a photo URI is set. Tapping it again reopens the picker to
        // replace the photo; this chip never clears it.
        TagChip(
            stringResource(
                if (s.photoUri == null) R.string.rate_add_photo else R.string.rate_photo_added,
            ),
            s.photoUri != null,
        ) {
            pickPhoto.launch("image/*")
        }
        Spacer(Modifier.height(20.dp))
        // A failed send keeps everything entered: the error shows above the same button, so a
        // second tap sends the review again.
        if (s.submitFailed) {
            Text(
                stringResource(R.string.rate_failed),
                style = ZallenexType.caption.copy(color = ZallenexColors.bad),
            )
            Spacer(Modifier.height(8.dp))
        }
        // Disabling the button while submitting keeps a second tap from starting a duplicate send.
        PrimaryButton(
            stringResource(R.string.rate_submit),
            onClick = { vm.submit(onBack) },
            enabled = s.canSubmit && !s.submitting,
        )
    }
}

/** A toggleable pill, as the You screen's. */
@Composable
fun TagChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) = SelectPill(label, selected, onClick)

/** Five dots; the first [rating] are filled, and tapping dot n rates n. */
@Composable
fun RatingDots(rating: Int, onRate: (Int) -> Unit) {
    // With rating 0 no dot is filled, with rating 3 dots 1 to 3 are filled, and any rating of 5 or
    // more fills all five.
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for (n in 1..5) {
            // The description is read here, during composition, because stringResource is
            // composable and cannot be called inside the semantics block.
            val description = stringResource(R.string.a11y_rate_dot, n)
            Box(
                Modifier
                    .size(22.dp)
                    .clip(ZallenexShapes.pill)
                    .background(if (n <= rating) ZallenexColors.amber else ZallenexColors.raised)
                    .border(1.dp, ZallenexColors.hairline, ZallenexShapes.pill)
                    .clickable { onRate(n) }
                    .semantics { contentDescription = description },
            )
        }
    }
}
