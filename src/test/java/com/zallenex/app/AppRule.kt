package com.zallenex.app

import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * What the platform does before the app's first activity: runs the App Startup initializers that
 * the manifest declares (Robolectric installs no content providers by itself).
 */
class AppRule : ExternalResource() {
    override fun before() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zallenex.app.androidx-startup")
    }
}
