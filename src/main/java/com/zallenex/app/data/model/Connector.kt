package com.zallenex.app.data.model

/** Charging plug families. Ids are matched case-insensitively. */
enum class Connector(val id: String) {
    CCS("CCS"),
    NACS("NACS"),
    CHAdeMO("CHAdeMO");

    companion object {
        /**
         * Unlike the other enums, matching ignores case, so "ccs" resolves too.
         */
        fun byId(id: String): Connector? = entries.firstOrNull { it.id.equals(id, ignoreCase = true) }
    }
}
