/*
 * Presenter for setting a new password with a token. signInWithCredentials sends the token and
 * password through the shared auth object, which reports back as events to handle. On success, the
 * returned session id replaces the one in the stored user profile before the view shows the
 * server's message; on failure, only the message is shown. Connection and service errors go to the
 * view's error handler, and a notifications result shows the number of unseen notifications.
 */
package app.login;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.login2.LoginPresenter;
import app.presenter.NotificationPresenter;
import app.util2.AppPreferences;

public class CredentialsLoginPresenter extends EventSubscriber {

    private CredentialsLoginView loginPresenter;
    private LoginPresenter authRepository;
    private NotificationPresenter notificationsManager;

    public interface CredentialsLoginView extends PresenterView {

        void showSuccess(String title, String message, Object response);

        void showError(String title, String message, Object response);

        void showToast(int notSeenCount);

    }

    public CredentialsLoginPresenter(CredentialsLoginView loginPresenter) {
        this.loginPresenter = loginPresenter;
        // Both helpers get this presenter as their subscriber, so their results arrive in handle.
        this.authRepository = new LoginPresenter(loginPresenter.getContext(), this);
        this.notificationsManager = new NotificationPresenter(
                loginPresenter.getContext(), this);
    }

    @Override
    public void handle(Object sender, Object event) {

        if (event instanceof LoginPresenter.ResetPasswordSuccess) {
            InfoResponse response = ((LoginPresenter.ResetPasswordSuccess) event).getResponse();
            UserBean userBean = AppPreferences.getInstance().getUserProfile();
            // The stored profile must already hold session data; only its session id changes
            // before the profile is saved back.
            userBean.getSessionData().setSessionID(response.getSessionId());
            AppPreferences.getInstance().saveUserProfile(userBean, true);
            loginPresenter.showSuccess(response.getMessageTitle(), response.getMessage(), response);
        } else if (event instanceof LoginPresenter.ResetPasswordError) {
            InfoResponse response = ((LoginPresenter.ResetPasswordError) event).getResponse();
            loginPresenter.showError(response.getMessageTitle(), response.getMessage(), response);
        }

        // Checked separately from the reset events. Both error types are cast to ErrorEvent, so
        // they must extend it.
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            loginPresenter.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            loginPresenter.showToast(notifications.getNotSeenCount());
        }

    }

    public void signInWithCredentials(String token, String password) {
        // Returns nothing here; the outcome arrives later as a ResetPasswordSuccess or
        // ResetPasswordError event.
        authRepository.resetPassword(token, password);
    }

}
