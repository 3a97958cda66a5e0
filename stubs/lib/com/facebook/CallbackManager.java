/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /**
     * True when the result belonged to a Facebook login and was handed to its callback.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
