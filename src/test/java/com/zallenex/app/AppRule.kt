package com.zallenex.app

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import androidx.test.core.app.ApplicationProvider
import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.stubs.StubServers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * What has to be in place before the app's first activity: the replacement servers of stubs/
 * (back at their data files); what the platform does first, running the App Startup initializers
 * that the manifest declares (Robolectric installs no content providers); and the driver's stored
 * preferences as [prefs] leaves them.
 */
class AppRule(
    private val prefs: suspend PreferencesRepository.() -> Unit = {},
) : ExternalResource() {
    override fun before() {
        StubServers.start()
        val app = ApplicationProvider.getApplicationContext<ZallenexApplication>()
        Robolectric.setupContentProvider(
            InitializationProvider::class.java,
            "com.zallenex.app.androidx-startup",
        )
        // App Startup runs once per JVM here, so each initializer that can run again is run for
        // this test's Application, as a new process would have it.
        val startup = app.packageManager.getProviderInfo(
            ComponentName(app, InitializationProvider::class.java),
            PackageManager.GET_META_DATA,
        )
        startup.metaData.keySet().forEach { name ->
            runCatching {
                (Class.forName(name).getDeclaredConstructor().newInstance() as Initializer<*>)
                    .create(app)
            }
        }
        // The process lifecycle stays with the first test's Application (its initializer runs only
        // once), so it is put where a freshly started app's is: in the foreground.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState =
            Lifecycle.State.RESUMED
        runBlocking { app.entryPoint().preferencesRepository().prefs() }
    }
}
