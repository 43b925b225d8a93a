package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Contains the results of a login attempt.
 */
data class LoginResult
/** Creates a new login result.  */
@JvmOverloads
constructor(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    /**
     * The set of permissions granted during the login attempt.
     */
    val recentlyGrantedPermissions: Set<String>,
    /**
     * The set of permissions requested but not granted during the login attempt.
     */
    val recentlyDeniedPermissions: Set<String>,
)
