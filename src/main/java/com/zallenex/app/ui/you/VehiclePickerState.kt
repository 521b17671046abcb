package com.zallenex.app.ui.you

/**
 * UI-only state for the vehicle-picker bottom sheet.
 *
 * Used for a cascading Make → Model selection, with a fallback to manual entry.
 */
data class VehiclePickerState(
    /** Whether the bottom sheet is currently visible. */
    val visible: Boolean = false,
    /** Whether a makes/models fetch is in-flight. */
    val loading: Boolean = false,
    /** Whether the last fetch attempt failed. */
    val error: Boolean = false,
    /** Whether manual Make/Model text entry is active (fallback mode). */
    val manualEntry: Boolean = false,
    /** List of vehicle makes. */
    val makes: List<String> = emptyList(),
    /** Models for [selectedMake], empty until Make is chosen. */
    val models: List<String> = emptyList(),
    /** Currently selected Make (null until chosen). */
    val selectedMake: String? = null,
)
