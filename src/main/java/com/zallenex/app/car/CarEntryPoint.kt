package com.zallenex.app.car

import com.zallenex.app.data.chargers.ChargersRepository
import com.zallenex.app.data.location.LocationProvider
import com.zallenex.app.data.prefs.PreferencesRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point for reading repositories from the Car App Library screens,
 * which are not created by Hilt and so look up what they need through the
 * application's component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CarEntryPoint {
    /**
     * Each accessor resolves from SingletonComponent. Anything else the car screens need must be
     * exposed through a method here.
     */
    fun chargersRepository(): ChargersRepository
    fun preferencesRepository(): PreferencesRepository
    fun locationProvider(): LocationProvider
}
