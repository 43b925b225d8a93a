// Stand-in for the Facebook SDK's CallbackManagerImpl, the implementation behind the app's
// com.facebook.CallbackManager interface. No login activity is ever started here, so no
// activity result is one of its own.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
