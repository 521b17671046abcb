/*
 * Hosts the onboarding flow and, when it reports completion, moves to the map while dropping
 * onboarding from history.
 */
package com.zallenex.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zallenex.app.ui.onboarding.OnboardingFlow

class OnboardingComposable(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        OnboardingFlow(
            onDone = {
                // Leave onboarding off the back stack once it is finished.
                navController.navigate(Routes.MAP) {
                    // inclusive = true pops the onboarding entry itself along with anything above
                    // it; without it, Back from the map would reopen onboarding.
                    popUpTo(Routes.ONBOARDING) { inclusive = true }
                }
            },
        )
    }
}
