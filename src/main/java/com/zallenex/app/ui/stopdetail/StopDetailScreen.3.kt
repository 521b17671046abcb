package com.zallenex.app.ui.stopdetail

import android.content.Context
import android.content.Intent
import androidx.compose.animation.core.animateFloat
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.zallenex.app.R
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.ui.components.Eyebrow
import com.zallenex.app.ui.components.PanelCard
import com.zallenex.app.ui.components.PrimaryButton
import com.zallenex.app.ui.components.ScoreRing
import com.zallenex.app.ui.components.SecondaryButton
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType
import kotlin.math.roundToInt

@Composable
fun StopDetailSheetContent(
    viewModel: StopDetailViewModel,
    onRate: () -> Unit = {},
) {
    // Vote failure and vote eligibility come from their own flows, separate from the detail state,
    // so they can change without a reload.
    val state by viewModel.state.collectAsState()
    val voteFailed by viewModel.voteFailed.collectAsState()
    val canVote by viewModel.canVote.collectAsState()
    val context = LocalContext.current

    // Order matters here. Loading is tested first, so the skeleton shows even if error is also
    // set.
    when {
        state.loading -> StopDetailSkeleton()
        // A failed load and a finished load with no detail show the same message.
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
            // The branch above already takes the null case, so detail is non-null here.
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
                    PrimaryButton(
                        stringResource(R.string.navigate),
                        onClick = remember(context, d) {
                            { launchNavigation(context, d.lat, d.lon, d.name) }
                        },
                        modifier = Modifier.weight(1f),
                    )
                    // Rate is shown only when the user can vote.
                    if (canVote) {
                        // Keyed on onRate so that a new callback from the caller replaces the
                        // remembered one.
                        SecondaryButton(
                            stringResource(R.string.rate_short),
                            onClick = remember(onRate) { { onRate() } },
                            modifier = Modifier.weight(1f),
                        )
                    }
                    SecondaryButton(
                        stringResource(
                            if (state.isSaved) R.string.saved_action else R.string.save_action,
                        ),
                        onClick = remember(viewModel) { { viewModel.toggleSaved() } },
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(10.dp))
                // The link embeds the coordinates as plain Double text. The share click below is
                // keyed on this string, so it follows a change of stop.
                val shareText = stringResource(
                    R.string.share_text,
                    d.name,
                    "https://maps.google.com/?q=${d.lat},${d.lon}",
                )
                val shareAction = stringResource(R.string.share_action)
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
                        ScoreRing(score = state.personalScore, size = 120.dp)
                        Spacer(Modifier.width(16.dp))
                        Column {
                            Text(
                                d.name,
                                style = ZallenexType.screenTitle.copy(
                                    fontSize = ZallenexType.cardTitle.fontSize *
                                        1.2,
                                ),
                            )
                            // A null stall count, a null power value or an empty connector list
                            // each drops its part, giving text like "4 stalls · 150 kW". With
                            // nothing known, the line is blank but still laid out.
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
                            // arrivals get the night wording in amber, and day arrivals get the
                            // day wording in the good color.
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
                            // Fewer than three reviews falls back to the amenity-based estimate
                            // wording instead of citing a driver count.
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
                                // Order matters here. Incompatibility is checked first, so
                                // plugViaAdapter only counts when a plug fits. Adapter matches
                                // still get the good color below.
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
                    // Labels are lowercased and joined with ", ", joinToString's default
                    // separator, into one line.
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
                        // Integer division truncates, so 7 worked out of 9 reports gives 77, not
                        // 78, and shows muted rather than good. The relReports > 0 check above
                        // keeps the divisor non-zero.
                        val pct = d.relWorked * 100 / d.relReports
                        // Coloring thresholds: 80% and up is good, under 50% is bad, and anything
                        // between is muted.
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
                            Text(
                                if (total > 0) {
                                    // This truncates like the reliability figure, so 2 up and 1
                                    // down shows 66 of 3 votes. The total > 0 branch keeps it from
                                    // dividing by zero.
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
                        // myVote 1 marks thumbs-up and -1 marks thumbs-down. Any other value
                        // leaves both buttons unselected.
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
                    // This sits inside the vote section, so the failure text disappears when
                    // canVote turns false.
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
                        // Only the first ten amenities are listed. The rest are dropped without a
                        // "more" row.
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
                                    // Unknown kinds fall back to the "other" glyph. getValue
                                    // relies on that key staying in KIND_GLYPHS.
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
                                    // Daytime arrivals always show open, whatever the hours say.
                                    // At night, any one of alwaysOpen, assumeOpen or nightOpen is
                                    // enough to keep the place open.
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
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A sentiment of zero is styled like a positive tag.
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
                        // Dividers go between reviews only, never above the first one.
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
                        items(d.photos) { photo -> photoItem(photo) }
                    }
                    Spacer(Modifier.height(20.dp))
                }

                // — Score breakdown: rows weighted under 25 are dimmed —
                Eyebrow(stringResource(R.string.stop_detail_breakdown))
                Spacer(Modifier.height(10.dp))
                PanelCard {
                    ScoreCategory.entries.forEach { cat ->
                        val v = state.effectiveScores[cat] ?: return@forEach
                        // A category missing from the user's weights uses its defaultWeight, so
                        // every shown row has a "×" label and a defined dimming.
                        val weight = state.weights[cat] ?: cat.defaultWeight
                        // The cut-off is strict: a weight of exactly 25 is drawn at full opacity.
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
                                // roundToInt rounds halves up, so 72.5 shows as 73.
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
                                // Scores are on a 0–100 scale, so 72.4 fills 0.724 of the track.
                                // Values outside that range are clamped to an empty or full bar.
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

                // Together with the 24 dp bottom padding, these leave 72 dp below the breakdown.
                Spacer(Modifier.height(20.dp))
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}


/**
 * A selected button gets the amber fill and border. The 38 dp square matches the 34 dp amenity
 * icons closely enough to keep rows even.
 */
@Composable
private fun ThumbButton(up: Boolean, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(38.dp)
            .clip(ZallenexShapes.nested)
            .background(if (selected) ZallenexColors.amberSoft else ZallenexColors.raised)
            .border(
                1.dp,
                if (selected) ZallenexColors.amber else ZallenexColors.hairline,
                ZallenexShapes.nested,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(if (up) "👍" else "👎")
    }
}

/**
 * Keys are amenity kinds. Keep the "other" entry, since it is the fallback for every unlisted
 * kind.
 */
private val KIND_GLYPHS = mapOf(
    "food" to "🍽",
    "cafe" to "☕",
    "toilet" to "🚻",
    "rest" to "🛋",
    "shop" to "🛒",
    "viewpoint" to "🧭",
    "other" to "•",
)

/**
 * This tries turn-by-turn navigation in Google Maps first. If that start fails, a geo URI lets any
 * map app handle it. A second failure is ignored, so the tap then does nothing. NEW_TASK lets both
 * intents start from a non-Activity context.
 */
fun launchNavigation(context: Context, lat: Double, lon: Double, name: String) {
    val intent = Intent(
        Intent.ACTION_VIEW,
        "google.navigation:q=$lat,$lon".toUri(),
    ).apply {
        // Pinning the package makes startActivity throw when Google Maps is absent, and that is
        // what triggers the fallback below.
        setPackage("com.google.android.apps.maps")
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    runCatching { context.startActivity(intent) }.onFailure {
        // No Google Maps installed: fall back to a universal geo URI.
        val fallback = Intent(
            Intent.ACTION_VIEW,
            "geo:$lat,$lon?q=$lat,$lon($name)".toUri(),
        ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        // The result is dropped, so with no app for geo URIs nothing is shown to the user.
        runCatching { context.startActivity(fallback) }
    }
}

/**
 * Opens the system share sheet with the given plain text.
 */
private fun launchShare(context: Context, text: String) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The chooser shows the app picker on every share instead of going straight to a remembered
    // default. A null title leaves the system's default heading.
    context.startActivity(Intent.createChooser(intent, null))
}

/**
 * Turns an ISO-8601 instant into a short age string: 45 minutes gives "45m ago", 90 gives "1h ago"
 * and 1500 gives "1d ago". Each unit truncates. Text that Instant.parse rejects yields an empty
 * string. A time ahead of now gives negative minutes, which fall in the first branch.
 */
private fun relativeTime(iso: String): String {
    return runCatching {
        val then = java.time.Instant.parse(iso)
        val minutes = java.time.Duration.between(then, java.time.Instant.now()).toMinutes()
        when {
            minutes < 60 -> "${minutes}m ago"
            minutes < 60 * 24 -> "${minutes / 60}h ago"
            else -> "${minutes / (60 * 24)}d ago"
        }
    }.getOrDefault("")
}

@Composable
private fun StopDetailSkeleton() {
    // Alpha pulses between 0.35 and 0.7 over 700 ms each way, so one full cycle takes 1.4 s.
    val transition = androidx.compose.animation.core.rememberInfiniteTransition(label = "skeleton")
    val alpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.7f,
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation = androidx.compose.animation.core.tween(700),
            repeatMode = androidx.compose.animation.core.RepeatMode.Reverse,
        ),
        label = "skeletonAlpha",
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .alpha(alpha),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // These blocks are sized roughly like the title line, the score card and a caption while
        // the detail loads.
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(18.dp)
                .clip(ZallenexShapes.pill)
                .background(ZallenexColors.raised),
        )
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .clip(ZallenexShapes.card)
                .background(ZallenexColors.panel),
        )
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .height(12.dp)
                .clip(ZallenexShapes.pill)
                .background(ZallenexColors.raised),
        )
    }
}
