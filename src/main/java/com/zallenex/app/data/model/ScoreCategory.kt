package com.zallenex.app.data.model

/**
 * The categories a stop is scored on. [id] keys the backend's score maps and the stored weights;
 * [boostedWeight] is the weight a context toggle (pets, kids, accessibility) sets when turned on.
 */
enum class ScoreCategory(
    val id: String,
    val label: String,
    val sublabel: String,
    val defaultWeight: Int,
    val boostedWeight: Int? = null,
) {
    Charging("charging", "Charging", "Fast, working chargers", 85),
    Food("food", "Food", "Somewhere to eat nearby", 55),
    Restrooms("restrooms", "Restrooms", "Clean restrooms close by", 55),
    Safety("safety", "Safety", "Well lit, feels safe", 55),
    Walkability("walkability", "Walkability", "Things within a short walk", 25),
    Comfort("comfort", "Comfort", "Shade, seating, a place to wait", 25),
    Pets("pets", "Pets", "Room to walk a dog", 10, boostedWeight = 85),
    Kids("kids", "Kids", "Play space and family restrooms", 10, boostedWeight = 85),
    Accessibility(
        "accessibility",
        "Accessibility",
        "Step-free access and space",
        10,
        boostedWeight = 85,
    );

    companion object {
        /** The categories the "traveling with" toggles boost. */
        val contextCategories = listOf(Pets, Kids, Accessibility)

        fun byId(id: String): ScoreCategory? = entries.firstOrNull { it.id == id }
    }
}
