/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
