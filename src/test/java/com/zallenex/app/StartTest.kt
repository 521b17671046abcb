package com.zallenex.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    @Test fun startShowsOnboarding() {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Skip for now")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Skip for now").assertExists()
    }
}
