package app.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;

/**
 * Joins a Facebook LoginButton to a LoginView. After a login the account's id, name and e-mail are
 * read from the Graph API and handed to the view as a FacebookUserBean.
 */
public class FacebookLoginHelper {
    private final LoginView view;
    private CallbackManager callbackManager;
    private Boolean registrationRequired;

    public FacebookLoginHelper(LoginView view) {
        this.view = view;
    }

    /**
     * registrationRequired is handed back unchanged with every user this button delivers.
     */
    public void attach(LoginButton button, Boolean registrationRequired) {
        this.registrationRequired = registrationRequired;
        callbackManager = CallbackManager.Factory.create();
        button.setPermissions("public_profile", "email");
        button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestUser(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                view.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                view.onFacebookError(error);
            }
        });
    }

    private void requestUser(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // No answer from the Graph API is reported like a failed login.
                if (object == null) {
                    view.onFacebookError(new FacebookException("No se pudieron leer los datos de Facebook."));
                    return;
                }
                FacebookUserBean user = new FacebookUserBean(object.optString("id"), object.optString("name"),
                        object.has("email") ? object.optString("email") : null);
                view.onFacebookUser(user, registrationRequired);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The activity's results must be forwarded here for a login to finish.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends the Facebook session once its user was read; the app keeps its own session.
     */
    public void release() {
        LoginManager.getInstance().logOut();
    }
}
