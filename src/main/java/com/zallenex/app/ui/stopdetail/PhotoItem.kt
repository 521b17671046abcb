/*
 * Fetches and decodes one photo off the main thread with produceState keyed on the URL. The image
 * starts as null, and any exception or undecodable data also leaves it null, so only the raised
 * tile shows. The tile carries the accessibility description in both states.
 */
package com.zallenex.app.ui.stopdetail

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zallenex.app.R
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One review photo, fetched from its URL; a raised tile stands in while it loads or if it fails.
 */
@Composable
fun PhotoItem(photo: String) {
    val image by produceState<ImageBitmap?>(null, photo) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                // Opening, reading and decoding all sit inside runCatching, so a bad URL or a
                // network error yields null instead of a crash. decodeStream returns null for data
                // it cannot decode, and use closes the stream either way.
                URL(photo).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
            }.getOrNull()
        }
    }
    // Resolved during composition because the semantics block below cannot call stringResource.
    val description = stringResource(R.string.a11y_photo)
    Box(
        Modifier
            .size(120.dp, 90.dp)
            .clip(ZallenexShapes.nested)
            .background(ZallenexColors.raised)
            .semantics { contentDescription = description },
    ) {
        // The image has a null description because the surrounding Box already provides one, so
        // screen readers announce the photo once.
        image?.let {
            Image(
                it,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(120.dp, 90.dp),
            )
        }
    }
}
