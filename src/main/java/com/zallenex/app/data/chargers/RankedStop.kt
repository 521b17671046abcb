/*
 * Pairs a stop with its integer score and its compatibility, adapter, preferred-network,
 * deal-breaker and enrichment flags.
 */
package com.zallenex.app.data.chargers

import com.zallenex.app.data.model.ScoreCategory

data class RankedStop(
    val stop: Stop,
    val score: Int,
    val compatible: Boolean,
    val viaAdapter: Boolean,
    val preferredNetwork: Boolean,
    val dealBreakers: List<ScoreCategory>,
    val enriched: Boolean,
)
