/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook;

public final class FacebookSdk {
    /**
     * The SDK's default: its request codes are this offset and the 99 after it.
     */
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    private FacebookSdk() {
    }

    public static int getCallbackRequestCodeOffset() {
        return CALLBACK_REQUEST_CODE_OFFSET;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET && requestCode < CALLBACK_REQUEST_CODE_OFFSET + 100;
    }
}
