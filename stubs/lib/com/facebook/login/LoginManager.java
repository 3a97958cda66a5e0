/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook.login;

import android.content.Intent;

public class LoginManager {
    /**
     * What LoginButton starts for its result, in place of the SDK's own login screen.
     */
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    public static final String EXTRA_USER_ID = "com.facebook.stand_in.USER_ID";
    public static final String EXTRA_NAME = "com.facebook.stand_in.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.stand_in.EMAIL";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Nothing is kept, so there is nothing to sign out of.
     */
    public void logOut() {
    }

    /**
     * For tests only: the result the login screen gives when this Facebook user signs in; a null
     * e-mail is a user who did not share it.
     */
    public static Intent userResult(String userId, String name, String email) {
        Intent data = new Intent(LOGIN_ACTION);
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_NAME, name);
        if (email != null) {
            data.putExtra(EXTRA_EMAIL, email);
        }
        return data;
    }
}
