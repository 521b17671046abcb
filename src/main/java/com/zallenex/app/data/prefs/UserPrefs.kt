package com.zallenex.app.data.prefs

import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.model.ScoreCategory

/** Snapshot of user preferences. */
data class UserPrefs(
    val onboardingComplete: Boolean = false,
    val travelsWithPets: Boolean = false,
    val travelsWithKids: Boolean = false,
    val needsAccessibility: Boolean = false,
    val weights: Map<ScoreCategory, Int> = ScoreCategory.entries.associateWith { it.defaultWeight },
    val vehicleMake: String = "",
    val vehicleModel: String = "",
    val vehiclePlug: Connector? = null,
    val adapters: Set<AdapterLevel> = emptySet(),
    val preferredNetworks: Set<String> = emptySet(),
)
