// Stand-in for the Facebook SDK's AuthenticationToken: only the type named by the app's
// LoginResult; no sign-in ever produces one here.
package com.facebook;

public final class AuthenticationToken {
}
