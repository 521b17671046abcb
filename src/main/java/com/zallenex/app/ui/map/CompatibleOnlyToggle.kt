/*
 * Wraps the view model's compatible-only toggle as a no-argument callback object.
 */
package com.zallenex.app.ui.map

class CompatibleOnlyToggle(
    private val viewModel: MapViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleCompatibleOnly()
}
