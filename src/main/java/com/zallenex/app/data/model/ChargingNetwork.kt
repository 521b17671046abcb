package com.zallenex.app.data.model

/**
 * Charging network brands. A brand is recognised when any of its keywords
 * appears in the lowercased text being matched.
 */
enum class ChargingNetwork(val id: String, val label: String, private val keywords: List<String>) {
    Tesla("tesla", "Tesla / Supercharger", listOf("tesla", "supercharger")),
    ElectrifyAmerica("ea", "Electrify America", listOf("electrify")),
    Ionna("ionna", "IONNA", listOf("ionna", "rechargery")),
    EVgo("evgo", "EVgo", listOf("evgo")),
    ChargePoint("chargepoint", "ChargePoint", listOf("chargepoint")),
    Rivian("rivian", "Rivian Adventure", listOf("rivian")),
    /**
     * Bare "shell" matches any text containing it, so this entry can claim names beyond the brand.
     */
    ShellRecharge("shell", "Shell Recharge", listOf("shell recharge", "shell", "greenlots", "volta")),
    BpPulse("bppulse", "bp pulse", listOf("bp pulse", "bppulse", "amply")),
    MercedesBenz("mercedes", "Mercedes-Benz HPC", listOf("mercedes")),
    ElectricEra("electricera", "Electric Era", listOf("electric era")),
    Blink("blink", "Blink", listOf("blink")),
    FrancisEnergy("francis", "Francis Energy", listOf("francis"));

    companion object {
        fun byId(id: String): ChargingNetwork? = entries.firstOrNull { it.id == id }

        /** Best-effort brand match: the first network with a keyword contained in the given text. */
        fun match(raw: String?): ChargingNetwork? {
            if (raw == null) return null
            val s = raw.lowercase().trim()
            // Declaration order breaks ties: the first entry with any matching keyword wins, so
            // text naming two brands resolves to the earlier one.
            return entries.firstOrNull { n -> n.keywords.any { s.contains(it) } }
        }
    }
}
