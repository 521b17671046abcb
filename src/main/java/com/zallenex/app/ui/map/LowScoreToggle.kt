/*
 * Wraps the view model's hide-low-score toggle as a no-argument callback object.
 */
package com.zallenex.app.ui.map

class LowScoreToggle(
    private val viewModel: MapViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleHideLowScore()
}
