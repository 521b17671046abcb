package com.zallenex.app.ui.stopdetail

import com.zallenex.app.data.chargers.ChargerDetailDto
import com.zallenex.app.data.model.ScoreCategory
import com.zallenex.app.data.score.StopScoreCalculator
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Only JSON string values count here, so a numeric "name" gives null and falls back to the
 * default.
 */
private fun ChargerDetailDto.stringValue(key: String): String? =
    charger[key]?.jsonPrimitive?.takeIf { it.isString }?.content

/**
 * Quoted numbers also parse, because a string primitive's content is read too.
 */
private fun ChargerDetailDto.numberValue(key: String): Double? =
    charger[key]?.jsonPrimitive?.content?.toDoubleOrNull()

/** Shapes the charger detail payload into the screen's model. The charging score is
 *  computed from the charger's max power rather than taken from the server scores.
 */
fun ChargerDetailDto.toDetail(id: String): StopDetail {
    val connectors = (charger["connectors"] as? JsonArray)
        ?.mapNotNull { it.jsonPrimitive.content }
        ?: emptyList()
    // toInt truncates, so 149.9 kW becomes 149.
    val maxPower = numberValue("max_power_kw")?.toInt()

    val serverScores = scores.mapNotNull { (k, v) -> ScoreCategory.byId(k)?.let { it to v.score } }.toMap()
    // The charging score computed from max power replaces any charging score the server sent,
    // because the right-hand map wins on a duplicate key.
    val scoreMap = serverScores + (ScoreCategory.Charging to StopScoreCalculator.chargingScore(maxPower))

    val nightScores = scores
        .mapNotNull { (k, v) -> v.night?.let { n -> ScoreCategory.byId(k)?.let { it to n } } }
        .toMap()

    return StopDetail(
        id = id,
        name = stringValue("name") ?: "Charging stop",
        network = stringValue("network"),
        city = stringValue("city"),
        lon = numberValue("lon") ?: 0.0,
        lat = numberValue("lat") ?: 0.0,
        stalls = numberValue("stall_count")?.toInt(),
        maxPowerKw = maxPower,
        connectors = connectors,
        scores = scoreMap,
        nightScores = nightScores,
        reviews = scores.values.maxOfOrNull { it.reviews } ?: 0,
        amenities = amenities,
        tags = tags,
        hasPhotos = photos,
        worthIt = worth.up,
        worthNot = worth.down,
        viewerWorth = worth.my,
        reliabilityReports = reliability.reports,
        reliabilityWorked = reliability.worked,
        reliabilityBroken = reliability.brokenReports,
        comments = comments,
    )
}
