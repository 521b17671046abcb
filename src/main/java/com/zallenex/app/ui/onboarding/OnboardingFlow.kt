/*
 * Runs a three-step onboarding screen: a sign-in intro, switches for who the user travels with,
 * and a weight choice for each of four score categories, all moved forward by one bottom button.
 * The current step is held in local saved state, while the switches read from the view model's
 * prefs flow. Each switch flip or weight tap goes straight to the view model as it happens. Only
 * the final step's button calls viewModel.finish() and then onDone, in that order.
 */
package com.zallenex.app.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zallenex.app.R
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.prefs.UserPrefs
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.ZallenexSwitch
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType

@Composable
fun OnboardingFlow(
    onDone: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    // rememberSaveable keeps the current step across recreation, so a rotated or restored screen
    // stays on the step the user reached.
    var step by rememberSaveable { mutableStateOf(Step.SignIn) }
    // Until the flow emits, a default UserPrefs() is used, so the TravelingWith switches first
    // render from its default values.
    val prefs by viewModel.prefs.collectAsState(initial = UserPrefs())
    val scroll = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 18.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this scrolling column all the height the button and spacer leave, which
        // keeps the button pinned at the bottom; widthIn caps the content width on wide screens.
        Column(
            modifier = Modifier
                .weight(1f)
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .verticalScroll(scroll),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BrandMark()
            Spacer(Modifier.height(28.dp))
            when (step) {
                Step.SignIn -> SignInStep()
                Step.TravelingWith -> TravelingWithStep(
                    prefs = prefs,
                    onToggle = viewModel::setContextToggle,
                )
                Step.Weights -> WeightsStep(onSelect = viewModel::setWeightLevel)
            }
        }
        Spacer(Modifier.height(16.dp))
        // On SignIn the button reads as a skip, but its click below still only moves on to
        // TravelingWith.
        val label = when (step) {
            Step.SignIn -> stringResource(R.string.skip_for_now)
            Step.TravelingWith -> stringResource(R.string.next)
            Step.Weights -> stringResource(R.string.get_started)
        }
        PrimaryButton(
            label = label,
            onClick = {
                when (step) {
                    Step.SignIn -> step = Step.TravelingWith
                    Step.TravelingWith -> step = Step.Weights
                    // finish() is called before onDone so the view model is told first, before the
                    // caller leaves this screen.
                    Step.Weights -> {
                        viewModel.finish()
                        onDone()
                    }
                }
            },
        )
    }
}

/**
 * Draws a 10dp amber dot beside the brand wordmark in the eyebrow style.
 */
@Composable
private fun BrandMark() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(ZallenexColors.amber),
        )
        Spacer(Modifier.size(10.dp))
        Text(
            text = "ZALLENEX",
            style = ZallenexType.eyebrow.copy(color = ZallenexColors.textPrimary),
        )
    }
}

/**
 * Shows a static title and body with no state or actions.
 */
@Composable
private fun SignInStep() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.onboarding_signin_title),
            style = ZallenexType.screenTitle,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.onboarding_signin_body),
            style = ZallenexType.bodyMuted,
        )
    }
}

/**
 * Draws one card with a switch for each context category, reading each switch's state from prefs
 * and passing flips to onToggle.
 */
@Composable
private fun TravelingWithStep(
    prefs: UserPrefs,
    onToggle: (ScoreCategory, Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.traveling_with_title),
            style = ZallenexType.screenTitle,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.traveling_with_body),
            style = ZallenexType.bodyMuted,
        )
        Spacer(Modifier.height(20.dp))
        // Pets and Kids map to their own flags, and any other context category falls back to
        // needsAccessibility.
        ScoreCategory.contextCategories.forEach { cat ->
            val on = when (cat) {
                ScoreCategory.Pets -> prefs.travelsWithPets
                ScoreCategory.Kids -> prefs.travelsWithKids
                else -> prefs.needsAccessibility
            }
            PanelCard(modifier = Modifier.padding(bottom = 10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = cat.label, style = ZallenexType.cardTitle)
                        Text(text = cat.sublabel, style = ZallenexType.caption)
                    }
                    // The switch holds no state of its own: it only changes once the view model
                    // updates prefs and the flow emits again.
                    ZallenexSwitch(checked = on, onCheckedChange = { onToggle(cat, it) })
                }
            }
        }
    }
}

/**
 * Asks for a Low, Medium or High weight for each of the four listed categories and reports each
 * tap through onSelect.
 */
@Composable
private fun WeightsStep(onSelect: (ScoreCategory, WeightLevel) -> Unit) {
    val questions = listOf(
        ScoreCategory.Charging,
        ScoreCategory.Food,
        ScoreCategory.Restrooms,
        ScoreCategory.Safety,
    )
    // This uses plain remember, so the highlights reset on recreation while picks already sent
    // through onSelect stay with the view model. Nothing starts selected, and a category the user
    // never taps never reaches onSelect.
    val chosen = remember { mutableStateOf(emptyMap<ScoreCategory, WeightLevel>()) }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(text = stringResource(R.string.weights_title), style = ZallenexType.screenTitle)
        Spacer(Modifier.height(8.dp))
        Text(text = stringResource(R.string.weights_body), style = ZallenexType.bodyMuted)
        Spacer(Modifier.height(20.dp))
        questions.forEach { cat ->
            Eyebrow(cat.label, modifier = Modifier.padding(bottom = 8.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Levels appear left to right in WeightLevel.entries order, and weight(1f) splits
                // the row equally among them.
                WeightLevel.entries.forEach { level ->
                    val on = chosen.value[cat] == level
                    val label = when (level) {
                        WeightLevel.Low -> stringResource(R.string.weight_low)
                        WeightLevel.Medium -> stringResource(R.string.weight_medium)
                        WeightLevel.High -> stringResource(R.string.weight_high)
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(ZallenexShapes.nested)
                            .background(if (on) ZallenexColors.amberSoft else ZallenexColors.panel)
                            .border(
                                width = 1.dp,
                                color = if (on) ZallenexColors.amber else ZallenexColors.hairline,
                                shape = ZallenexShapes.nested,
                            )
                            .clickable {
                                // Adding the pair replaces any earlier level for the same
                                // category. For example, Low then High for Food leaves
                                // {Food=High}. Assigning a new map triggers recomposition, so the
                                // highlight moves.
                                chosen.value = chosen.value + (cat to level)
                                onSelect(cat, level)
                            }
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = label,
                            style = ZallenexType.cardTitle.copy(
                                color = if (on) ZallenexColors.amber else ZallenexColors.textPrimary,
                            ),
                        )
                    }
                }
            }
        }
    }
}
