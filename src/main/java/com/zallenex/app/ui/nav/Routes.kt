package com.zallenex.app.ui.nav

/** Route strings for Navigation-Compose. The Review route takes the stop id as a path argument. */
object Routes {
    const val MAP = "map"
    const val COMPARE = "compare"
    const val YOU = "you"
    /**
     * Navigate with the id substituted, e.g. "review/42"; stopId names the argument.
     */
    const val REVIEW = "review/{stopId}"
    const val ONBOARDING = "onboarding"
}
