package com.zallenex.app.ui.onboarding

/** The onboarding steps, in order. */
enum class Step { SignIn, TravelingWith, Weights }
