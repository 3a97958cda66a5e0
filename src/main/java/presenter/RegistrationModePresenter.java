package presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.widget.LoginButton;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.EmailRegistrationFormActivity;

import app.base.EventSubscriber;
import app.events.ErrorEvent;
import app.login2.LoginPresenter;
import errors.ConnectionError;
import errors.ServiceError;

/**
 * Drives the choice of registration mode: by e-mail opens the registration form, by Facebook
 * leads the Facebook user to the Facebook registration form.
 */
public class RegistrationModePresenter extends EventSubscriber {

    public interface RegistrationModeView {
        void onUserResolved(UserBean user);

        void onRequestError(ErrorEvent result);

        void showErrorDialog(String title, String message, Object extra);

        void onAlertAccepted();

        void onDialogCancelled();

        void hideLoading();

        Context getContext();
    }

    private final RegistrationModeView view;
    private final LoginPresenter authRepository;

    public RegistrationModePresenter(RegistrationModeView view) {
        this.view = view;
        this.authRepository = new LoginPresenter(view.getContext(), this);
    }

    /**
     * Leaves the registration for the screen that opened it.
     */
    public void cancelRegistration() {
        ((Activity) view.getContext()).finish();
    }

    public void registerWithEmail() {
        view.getContext().startActivity(new Intent(view.getContext(), EmailRegistrationFormActivity.class));
    }

    /**
     * With false, a Facebook user is not signed in but opens the Facebook registration form.
     */
    public void initFacebookLogin(LoginButton button) {
        authRepository.setupFacebookButton(button, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authRepository.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handle(Object tag, Object event) {
        if (event instanceof LoginPresenter.FacebookLoginError) {
            view.showErrorDialog("Error", "No se pudo iniciar sesión con Facebook.", null);
        } else if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRequestError((ErrorEvent) event);
        }
    }
}
