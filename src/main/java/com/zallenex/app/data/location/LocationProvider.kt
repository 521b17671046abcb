/*
 * Reads the device position through LocationManager. lastKnown picks the newest cached fix across
 * enabled providers, and current asks one provider for a fresh fix within a timeout, then falls
 * back to lastKnown. Errors and missing fixes become null.
 */
package com.zallenex.app.data.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The driver's position from Android's [LocationManager]. Both reads give null without a location
 * permission or a fix.
 */
@Singleton
class LocationProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val manager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last-known fix of any provider, without waiting. */
    @SuppressLint("MissingPermission")
    fun lastKnown(): GeoPoint? = runCatching {
        // Fixes are compared by their time stamp, so a newer network fix beats an older GPS one;
        // no enabled provider gives null.
        manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.toGeoPoint()
    }.getOrNull()

    /** A fresh fix (waiting up to [TIMEOUT_MS]), falling back to [lastKnown]. */
    @SuppressLint("MissingPermission")
    suspend fun current(): GeoPoint? {
        val provider = manager.getProviders(true).firstOrNull()
        // getCurrentLocation with an executor needs API 30, so older devices, and those with no
        // enabled provider, use the cached fix.
        if (provider == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return lastKnown()
        val fresh = runCatching {
            // A timeout, a null fix from the callback or a thrown exception all end as null here.
            withTimeoutOrNull(TIMEOUT_MS) {
                suspendCancellableCoroutine<Location?> { cont ->
                    manager.getCurrentLocation(
                        provider,
                        null,
                        ContextCompat.getMainExecutor(context),
                    ) { cont.resume(it) }
                }
            }
        }.getOrNull()
        return fresh?.toGeoPoint() ?: lastKnown()
    }

    private fun Location.toGeoPoint() = GeoPoint(latitude, longitude)

    private companion object {
        const val TIMEOUT_MS = 10_000L
    }
}
