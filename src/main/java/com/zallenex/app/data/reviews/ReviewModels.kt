package com.zallenex.app.data.reviews

import com.zallenex.app.data.model.ScoreCategory

/** Predefined quick tags, each tied to a score category. */
val QUICK_TAGS = listOf(
    QuickTag("well_lit", "Well lit at night", ScoreCategory.Safety, positive = true),
    QuickTag("felt_sketchy", "Felt sketchy", ScoreCategory.Safety, positive = false),
    QuickTag("clean_restrooms", "Clean restrooms", ScoreCategory.Restrooms, positive = true),
    QuickTag("no_restroom", "No restroom access", ScoreCategory.Restrooms, positive = false),
    QuickTag("grass_for_dogs", "Grass for dogs", ScoreCategory.Pets, positive = true),
    QuickTag("no_pet_area", "Nowhere for pets", ScoreCategory.Pets, positive = false),
    QuickTag("kids_can_play", "Space for kids", ScoreCategory.Kids, positive = true),
    QuickTag("covered_stalls", "Covered / shaded", ScoreCategory.Comfort, positive = true),
    QuickTag("food_steps_away", "Food steps away", ScoreCategory.Food, positive = true),
    QuickTag("nothing_walkable", "Nothing walkable", ScoreCategory.Walkability, positive = false),
    QuickTag("step_free", "Step-free access", ScoreCategory.Accessibility, positive = true),
)
