/*
 * Drives Facebook and email sign-in for a login screen and routes the user afterwards. Work is
 * sent to the shared auth object, whose results come back as events to handle. onStart first
 * either resumes a remembered session or fills the form from stored values. After a successful
 * login the user is saved and the remember flag is stored in preferences. Then either the Facebook
 * registration form opens for a first login, or MyPolicies opens in a fresh task.
 */
package app.login;

import android.content.Intent;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.signin.ForgotPasswordActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.FacebookRegistrationFormActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.RegistrationModeActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.facebook.login.widget.LoginButton;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.common.BaseActivity;
import app.common.EmailValidator;
import device.DeviceInfo;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.facebook.FacebookUserBean;
import app.login2.LoginPresenter;
import app.presenter.NotificationPresenter;
import app.util2.AppPreferences;

public class FacebookLoginPresenter extends EventSubscriber {

    /**
     * Set by loginWithFacebook before the request goes out, so it holds the email of the latest
     * attempt; it is null until then.
     */
    private String email;
    private FacebookLoginView view;
    private LoginPresenter authRepository;
    private NotificationPresenter notificationsManager;

    public interface FacebookLoginView extends PresenterView {
        String getEmail();

        void saveUser(UserBean user);

        void showCredentials(String email, String password, boolean rememberMe);

        boolean isRememberMeChecked();

        void hideProgress();

        void showError(String title, String message, Object response);

        void showLoading();

        void showToast(int notSeenCount);
    }

    public FacebookLoginPresenter(FacebookLoginView view) {
        this.view = view;
        this.authRepository = new LoginPresenter(view.getContext(), this);
        this.notificationsManager = new NotificationPresenter(
                view.getContext(), this);
    }

    private void openMyPolicies(Boolean withUserSignedIn) {
        Intent intent = new Intent(view.getContext(), MyPoliciesActivity.class);
        // Only a true flag is put into the intent; with false the extra is simply absent.
        if (withUserSignedIn) {
            intent.putExtra("with_user_signedin", withUserSignedIn);
        }
        // NEW_TASK together with CLEAR_TASK clears the existing task, so back navigation cannot
        // return to the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.getContext().startActivity(intent);
    }

    /**
     * restored is true when the user comes from stored preferences in onStart; then nothing is
     * written again and MyPolicies opens directly. For a fresh login, rememberMe false takes the
     * checkbox value, while rememberMe true forces remember on and may turn aside to registration.
     */
    private void onSignedIn(UserBean user, boolean rememberMe, boolean restored) {
        view.hideProgress();
        view.saveUser(user);

        if (!restored) {
            if (!rememberMe) {
                user.getSessionData().setRememberLogin(view.isRememberMeChecked());
                AppPreferences.setUserPassword(view.getContext(), getEmail());
                AppPreferences.getInstance().saveUserProfile(user, true);
            } else {
                user.getSessionData().setRememberLogin(true);
                AppPreferences.getInstance().saveUserProfile(user, true);
                // A first login on this path leaves for the registration form and returns before
                // MyPolicies is opened.
                if (user.getSessionData().isFirstLogin()) {
                    openFacebookRegistration(user);
                    return;
                }
            }
        }

        openMyPolicies(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        UserBean user = AppPreferences.getInstance().getUserProfile();
        String userPassword = AppPreferences.getUserPassword(view.getContext());
        // The stored profile and its session data must exist here, even before any sign-in.
        boolean remember = user.getSessionData().isRememberLogin();

        // A remembered session with a token is resumed, otherwise the stored credentials are shown
        if (remember) {
            if (user.getSessionData().getSessionID() != null || user.getSessionData().getFacebookID() != null) {
                // The second argument is true only for a Facebook session. Because restored is
                // true it does not change the outcome: onSignedIn goes straight to MyPolicies.
                onSignedIn(user, user.getSessionData().getFacebookID() != null, true);
            } else {
                view.showCredentials(user.getEmail(), userPassword, true);
            }
        } else {
            // Without remember, any stored session is cleared and the form starts empty.
            AppPreferences.getInstance().clearSession();
            view.showCredentials(null, null, false);
        }

    }

    @Override
    public void handle(Object sender, Object event) {
        // A one-element array holds the device id; only the registration branch fills it.
        final String[] deviceId = {""};

        if (event instanceof LoginPresenter.FacebookRegistrationRequired) {
            LoginPresenter.FacebookRegistrationRequired action = (LoginPresenter.FacebookRegistrationRequired) event;
            FacebookUserBean user = action.getFacebookUser();
            // The Facebook user is signed in right away, with this device's id as push id.
            // The loading indicator stays up until the next event.
            deviceId[0] = DeviceInfo.getDeviceId();
            view.showLoading();
            authRepository.loginWithFacebook(user, deviceId[0]);
        } else if (event instanceof LoginPresenter.FacebookLoginError) {
            LoginPresenter.FacebookLoginError action = (LoginPresenter.FacebookLoginError) event;
            view.hideProgress();
            // Uses a fixed message instead of one taken from the event, and passes null as the
            // response.
            view.showError("Error", "No se pudo iniciar sesión con Facebook.", null);
        } else if (event instanceof LoginPresenter.LoginSuccess) {
            LoginPresenter.LoginSuccess action = (LoginPresenter.LoginSuccess) event;
            // action.isRemember() becomes rememberMe in onSignedIn, where it decides between
            // taking the checkbox value and forcing remember on.
            onSignedIn(action.getUser(), action.isRemember(), false);
        } else if (event instanceof LoginPresenter.LoginError) {
            view.hideProgress();
            LoginPresenter.LoginError action = (LoginPresenter.LoginError) event;
            InfoResponse response = action.getResponse();
            view.showError(response.getMessageTitle(), response.getMessage(), response);
        }

        // Checked even after a branch above has run. hideProgress comes first so the spinner does
        // not stay up behind the error.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.hideProgress();
            view.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            view.showToast(notifications.getNotSeenCount());
        }

    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results through so the auth object can finish flows that return through
        // onActivityResult.
        authRepository.onActivityResult(requestCode, resultCode, data);
    }

    public String getEmail() {
        return email;
    }

    public void openFacebookRegistration(UserBean user) {
        // The form registers the Facebook account this sign-in found, with remember on.
        user.getSessionData().setRememberLogin(true);
        // The cast requires the view's context to be a BaseActivity.
        BaseActivity context = (BaseActivity) view.getContext();
        Intent intent = new Intent(context, FacebookRegistrationFormActivity.class);
        // Only the Facebook id, first name and email are passed to the form.
        intent.putExtra("facebookUser", new FacebookUserBean(user.getSessionData().getFacebookID(), user.getFirstName(), user.getEmail()));
        // setFlags replaces any earlier flags, and NEW_TASK with CLEAR_TASK removes the login
        // screen from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openHome() {
        Intent i = new Intent(view.getContext(), HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.getContext().startActivity(i);
    }

    public void attachLoginButton(LoginButton loginButton) {
        authRepository.setupFacebookButton(loginButton, true);
    }

    public void loginWithFacebook(String accessToken, String email, String fbRes) {
        // The email is stored first because onSignedIn reads it back through getEmail once
        // LoginSuccess arrives.
        setEmail(email);
        authRepository.loginWithEmail(accessToken, email, fbRes);
    }

    public void openForgotPassword() {
        Intent intent = new Intent(view.getContext(), ForgotPasswordActivity.class);

        // The email is filled in on the next screen only when it validates; otherwise the extra is
        // left out.
        if (EmailValidator.isValid(view.getEmail())) {
            intent.putExtra("email", view.getEmail());
        }

        view.getContext().startActivity(intent);
    }

    public void openRegistrationMode() {
        Intent intent = new Intent(view.getContext(), RegistrationModeActivity.class);
        view.getContext().startActivity(intent);
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
