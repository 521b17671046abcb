/*
 * Passes a chosen minimum power in kW to the view model as a callback.
 */
package com.zallenex.app.ui.map

class MinPowerSetter(
    private val viewModel: MapViewModel,
) : (Int) -> Unit {
    override fun invoke(kw: Int) = viewModel.setMinPower(kw)
}
