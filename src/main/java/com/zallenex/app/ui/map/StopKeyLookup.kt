/*
 * Adapts a key function that takes an index and a stop into a key lambda that takes only the
 * index.
 */
package com.zallenex.app.ui.map

class StopKeyLookup(
    private val key: (Int, UiStop) -> String,
    private val items: List<UiStop>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
