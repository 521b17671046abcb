/*
 * Hilt application class that creates the app-wide dependency container.
 */
package com.zallenex.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class ZallenexApplication : Hilt_ZallenexApplication()
