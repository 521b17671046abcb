/*
 * Hosts the review screen as a destination whose back action pops the shared controller's back
 * stack.
 */
package com.zallenex.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zallenex.app.ui.review.ReviewScreen

class ReviewComposable(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Back pops only the review entry, returning to the map that opened it.
        ReviewScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
