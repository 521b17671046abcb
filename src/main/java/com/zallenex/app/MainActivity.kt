/*
 * Sets up the app's Compose UI behind a splash screen, starts a session check in the background,
 * and passes every intent it receives to the auth repository as a possible deep link.
 */
package com.zallenex.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.zallenex.app.data.auth.AuthRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var auth: AuthRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This runs in a lifecycle-bound coroutine, so the UI is set without waiting for it to
        // finish.
        lifecycleScope.launch { auth.ensureSession() }
        auth.handleDeeplink(intent)
        setContent { ZallenexApp() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This covers intents that reach the activity after it has been created, which onCreate
        // never sees.
        auth.handleDeeplink(intent)
    }
}
