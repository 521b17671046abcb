package com.zallenex.app.ui.onboarding

/** The onboarding steps, in order. */
private enum class Step { SignIn, TravelingWith, Weights }
