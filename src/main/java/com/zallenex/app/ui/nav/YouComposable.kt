/*
 * Hosts the "you" screen as a destination; signing in sends the user to the map as a top-level
 * destination.
 */
package com.zallenex.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

import com.zallenex.app.ui.you.YouScreen

class YouComposable(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        YouScreen(
            onSignIn = {
                // Return to the map as a top-level destination, keeping saved tab state.
                navController.navigate(Routes.MAP) {
                    // Pops every entry above the graph's start destination and saves their state
                    // so a later restore can bring it back.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    // If the map is already on top, it is reused rather than pushed a second time.
                    launchSingleTop = true
                    // Brings back any state saved for the map route instead of starting it fresh.
                    restoreState = true
                }
            },
        )
    }
}
