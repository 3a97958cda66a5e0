package app.facebook;

import com.facebook.FacebookException;

/**
 * Receives the outcome of a Facebook login started from a button that FacebookLoginHelper
 * attached.
 */
public interface LoginView {
    void onCancel();

    void onFacebookError(FacebookException error);

    /**
     * registrationRequired is the flag the button was attached with.
     */
    void onFacebookUser(FacebookUserBean facebookUser, Boolean registrationRequired);
}
