/*
 * Binds one stop so that a click passes its id to the shared handler.
 */
package com.zallenex.app.ui.map

class StopClickAction(
    private val onStopClick: (String) -> Unit,
    private val ui: UiStop,
) : () -> Unit {
    override fun invoke() = onStopClick(ui.stop.id)
}
