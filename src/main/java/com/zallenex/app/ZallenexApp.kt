/*
 * Builds the app's root UI. It waits for the stored onboarding flag, then fixes onboarding or the
 * map as the start destination of one NavHost inside a Scaffold. Each destination's content comes
 * from a per-screen object built around the shared NavController, and that object's Content
 * receives the back stack entry. The current route is read from the back stack and decides whether
 * the bottom bar appears, which happens only on the map and You tabs. The bar switches between
 * those two tabs and keeps each tab's saved state.
 */
package com.zallenex.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.zallenex.app.ui.nav.CompareComposable
import com.zallenex.app.ui.nav.MapComposable
import com.zallenex.app.ui.nav.OnboardingComposable
import com.zallenex.app.ui.nav.ReviewComposable
import com.zallenex.app.ui.nav.Routes
import com.zallenex.app.ui.nav.YouComposable
import com.zallenex.app.ui.onboarding.OnboardingViewModel
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexTheme
import com.zallenex.app.ui.theme.ZallenexType

/** The root: onboarding until it is finished, then the map, with a Map / You bar on both tabs. */
@Composable
fun ZallenexApp(onboarding: OnboardingViewModel = hiltViewModel()) {
    ZallenexTheme {
        // Nothing is shown until the stored flag is read, so a finished onboarding never flashes.
        val complete by onboarding.onboardingComplete.collectAsState(initial = null)
        // return@ZallenexTheme leaves only the theme's content lambda, so the theme still applies
        // while nothing is drawn; once the flow emits, the block recomposes with done set.
        val done = complete ?: return@ZallenexTheme
        // Fixed at the first read: finishing onboarding navigates on its own, without rebuilding
        // the graph.
        val start = remember { if (done) Routes.MAP else Routes.ONBOARDING }
        val navController = rememberNavController()
        // Read on every back-stack change, so the bar appears or hides as soon as a destination is
        // pushed or popped; it is null before the graph has its first entry.
        val route = navController.currentBackStackEntryAsState().value?.destination?.route
        Scaffold(
            containerColor = ZallenexColors.obsidian,
            bottomBar = {
                if (route == Routes.MAP || route == Routes.YOU) BottomBar(navController, route)
            },
        ) { padding ->
            NavHost(
                navController = navController,
                startDestination = start,
                modifier = Modifier.fillMaxSize().padding(padding),
            ) {
                composable(Routes.ONBOARDING) {
                    with(OnboardingComposable(navController)) { Content(it) }
                }
                composable(Routes.MAP) { with(MapComposable(navController)) { Content(it) } }
                composable(Routes.YOU) { with(YouComposable(navController)) { Content(it) } }
                composable(Routes.COMPARE) {
                    with(CompareComposable(navController)) { Content(it) }
                }
                // stopId is a non-null string argument with no default, so this destination needs
                // it; the entry handed to ReviewComposable's Content carries it in its arguments.
                composable(
                    Routes.REVIEW,
                    arguments = listOf(navArgument("stopId") { type = NavType.StringType }),
                ) {
                    with(ReviewComposable(navController)) { Content(it) }
                }
            }
        }
    }
}

/**
 * Two fixed tabs; an item is selected only when the current route string equals its route exactly.
 */
@Composable
private fun BottomBar(navController: NavHostController, current: String?) {
    NavigationBar(containerColor = ZallenexColors.panel) {
        listOf(
            Routes.MAP to R.string.tab_map,
            Routes.YOU to R.string.tab_you,
        ).forEach { (route, label) ->
            NavigationBarItem(
                selected = current == route,
                onClick = {
                    navController.navigate(route) {
                        // Popping to the start destination with saveState keeps MAP and YOU from
                        // stacking on each other; restoreState brings back a tab's saved stack,
                        // and launchSingleTop skips a duplicate when that tab is already on top.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Box {} },
                label = {
                    Text(
                        stringResource(label),
                        style = ZallenexType.cardTitle.copy(color = Color.Unspecified),
                    )
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedTextColor = ZallenexColors.amber,
                    unselectedTextColor = ZallenexColors.textMuted,
                    indicatorColor = ZallenexColors.amberSoft,
                ),
            )
        }
    }
}
