// Stand-in for the Facebook SDK's AccessToken (sign-in service not available here): nobody is
// ever signed in, so there is no current token.
package com.facebook;

public final class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
