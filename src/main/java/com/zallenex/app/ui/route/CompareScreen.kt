/*
 * Collects the comparison state and always draws the title row with a back button. It stops there
 * until both stop columns are present. Then it shows the verdict text and two equal-width cards.
 * Each card has a score ring, the name (in amber for the winner), the detour in kilometres and one
 * row per category score.
 */
package com.zallenex.app.ui.route

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zallenex.app.R
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.ScoreRing
import com.zallenex.app.ui.components.SecondaryButton
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexType
import kotlin.math.roundToInt

/** The two picked route stops side by side, scored with the driver's weights, and the verdict. */
@Composable
fun CompareScreen(onBack: () -> Unit, viewModel: CompareViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Eyebrow(stringResource(R.string.compare_title), Modifier.weight(1f))
            SecondaryButton(stringResource(R.string.back), onClick = onBack)
        }
        val a = state.a
        val b = state.b
        // While either column is null, only the title row and the back button show.
        if (a == null || b == null) return@Column
        Spacer(Modifier.height(16.dp))
        // The verdict uses the screen-title style at 1.2 times the card-title font size.
        Text(
            state.verdict,
            style = ZallenexType.screenTitle.copy(fontSize = ZallenexType.cardTitle.fontSize * 1.2),
        )
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            listOf(a, b).forEach { column ->
                PanelCard(Modifier.weight(1f)) {
                    ScoreRing(
                        score = column.score,
                        diameter = 84.dp,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    )
                    Spacer(Modifier.height(8.dp))
                    // Only the column whose id equals winnerId turns amber. If winnerId matches
                    // neither column, both names stay in the primary colour.
                    Text(
                        column.name,
                        style = ZallenexType.cardTitle.copy(
                            color = if (column.id == state.winnerId) ZallenexColors.amber
                            else ZallenexColors.textPrimary,
                        ),
                    )
                    // The detour is converted from metres to kilometres with one decimal, so 2340
                    // m shows as "2.3". The format uses the default locale, so the decimal
                    // separator can be a comma.
                    Text(
                        stringResource(
                            R.string.route_detour,
                            "%.1f".format(column.detourMeters / 1000.0),
                        ),
                        style = ZallenexType.caption,
                    )
                    Spacer(Modifier.height(8.dp))
                    // Categories are listed in enum order. A category missing from dayScores is
                    // skipped for that card only, so the two cards can have different numbers of
                    // rows.
                    ScoreCategory.entries.forEach { cat ->
                        val v = column.dayScores[cat] ?: return@forEach
                        Row {
                            Text(
                                cat.label,
                                style = ZallenexType.caption,
                                modifier = Modifier.weight(1f),
                            )
                            // Scores are rounded to the nearest whole number, so 7.5 shows as 8. A
                            // NaN score would make roundToInt throw.
                            Text("${v.roundToInt()}", style = ZallenexType.numeral)
                        }
                    }
                }
            }
        }
    }
}
