/*
 * Renders the bottom-sheet content for one charging stop from a StopDetailViewModel. The sheet
 * shows a skeleton while loading, an error box when loading fails, and otherwise the full detail
 * view. The view reads three flows (state, voteFailed, canVote) and calls back into the view model
 * to toggle saved and cast votes. Navigation and sharing leave the app through implicit intents
 * built by the private helpers. Every section after the actions, except location and score
 * breakdown, is hidden when its data is empty or zero.
 */
package com.zallenex.app.ui.stopdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.components.ScoreRing
import com.zallenex.app.ui.components.SecondaryButton
import com.zallenex.app.ui.components.SkeletonBlock
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType
import java.time.Instant
import kotlin.math.roundToInt

/**
 * Maps an amenity kind key to the glyph drawn in its tile. The "other" entry must stay in the map,
 * because the amenities list falls back to it for unknown kinds.
 */
private val KIND_GLYPHS = mapOf(
    "restaurant" to "\ud83c\udf7d", "coffee" to "\u2615", "fast_food" to "\ud83c\udf54",
    "grocery" to "\ud83d\uded2", "restroom" to "\ud83d\udebb",
    "park" to "\ud83c\udf33", "pet_relief" to "\ud83d\udc15",
    "playground" to "\ud83c\udfa0", "shopping" to "\ud83d\udecd",
    "lodging" to "\ud83d\udecf", "other" to "\ud83d\udccd",
)

fun launchNavigation(context: Context, lat: Double, lon: Double, name: String) {
    // The google.navigation scheme starts turn-by-turn guidance. setPackage pins the intent to the
    // Maps app, so resolveActivity returns null when that app is not installed or cannot handle
    // the intent.
    val nav = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lon"))
        .setPackage("com.google.android.apps.maps")
    // Falls back to a generic geo: pin when Google Maps can't handle the navigation intent.
    val pin = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(name)})"))
    // resolveActivity is checked before starting, so the pinned intent is only used when some
    // activity can take it. Otherwise the geo: intent lets any map app show a labelled pin; the
    // name is URI-encoded so spaces and parentheses do not break the query.
    context.startActivity(if (nav.resolveActivity(context.packageManager) != null) nav else pin)
}

private fun launchShare(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // Wrapping in createChooser shows the system share sheet every time, instead of reusing a
    // remembered default app; the null title leaves the sheet's default heading.
    context.startActivity(Intent.createChooser(send, null))
}

// Returns an empty string when the timestamp can't be parsed.
private fun relativeTime(iso: String): String =
    runCatching {
        // The minimum resolution of a minute means spans shorter than that are not spelled out in
        // seconds. runCatching also turns any other exception from this block into the empty
        // string, not only a parse failure.
        DateUtils.getRelativeTimeSpanString(
            Instant.parse(iso).toEpochMilli(), System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
        ).toString()
    }.getOrElse { "" }

@Composable
private fun ThumbButton(up: Boolean, selected: Boolean, onClick: () -> Unit) {
    // The label is resolved here because stringResource is composable and cannot be called inside
    // the non-composable semantics block below.
    val description = stringResource(if (up) R.string.a11y_worth_yes else R.string.a11y_worth_no)
    val haptic = LocalHapticFeedback.current
    // A 44dp pill holding a thumb glyph. Selection changes the fill, the border width (2dp versus
    // 1dp) and the colour together.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(ZallenexShapes.pill)
            .background(if (selected) ZallenexColors.amberSoft else ZallenexColors.raised)
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) ZallenexColors.amber else ZallenexColors.hairline,
                ZallenexShapes.pill,
            )
            .clickable { haptic.performHapticFeedback(HapticFeedbackType.LongPress); onClick() }
            .alpha(if (selected) 1f else 0.55f)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = if (up) "👍" else "👎", style = ZallenexType.body)
    }
}

@Composable
fun StopDetailSheetContent(
    viewModel: StopDetailViewModel,
    onRate: () -> Unit = {},
) {
    // Each flow is collected separately, so a change to any one of them recomposes this content.
    val state by viewModel.state.collectAsState()
    val voteFailed by viewModel.voteFailed.collectAsState()
    val canVote by viewModel.canVote.collectAsState()
    val context = LocalContext.current

    // The branch order matters. While loading is true the skeleton shows even if error is also
    // set. The second branch catches a null detail, which lets the else branch assert non-null.
    when {
        state.loading -> StopDetailSkeleton()
        state.error || state.detail == null -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(R.string.stop_load_error),
                style = ZallenexType.bodyMuted,
            )
        }
        else -> {
            // Non-null here because the previous branch already took every case where detail is
            // null.
            val d = state.detail!!
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 18.dp)
                    .padding(bottom = 24.dp),
            ) {
                // — Actions —
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // remember keyed on context and the detail keeps one lambda instance across
                    // recompositions, and rebuilds it only when the stop changes.
                    PrimaryButton(
                        stringResource(R.string.navigate),
                        onClick = remember(context, d) {
                            { launchNavigation(context, d.lat, d.lon, d.name) }
                        },
                        modifier = Modifier.weight(1f),
                    )
                    // Rate is shown only when the user can vote.
                    if (canVote) {
                        // Each visible button has weight 1f, so the row splits into three equal
                        // buttons when voting is allowed and two otherwise.
                        SecondaryButton(
                            stringResource(R.string.rate_short),
                            onClick = remember(onRate) { { onRate() } },
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // The label follows state.isSaved, so after toggleSaved the text flips once
                    // the view model publishes the new state.
                    SecondaryButton(
                        stringResource(
                            if (state.isSaved) R.string.saved_action else R.string.save_action,
                        ),
                        onClick = remember(viewModel) { { viewModel.toggleSaved() } },
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(10.dp))
                // The share message is formatted from a resource with the stop name and a map URL
                // built from the raw lat and lon values.
                val shareText = stringResource(
                    R.string.share_text,
                    d.name,
                    "https://maps.google.com/?q=${d.lat},${d.lon}",
                )
                val shareAction = stringResource(R.string.share_action)
                // The share link is a clickable caption rather than a button. Clipping to a pill
                // before clickable keeps the ripple inside the rounded shape.
                Text(
                    shareAction,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clip(ZallenexShapes.pill)
                        .clickable(
                            onClick = remember(context, shareText) {
                                { launchShare(context, shareText) }
                            },
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    style = ZallenexType.caption.copy(color = ZallenexColors.amber),
                )

                Spacer(Modifier.height(16.dp))

                // — Personal score —
                PanelCard {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The ring shows personalScore from state, not a value stored on the
                        // detail itself.
                        ScoreRing(score = state.personalScore, diameter = 120.dp)
                        Spacer(Modifier.width(16.dp))
                        Column {
                            // The name uses the screen-title style at 1.2 times the card-title
                            // size; for example, a 20sp card title gives a 24sp name.
                            Text(
                                d.name,
                                style = ZallenexType.screenTitle.copy(
                                    fontSize = ZallenexType.cardTitle.fontSize *
                                        1.2,
                                ),
                            )
                            Text(
                                buildList {
                                    d.stallCount?.let { add("$it stalls") }
                                    d.maxPowerKw?.let { add("$it kW") }
                                    if (d.connectors.isNotEmpty()) {
                                        add(d.connectors.joinToString("/"))
                                    }
                                }.joinToString(" · "),
                                style = ZallenexType.caption,
                            )
                            d.city?.let {
                                Text(
                                    it,
                                    style = ZallenexType.caption,
                                )
                            }
                            // The arrival line appears only when an arrival label exists. Night
                            // arrivals use the amber colour and the night wording; day arrivals
                            // use the good colour.
                            state.arrivalLabel?.let { arrival ->
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    if (state.isNightArrival) {
                                        stringResource(R.string.arriving_night, arrival)
                                    } else {
                                        stringResource(R.string.arriving_day, arrival)
                                    },
                                    style = ZallenexType.caption.copy(
                                        color = if (state.isNightArrival) {
                                            ZallenexColors.amber
                                        } else {
                                            ZallenexColors.good
                                        },
                                    ),
                                )
                            }
                            Spacer(Modifier.height(8.dp))
                            // The ring is personal; per-category weights are
                            // shown in the breakdown below.
                            Text(
                                stringResource(R.string.weighted_to_you),
                                modifier = Modifier
                                    .clip(ZallenexShapes.pill)
                                    .background(ZallenexColors.amberSoft)
                                    .padding(horizontal = 10.dp, vertical = 5.dp),
                                style = ZallenexType.eyebrow.copy(color = ZallenexColors.amber),
                            )
                            Spacer(Modifier.height(6.dp))
                            Text(
                                if (d.maxReviews >= 3) {
                                    stringResource(R.string.based_on_drivers, d.maxReviews)
                                } else {
                                    stringResource(R.string.estimated_amenities)
                                },
                                style = ZallenexType.caption,
                            )
                            // Tell the driver whether this station's plugs fit their car.
                            if (state.hasVehiclePlug) {
                                Spacer(Modifier.height(4.dp))
                                // The branches are checked in order: incompatibility wins over the
                                // adapter flag. The colour below only tests plugCompatible, so an
                                // adapter match is still shown in the good colour.
                                val plugText = when {
                                    !state.plugCompatible -> stringResource(R.string.no_compatible_plug_long)
                                    state.plugViaAdapter -> stringResource(R.string.works_via_adapter)
                                    else -> stringResource(R.string.works_with_car)
                                }
                                Text(
                                    plugText,
                                    style = ZallenexType.caption.copy(
                                        color = if (state.plugCompatible) {
                                            ZallenexColors.good
                                        } else {
                                            ZallenexColors.bad
                                        },
                                    ),
                                )
                            }
                        }
                    }
                    // Deal-breaker labels are lowercased and joined with joinToString's default
                    // comma-and-space separator. The line is omitted when the list is empty.
                    if (state.dealBreakers.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        Text(
                            stringResource(
                                R.string.weak_on,
                                state.dealBreakers.joinToString { it.label.lowercase() },
                            ),
                            style = ZallenexType.caption.copy(color = ZallenexColors.bad),
                        )
                    }
                }

                Spacer(Modifier.height(20.dp))

                // — Reliability —
                if (d.relReports > 0) {
                    PanelCard {
                        Text(
                            stringResource(R.string.reliability),
                            style = ZallenexType.cardTitle,
                        )
                        Spacer(Modifier.height(4.dp))
                        // Integer division truncates: 7 worked out of 9 reports gives 700 / 9 =
                        // 77.
                        val pct = d.relWorked * 100 / d.relReports
                        Text(
                            stringResource(R.string.reliability_worked, pct, d.relReports),
                            style = ZallenexType.caption.copy(
                                color = if (pct >= 80) {
                                    ZallenexColors.good
                                } else if (pct < 50) {
                                    ZallenexColors.bad
                                } else {
                                    ZallenexColors.textMuted
                                },
                            ),
                        )
                        if (d.relBroken > 0) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                stringResource(R.string.reliability_broken, d.relBroken),
                                style = ZallenexType.caption.copy(color = ZallenexColors.bad),
                            )
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Thumbs vote: shown only when the user can vote —
                if (canVote) {
                    // The text column takes all remaining width, pushing the two thumb buttons to
                    // the right edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                stringResource(R.string.worth_a_stop),
                                style = ZallenexType.body,
                            )
                            // share of thumbs-up among all votes
                            val total = d.worthUp + d.worthDown
                            // Truncating integer percentage: 2 up and 1 down gives 200 / 3 = 66.
                            // With no votes yet, an invitation to vote first is shown instead.
                            Text(
                                if (total > 0) {
                                    stringResource(
                                        R.string.worth_pct,
                                        d.worthUp * 100 / total,
                                        total,
                                    )
                                } else {
                                    stringResource(R.string.worth_be_first)
                                },
                                style = ZallenexType.caption.copy(color = ZallenexColors.textMuted),
                            )
                        }
                        // A button is highlighted only when myVote is exactly 1 or -1, so any
                        // other value leaves both unselected.
                        ThumbButton(
                            up = true,
                            selected = d.myVote == 1,
                            onClick = remember(viewModel) { { viewModel.castVote(1) } },
                        )
                        Spacer(Modifier.width(8.dp))
                        ThumbButton(
                            up = false,
                            selected = d.myVote == -1,
                            onClick = remember(viewModel) { { viewModel.castVote(-1) } },
                        )
                    }
                    // The failure notice sits inside the canVote block, so it is never shown when
                    // voting is hidden.
                    if (voteFailed) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            stringResource(R.string.vote_failed),
                            style = ZallenexType.caption.copy(color = ZallenexColors.bad),
                        )
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Location card —
                Eyebrow(stringResource(R.string.stop_location))
                Spacer(Modifier.height(10.dp))
                // The map preview is clipped and bordered with the card shape so it matches the
                // panel cards around it.
                StopMapPreview(
                    lat = d.lat,
                    lon = d.lon,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .clip(ZallenexShapes.card)
                        .border(1.dp, ZallenexColors.hairline, ZallenexShapes.card),
                )

                Spacer(Modifier.height(20.dp))

                // — While you charge —
                if (d.amenities.isNotEmpty()) {
                    Eyebrow(stringResource(R.string.while_you_charge))
                    Spacer(Modifier.height(10.dp))
                    PanelCard {
                        // At most the first ten amenities are listed, in the order the detail
                        // provides them.
                        d.amenities.take(10).forEach { a ->
                            Row(
                                modifier = Modifier.padding(vertical = 7.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(34.dp)
                                        .clip(ZallenexShapes.nested)
                                        .background(ZallenexColors.raised),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // Unknown kinds fall back to the "other" glyph; getValue is
                                    // used because that key is in the map.
                                    Text(KIND_GLYPHS[a.kind] ?: KIND_GLYPHS.getValue("other"))
                                }
                                Spacer(Modifier.width(12.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        a.name,
                                        style = ZallenexType.body,
                                        maxLines = 1,
                                    )
                                    // Without hours the place counts as open; on a night
                                    // arrival it must be known to be open at night.
                                    val hours = a.hours
                                    // A place is marked closed only when all of these hold: it has
                                    // hours, the arrival is at night, and none of alwaysOpen,
                                    // assumeOpen or nightOpen is set. On a day arrival every
                                    // amenity reads open, whatever its flags.
                                    val open = hours == null ||
                                        !(state.isNightArrival && !hours.alwaysOpen &&
                                            !hours.assumeOpen && !hours.nightOpen)
                                    Text(
                                        stringResource(
                                            if (open) R.string.open_label else R.string.closed_label,
                                        ),
                                        style = ZallenexType.caption.copy(
                                            color = if (open) {
                                                ZallenexColors.good
                                            } else {
                                                ZallenexColors.bad
                                            },
                                        ),
                                    )
                                }
                                // Walking time is formatted through a resource with the amenity's
                                // walkMinutes value.
                                Text(
                                    stringResource(R.string.walk_minutes, a.walkMinutes),
                                    style = ZallenexType.numeral.copy(color = ZallenexColors.textMuted),
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Community tags —
                if (d.tags.isNotEmpty()) {
                    Eyebrow(stringResource(R.string.drivers_say))
                    Spacer(Modifier.height(10.dp))
                    // FlowRow wraps the tag chips onto new lines, with 8dp gaps both across and
                    // between rows.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        d.tags.forEach { tag ->
                            // Negative tags are marked by color only.
                            val negative = tag.sentiment < 0
                            Text(
                                "${tag.label} · ${tag.count}",
                                modifier = Modifier
                                    .clip(ZallenexShapes.pill)
                                    .background(
                                        if (negative) {
                                            ZallenexColors.panel
                                        } else {
                                            ZallenexColors.amberSoft
                                        },
                                    )
                                    .border(
                                        1.dp,
                                        if (negative) {
                                            ZallenexColors.bad
                                        } else {
                                            ZallenexColors.hairline
                                        },
                                        ZallenexShapes.pill,
                                    )
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                style = ZallenexType.caption.copy(
                                    color = if (negative) {
                                        ZallenexColors.bad
                                    } else {
                                        ZallenexColors.textPrimary
                                    },
                                ),
                            )
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Community reviews —
                if (d.comments.isNotEmpty()) {
                    Eyebrow(stringResource(R.string.reviews_title))
                    Spacer(Modifier.height(10.dp))
                    PanelCard {
                        // The divider and its spacing are drawn only before the second and later
                        // comments, so nothing sits above the first.
                        d.comments.forEachIndexed { ix, c ->
                            if (ix > 0) {
                                Spacer(Modifier.height(10.dp))
                                HorizontalDivider(
                                    thickness = 1.dp,
                                    color = ZallenexColors.hairline,
                                )
                                Spacer(Modifier.height(10.dp))
                            }
                            Text(c.text, style = ZallenexType.body)
                            Spacer(Modifier.height(2.dp))
                            // An unparsable timestamp yields an empty caption; the Text still
                            // takes its slot.
                            Text(
                                relativeTime(c.at),
                                style = ZallenexType.caption.copy(color = ZallenexColors.textMuted),
                            )
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Photos —
                if (d.photos.isNotEmpty()) {
                    Eyebrow(stringResource(R.string.photos))
                    Spacer(Modifier.height(10.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // LazyRow composes only the photo items in view, so long photo lists
                        // scroll horizontally without building every item.
                        items(d.photos) { photo -> PhotoItem(photo) }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Score breakdown: rows weighted under 25 are dimmed —
                Eyebrow(stringResource(R.string.stop_detail_breakdown))
                Spacer(Modifier.height(10.dp))
                PanelCard {
                    // Categories are drawn in ScoreCategory declaration order. Any category
                    // without an effective score is skipped entirely.
                    ScoreCategory.entries.forEach { cat ->
                        val v = state.effectiveScores[cat] ?: return@forEach
                        // A category the user never weighted uses its default weight. A weight
                        // under 25, such as 20, draws the whole row at 0.38 opacity.
                        val weight = state.weights[cat] ?: cat.defaultWeight
                        Column(
                            modifier = Modifier.alpha(if (weight < 25) 0.38f else 1f),
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    cat.label,
                                    style = ZallenexType.body,
                                    modifier = Modifier.weight(1f),
                                )
                                Text(
                                    "×$weight",
                                    style = ZallenexType.caption.copy(color = ZallenexColors.textFaint),
                                )
                                Spacer(Modifier.width(10.dp))
                                // The score is shown rounded to a whole number, for example 72.6
                                // becomes 73.
                                Text(
                                    "${v.roundToInt()}",
                                    style = ZallenexType.numeral,
                                )
                            }
                            Spacer(Modifier.height(5.dp))
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(5.dp)
                                    .clip(ZallenexShapes.pill)
                                    .background(ZallenexColors.raised),
                            ) {
                                // The amber fill width is the score over 100, clamped to 0..1. A
                                // score of 73.4 fills 73.4% of the track, 120 fills it completely,
                                // and a negative score draws no fill.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth((v / 100.0).toFloat().coerceIn(0f, 1f))
                                        .height(5.dp)
                                        .clip(ZallenexShapes.pill)
                                        .background(ZallenexColors.amber),
                                )
                            }
                            Spacer(Modifier.height(12.dp))
                        }
                    }
                }

                Spacer(Modifier.height(20.dp))
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}

// Loading placeholder: a row of pill-shaped blocks, a panel card and two
// full-width placeholder blocks.
@Composable
private fun StopDetailSkeleton() {
    // The padding matches the loaded layout, so content does not jump sideways when real data
    // replaces the placeholder.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .padding(bottom = 24.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
            // Three equal-weight pills stand in for the action buttons; the 999dp radius fully
            // rounds their ends.
            repeat(3) {
                SkeletonBlock(modifier = Modifier.weight(1f), height = 44.dp, radius = 999.dp)
            }
        }
        Spacer(Modifier.height(26.dp))
        // The score card: the ring's disc beside the name and caption lines.
        PanelCard(content = ComposableSingletonsStopDetailScreen.scoreCardSkeleton)
        Spacer(Modifier.height(16.dp))
        PanelCard {
            // Two label-and-value rows, separated by a 1dp rule only after the first row.
            repeat(2) { row ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SkeletonBlock(modifier = Modifier.weight(1f), height = 18.dp, radius = 6.dp)
                    SkeletonBlock(modifier = Modifier.width(100.dp), height = 24.dp, radius = 12.dp)
                }
                if (row == 0) {
                    Spacer(Modifier.height(12.dp))
                    SkeletonBlock(modifier = Modifier.fillMaxWidth(), height = 1.dp, radius = 0.dp)
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Two tall blocks stand in for the sections below, each followed by 12dp spacing.
        repeat(2) {
            SkeletonBlock(modifier = Modifier.fillMaxWidth(), height = 84.dp, radius = 18.dp)
            Spacer(Modifier.height(12.dp))
        }
    }
}
