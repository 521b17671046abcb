package com.zallenex.app.data.model

/**
 * Plug <-> station compatibility:
 * - NACS vehicle + CCS bay  => supported through a level 3 adapter
 * - CCS vehicle + NACS bay  => supported through a level 3 adapter
 * - CHAdeMO vehicle         => never bridged by an adapter
 * Anything else requires a physically matching plug family.
 */
object PlugCompatibility {

    /** A vehicle's effective plug, inferred from make and model (Tesla => NACS, Nissan Leaf => CHAdeMO, else CCS). */
    fun inferPlug(make: String, model: String): Connector = when {
        make.contains("tesla", ignoreCase = true) -> Connector.NACS
        // Both make and model must match; other Nissan models fall through to CCS.
        make.contains("nissan", ignoreCase = true) && model.contains("leaf", ignoreCase = true) -> Connector.CHAdeMO
        else -> Connector.CCS
    }

    data class Compat(val compatible: Boolean, val viaAdapter: Boolean)

    /**
     * @param stationConnectors connector ids at a bay, e.g. ["CCS","CHAdeMO"]
     * @param plug the user's plug, or null if unknown
     * @param adapters adapter capability levels the user owns
     */
    fun check(stationConnectors: List<String>, plug: Connector?, adapters: Set<AdapterLevel>): Compat {
        if (plug == null) return Compat(compatible = true, viaAdapter = false) // unknown => don't block
        /**
         * Unrecognised ids are dropped, so a bay listing only unknown ids is treated as having no
         * data.
         */
        val station = stationConnectors.mapNotNull { Connector.byId(it) }.toSet()
        if (station.isEmpty()) return Compat(compatible = true, viaAdapter = false) // no data => neutral
        if (station.contains(plug)) return Compat(true, false)

        /**
         * Owning only Level2 never bridges plug families; only Level3 enables the CCS/NACS
         * cross-match.
         */
        val hasL3 = adapters.contains(AdapterLevel.Level3)
        if (hasL3) {
            val viaAdapter = when (plug) {
                Connector.CCS -> station.contains(Connector.NACS)
                Connector.NACS -> station.contains(Connector.CCS)
                // Listed so the when stays exhaustive; CHAdeMO vehicles never get an adapter
                // route.
                Connector.CHAdeMO -> false
            }
            if (viaAdapter) return Compat(true, true)
        }
        return Compat(false, false)
    }
}
