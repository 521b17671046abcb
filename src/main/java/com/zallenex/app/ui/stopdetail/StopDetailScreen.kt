package com.zallenex.app.ui.stopdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType
import java.time.Instant

private val KIND_GLYPHS = mapOf(
    "restaurant" to "\ud83c\udf7d", "coffee" to "\u2615", "fast_food" to "\ud83c\udf54",
    "grocery" to "\ud83d\uded2", "restroom" to "\ud83d\udebb",
    "park" to "\ud83c\udf33", "pet_relief" to "\ud83d\udc15",
    "playground" to "\ud83c\udfa0", "shopping" to "\ud83d\udecd",
    "lodging" to "\ud83d\udecf", "other" to "\ud83d\udccd",
)

fun launchNavigation(context: Context, lat: Double, lon: Double, name: String) {
    val nav = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lon"))
        .setPackage("com.google.android.apps.maps")
    // Falls back to a generic geo: pin when Google Maps can't handle the navigation intent.
    val pin = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(name)})"))
    // The navigation intent is chosen only when some activity resolves it. Otherwise the geo: pin
    // is started.
    context.startActivity(if (nav.resolveActivity(context.packageManager) != null) nav else pin)
}

private fun launchShare(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // A null chooser title still shows the picker on every share.
    context.startActivity(Intent.createChooser(send, null))
}

// Returns an empty string when the timestamp can't be parsed.
private fun relativeTime(iso: String): String =
    runCatching {
        // Instant.parse needs an ISO-8601 instant with a zone, such as a trailing Z. Times under a
        // minute are reported in whole minutes.
        DateUtils.getRelativeTimeSpanString(
            Instant.parse(iso).toEpochMilli(), System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
        ).toString()
    }.getOrElse { "" }

@Composable
private fun ThumbButton(up: Boolean, selected: Boolean, onClick: () -> Unit) {
    // TalkBack reads this string instead of the emoji.
    val description = stringResource(if (up) R.string.a11y_worth_yes else R.string.a11y_worth_no)
    val haptic = LocalHapticFeedback.current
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
