/*
 * Maps a Preferences DataStore onto typed reads and writes for user settings. Each public Flow
 * re-derives its value from dataStore.data whenever the store changes, and each suspend setter
 * runs one dataStore.edit block that reads the current value and writes the new one. Saved stops
 * live in a string set of id-and-name entries joined by the unit separator. Recent stops live in
 * one string whose entries are joined by the record separator, so their order is kept. Weights are
 * clamped to 0..100 both when written and when read, and missing keys fall back to defaults.
 */
package com.zallenex.app.data.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.zallenex.app.data.model.AdapterLevel
import com.zallenex.app.data.model.Connector
import com.zallenex.app.data.model.PlugCompatibility
import com.zallenex.app.data.model.ScoreCategory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Persists onboarding answers, context flags, category weights, the vehicle and its plug, connector
 * adapters, preferred networks, and saved and recently viewed stops.
 */
@Singleton
class PreferencesRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * The string names here are the stored identifiers, so renaming one leaves values already
     * saved under the old name unread.
     */
    private object Keys {
        val onboardingComplete = booleanPreferencesKey("onboarding_complete")
        val pets = booleanPreferencesKey("travels_with_pets")
        val kids = booleanPreferencesKey("travels_with_kids")
        val accessibility = booleanPreferencesKey("needs_accessibility")
        /** Weight key for a category. Unset weights read as [ScoreCategory.defaultWeight]. */
        fun weight(cat: ScoreCategory): Preferences.Key<Int> = intPreferencesKey("weight_${cat.id}")
        val vehicleMake = stringPreferencesKey("vehicle_make")
        val vehicleModel = stringPreferencesKey("vehicle_model")
        val vehiclePlug = stringPreferencesKey("vehicle_plug")
        val adapters = stringSetPreferencesKey("adapters")
        val preferredNetworks = stringSetPreferencesKey("preferred_networks")
        val savedStops = stringSetPreferencesKey("saved_stops")
        val recentStops = stringPreferencesKey("recent_stops")
    }

    /**
     * Entries with no separator, or with an empty id (separator at index 0), are skipped; the name
     * is everything after the first separator, and the list is sorted by name because the set has
     * no order.
     */
    val savedStops: Flow<List<SavedStop>> = dataStore.data.map { p ->
        (p[Keys.savedStops] ?: emptySet()).mapNotNull { entry ->
            val sep = entry.indexOf('\u001F')
            if (sep <= 0) null else SavedStop(entry.substring(0, sep), entry.substring(sep + 1))
        }.sortedBy { it.name }
    }

    suspend fun toggleSaved(id: String, name: String) {
        dataStore.edit { p ->
            val current = (p[Keys.savedStops] ?: emptySet()).toMutableSet()
            val key = "$id\u001F$name"
            // Matches by id prefix alone, so toggling a stop whose name has changed removes the
            // old entry instead of adding a second one for the same id.
            val existing = current.firstOrNull { it.startsWith("$id\u001F") }
            if (existing != null) current.remove(existing) else current.add(key)
            p[Keys.savedStops] = current
        }
    }

    /** Most-recently-viewed stops, newest first, capped at 8. */
    val recentStops: Flow<List<SavedStop>> = dataStore.data.map { p ->
        (p[Keys.recentStops] ?: "").split('\u001E').mapNotNull { entry ->
            val sep = entry.indexOf('\u001F')
            // An empty stored string splits into a single empty entry whose indexOf is -1, so when
            // nothing has been recorded the result is an empty list.
            if (sep <= 0) null else SavedStop(entry.substring(0, sep), entry.substring(sep + 1))
        }
    }

    /** Tracks a viewed station, deduping by id and keeping the newest first (max 8). */
    suspend fun recordViewed(id: String, name: String) {
        dataStore.edit { p ->
            val current = (p[Keys.recentStops] ?: "")
                .split('\u001E').filter { it.isNotEmpty() && it.substringBefore('\u001F') != id }
            val updated = (listOf("$id\u001F$name") + current).take(8)
            p[Keys.recentStops] = updated.joinToString("\u001E")
        }
    }

    /**
     * Clamping on read also covers values stored outside 0..100, so a stored 150 reads as 100.
     */
    val prefs: Flow<UserPrefs> = dataStore.data.map { prefs ->
        val weights = ScoreCategory.entries.associateWith { cat ->
            (prefs[Keys.weight(cat)] ?: cat.defaultWeight).coerceIn(0, 100)
        }
        // Absent flags read as false and absent vehicle strings as empty, and adapter ids for
        // which AdapterLevel.byId gives null are dropped.
        UserPrefs(
            onboardingComplete = prefs[Keys.onboardingComplete] ?: false,
            travelsWithPets = prefs[Keys.pets] ?: false,
            travelsWithKids = prefs[Keys.kids] ?: false,
            needsAccessibility = prefs[Keys.accessibility] ?: false,
            weights = weights,
            vehicleMake = prefs[Keys.vehicleMake] ?: "",
            vehicleModel = prefs[Keys.vehicleModel] ?: "",
            vehiclePlug = prefs[Keys.vehiclePlug]?.let(Connector::byId),
            adapters = (prefs[Keys.adapters] ?: emptySet()).mapNotNull { AdapterLevel.byId(it) }.toSet(),
            preferredNetworks = prefs[Keys.preferredNetworks] ?: emptySet(),
        )
    }

    suspend fun setWeight(cat: ScoreCategory, weight: Int) {
        // A request of -5 is stored as 0, and a request of 130 is stored as 100.
        dataStore.edit { it[Keys.weight(cat)] = weight.coerceIn(0, 100) }
    }

    /**
     * Toggles a context signal: stores the flag and sets that category's weight to its boosted value,
     * or back to the default when turned off. Categories without a boosted weight are ignored.
     */
    suspend fun setContextToggle(cat: ScoreCategory, on: Boolean) {
        // Returns before opening an edit, so nothing at all is written for such a category.
        val boosted = cat.boostedWeight ?: return
        dataStore.edit { p ->
            when (cat) {
                ScoreCategory.Pets -> p[Keys.pets] = on
                ScoreCategory.Kids -> p[Keys.kids] = on
                ScoreCategory.Accessibility -> p[Keys.accessibility] = on
                else -> Unit
            }
            // Overwrites any weight set through setWeight; a boosted category other than the three
            // with flags still gets its weight changed but has no flag stored.
            p[Keys.weight(cat)] = if (on) boosted else cat.defaultWeight
        }
    }

    suspend fun completeOnboarding() {
        dataStore.edit { it[Keys.onboardingComplete] = true }
    }

    /** Saves the vehicle and infers its plug from the make/model. */
    suspend fun setVehicle(make: String, model: String) {
        dataStore.edit {
            it[Keys.vehicleMake] = make
            it[Keys.vehicleModel] = model
            // A blank make leaves the previous plug untouched, while a non-blank one replaces it,
            // including a plug chosen through setVehiclePlug, so that call must come after this
            // one to keep a manual choice.
            if (make.isNotBlank()) it[Keys.vehiclePlug] = PlugCompatibility.inferPlug(make, model).id
        }
    }

    suspend fun setVehiclePlug(plug: Connector) {
        dataStore.edit { it[Keys.vehiclePlug] = plug.id }
    }

    suspend fun setAdapter(level: AdapterLevel, on: Boolean) {
        dataStore.edit { prefs ->
            val set = (prefs[Keys.adapters] ?: emptySet()).toMutableSet()
            // Because this is a set, adding an id already present or removing one that is absent
            // writes back the same set unchanged.
            if (on) set.add(level.id) else set.remove(level.id)
            prefs[Keys.adapters] = set
        }
    }

    suspend fun setPreferredNetwork(networkId: String, on: Boolean) {
        dataStore.edit { prefs ->
            val set = (prefs[Keys.preferredNetworks] ?: emptySet()).toMutableSet()
            if (on) set.add(networkId) else set.remove(networkId)
            prefs[Keys.preferredNetworks] = set
        }
    }
}
