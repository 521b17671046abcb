package com.zallenex.app

import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.zallenex.app.car.CarEntryPoint
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.stubs.StubServers
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * What has to be in place before the app's first activity: the replacement servers of stubs/
 * (back at their data files), what the platform does first (running the App Startup initializers
 * that the manifest declares; Robolectric installs no content providers by itself), and the
 * driver's stored preferences as [prefs] leaves them.
 */
class AppRule(private val prefs: suspend PreferencesRepository.() -> Unit = {}) : ExternalResource() {
    override fun before() {
        StubServers.start()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zallenex.app.androidx-startup")
        val app = ApplicationProvider.getApplicationContext<ZallenexApplication>()
        runBlocking { EntryPointAccessors.fromApplication(app, CarEntryPoint::class.java).preferencesRepository().prefs() }
    }
}
