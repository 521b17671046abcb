/*
 * Immutable snapshot of sign-in status; its defaults describe a not-yet-ready, signed-out,
 * anonymous user with no email.
 */
package com.zallenex.app.data.auth

data class AuthUiState(
    val ready: Boolean = false,
    val signedIn: Boolean = false,
    val anonymous: Boolean = true,
    val email: String? = null,
)
