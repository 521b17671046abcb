package com.zallenex.app.ui.map

class StopItemCheck(
    private val items: List<UiStop>,
) : (Int) -> Any? {
    // No content type; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, even though the item goes unused.
        items[index]
        return null
    }
}
