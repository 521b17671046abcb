package com.zallenex.app.ui.onboarding

/** The three weight-control positions and the score weight each maps to. */
enum class WeightLevel(val weight: Int) {
    /**
     * Only the number is written, e.g. High stores 85, so changing it affects later writes.
     */
    Low(25), Medium(55), High(85),
}
