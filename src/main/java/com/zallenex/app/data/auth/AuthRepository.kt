/*
 * Keeps an observable auth state for the UI and mirrors saved preferences to the backend when a
 * Supabase client was injected. ensureSession must run first: it waits for auth to initialize,
 * signs in anonymously if there is no session, publishes state, and starts two collectors once.
 * One collector debounces preference emissions and sends each settled value through pushPrefs. The
 * other recomputes state on every session status change. With a null client every method returns
 * early, and ensureSession marks the state ready but signed out.
 */
package com.zallenex.app.data.auth

import android.content.Intent

import com.zallenex.app.data.prefs.PreferencesRepository
import com.zallenex.app.data.prefs.UserPrefs

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.handleDeeplinks
import io.github.jan.supabase.auth.providers.Google
import io.github.jan.supabase.postgrest.postgrest

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Owns the Supabase anonymous session and pushes local preference changes to
 * the backend. Every push is best-effort and silent; failures are ignored.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val client: SupabaseClient?,
    private val prefsRepo: PreferencesRepository,
) {
    /**
     * SupervisorJob means a failure in one collector does not cancel the other.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state

    val isConfigured: Boolean get() = client != null

    /**
     * Guards the collector launch so that repeated or concurrent ensureSession calls start each
     * loop exactly once.
     */
    private val collectorsStarted = AtomicBoolean(false)

    /** Establishes the anonymous session (reusing a stored one if present) and
     *  starts the sync loops. Idempotent — safe to call on every launch. */
    suspend fun ensureSession() {
        val supabase = client
        if (supabase == null) {
            _state.value = AuthUiState(ready = true, signedIn = false, anonymous = false)
            return
        }
        // Failures from initialization or anonymous sign-in are swallowed, and refreshState then
        // reflects whatever user exists, possibly none.
        runCatching {
            supabase.auth.awaitInitialization()
            if (supabase.auth.currentSessionOrNull() == null) {
                supabase.auth.signInAnonymously()
            }
        }
        refreshState()
        if (collectorsStarted.compareAndSet(false, true)) {
            scope.launch {
                // Only a value followed by 800 ms of quiet is pushed. For example, edits at 0, 300
                // and 500 ms send just the 500 ms value, at about 1300 ms.
                prefsRepo.prefs.debounce(800).collect { pushPrefs(it) }
            }
            scope.launch {
                supabase.auth.sessionStatus.collect { refreshState() }
            }
        }
    }

    /** Links Google to the current session's account, or signs in with Google
     *  when there is no session yet. */
    suspend fun signInWithGoogle(): Result<Unit> {
        val supabase = client
            ?: return Result.failure(IllegalStateException("Backend not configured"))
        // Exceptions from either the link or the sign-in path come back as a failed Result rather
        // than being thrown.
        return runCatching {
            val hasSession = supabase.auth.currentSessionOrNull() != null
            if (hasSession) {
                supabase.auth.linkIdentity(Google)
            } else {
                supabase.auth.signInWith(Google)
            }
            Unit
        }
    }

    suspend fun signOut() {
        val supabase = client ?: return
        runCatching { supabase.auth.signOut() }
        refreshState()
    }

    /** Feeds a deep-link Intent (OAuth redirect) into supabase-kt. */
    fun handleDeeplink(intent: Intent) {
        client?.handleDeeplinks(intent)
    }

    private fun refreshState() {
        val supabase = client ?: return
        val user = supabase.auth.currentUserOrNull()
        // A blank email counts as absent. A user whose email is blank is reported as anonymous and
        // not signed in, and a null user is neither.
        val email = user?.email?.takeIf { it.isNotBlank() }
        _state.value = AuthUiState(
            ready = true,
            signedIn = email != null,
            anonymous = user != null && email == null,
            email = email,
        )
    }

    private suspend fun pushPrefs(prefs: UserPrefs) {
        val supabase = client ?: return
        // Without a session the prefs are dropped, not queued. Only an emission that arrives after
        // a session exists is sent.
        if (supabase.auth.currentSessionOrNull() == null) return
        runCatching {
            // The whole preferences object travels as the single RPC argument named "p".
            supabase.postgrest.rpc("save_my_prefs", buildJsonObject { put("p", prefs.toJson()) })
        }
    }

    private fun UserPrefs.toJson(): JsonObject = buildJsonObject {
        putJsonObject("weights") {
            for ((category, weight) in weights) {
                put(category.id, weight)
            }
        }
        put("pets", travelsWithPets)
        put("kids", travelsWithKids)
        put("accessibility", needsAccessibility)
        put("make", vehicleMake)
        put("model", vehicleModel)
        // A missing plug is written as a JSON null, not omitted.
        put("plug", vehiclePlug?.id)
        putJsonArray("adapters") {
            for (adapter in adapters) {
                add(adapter.id)
            }
        }
        putJsonArray("networks") {
            for (network in preferredNetworks) {
                add(network)
            }
        }
    }

}
