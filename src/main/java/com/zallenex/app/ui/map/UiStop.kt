package com.zallenex.app.ui.map

import com.zallenex.app.data.chargers.Stop
import com.zallenex.app.data.model.ScoreCategory

/**
 * A stop as the map sees it: raw payload plus its effective score.
 *
 * [compatible] is whether the stop passes the user's cable / compatible-networks filter. It is a flag,
 * so incompatible stops are kept rather than removed. Defaults to true.
 *
 * [viaAdapter] / [preferredNetwork] mark a stop reachable only via an adapter and a stop on a
 * preferred network.
 *
 * [enriched] is whether full enrichment has completed for this stop. Defaults to true.
 */
data class UiStop(
    val stop: Stop,
    val score: Int,
    val dealBreakers: List<ScoreCategory>,
    val compatible: Boolean = true,
    val viaAdapter: Boolean = false,
    val preferredNetwork: Boolean = false,
    val enriched: Boolean = true,
)
