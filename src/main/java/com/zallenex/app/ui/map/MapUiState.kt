package com.zallenex.app.ui.map

/** The map's list filters; 0 kW means any power. */
data class MapFilters(
    val compatibleOnly: Boolean = false,
    val minPowerKw: Int = 0,
    val hideLowScore: Boolean = false,
)

/** The ranked stops in view after the filters, with how many the filters hid. */
data class MapUiState(
    val stops: List<UiStop> = emptyList(),
    val loading: Boolean = false,
    val isConfigured: Boolean = true,
    val filters: MapFilters = MapFilters(),
    val hasVehiclePlug: Boolean = false,
    val hiddenCount: Int = 0,
    val zoomedOut: Boolean = false,
)
