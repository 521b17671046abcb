/*
 * Hosts the map screen as a destination and turns its two callbacks into forward navigation on the
 * shared controller.
 */
package com.zallenex.app.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zallenex.app.ui.map.MapScreen

class MapComposable(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // The review route is built from the id, so id 42 navigates to "review/42".
        MapScreen(
            onOpenReview = { id -> navController.navigate("review/$id") },
            onOpenCompare = { navController.navigate(Routes.COMPARE) },
        )
    }
}
