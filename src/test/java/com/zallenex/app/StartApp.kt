/*
 * Launches MainActivity with native graphics, so drawing produces real pixels. It waits up to 30
 * seconds for the first screen's skip-for-now button, then saves the window as
 * target/screenshots/start.png and prints that file's absolute path.
 */
package com.zallenex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (mvn -Pstart test): the app from MainActivity, its first screen saved as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * No setup in AppRule, so the app opens on onboarding.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    @Test fun start() {
        compose.settle(30_000) { compose.shows(compose.activity.getString(R.string.skip_for_now)) }
        compose.activity.screenshot("start")
        println(
            "Screenshot of the first screen: ${File("target/screenshots/start.png").absolutePath}",
        )
    }
}
