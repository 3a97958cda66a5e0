/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the login screen's result to the callback a LoginButton registered: a user only when the
 * result carries one (see LoginManager.userResult), a cancel, or an error.
 */
public class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || !FacebookSdk.isFacebookRequestCode(requestCode)) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data != null && data.hasExtra(LoginManager.EXTRA_USER_ID)) {
            String id = data.getStringExtra(LoginManager.EXTRA_USER_ID);
            JSONObject user = new JSONObject();
            try {
                user.put("id", id);
                user.put("name", data.getStringExtra(LoginManager.EXTRA_NAME));
                if (data.hasExtra(LoginManager.EXTRA_EMAIL)) {
                    user.put("email", data.getStringExtra(LoginManager.EXTRA_EMAIL));
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            callback.onSuccess(new LoginResult(new AccessToken("token-" + id, id, user)));
        } else {
            callback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
