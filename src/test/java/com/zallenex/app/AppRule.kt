package com.zallenex.app

import androidx.startup.InitializationProvider
import com.zallenex.stubs.StubServers
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * What has to be in place before the app's first activity: the replacement servers of stubs/
 * (back at their data files), and what the platform does first, running the App Startup
 * initializers that the manifest declares (Robolectric installs no content providers by itself).
 */
class AppRule : ExternalResource() {
    override fun before() {
        StubServers.start()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zallenex.app.androidx-startup")
    }
}
