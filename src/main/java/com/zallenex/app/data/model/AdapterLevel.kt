package com.zallenex.app.data.model

/** Adapter capability levels a driver may own; Level3 bridges CCS and NACS. */
enum class AdapterLevel(val id: String) {
    Level2("l2"),
    Level3("l3");

    companion object {
        /**
         * Exact, case-sensitive id match; unknown ids yield null.
         */
        fun byId(id: String): AdapterLevel? = entries.firstOrNull { it.id == id }
    }
}
