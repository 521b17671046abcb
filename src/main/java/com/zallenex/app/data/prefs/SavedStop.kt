package com.zallenex.app.data.prefs

/** A stop the driver saved or viewed, by id and display name. */
data class SavedStop(val id: String, val name: String)
