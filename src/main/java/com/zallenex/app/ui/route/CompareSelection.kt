package com.zallenex.app.ui.route

import com.zallenex.app.data.chargers.RouteStop

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holder for the two stops picked for side-by-side comparison. The route screen sets these via
 * [set]; the compare view-model reads them. Singleton-scoped so it outlives the screens.
 */
@Singleton
class CompareSelection @Inject constructor() {
    /**
     * Both stay null until set() is called, which assigns the pair together.
     */
    var a: RouteStop? = null
    var b: RouteStop? = null

    fun set(a: RouteStop, b: RouteStop) {
        this.a = a
        this.b = b
    }
}
