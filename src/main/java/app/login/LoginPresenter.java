/*
 * Presenter for requesting a password reset by email. signIn passes the email to the auth object
 * from app.login2, which reports the outcome as events to handle. Success and error events both
 * show the server's title and message. Connection and service errors go to the view's error
 * handler, and a notifications result shows the unseen count.
 */
package app.login;

import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.base.PresenterView;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.presenter.NotificationPresenter;

public class LoginPresenter extends EventSubscriber {

    private LoginView view;
    /**
     * Fully qualified because this class has the same simple name, LoginPresenter.
     */
    private app.login2.LoginPresenter authRepository;
    private Bundle savedState;
    private NotificationPresenter notificationsManager;

    public interface LoginView extends PresenterView {

        void showSuccess(String title, String message, Object response);

        void showError(String title, String message, Object response);

        void showToast(int notSeenCount);

    }

    public LoginPresenter(LoginView view, Bundle savedState) {
        this.view = view;
        // Both helpers register this presenter as their subscriber, so replies arrive in handle.
        this.authRepository = new app.login2.LoginPresenter(view.getContext(), this);
        this.savedState = savedState;
        this.notificationsManager = new NotificationPresenter(
                view.getContext(), this);
    }

    @Override
    public void handle(Object sender, Object event) {

        if (event instanceof app.login2.LoginPresenter.ForgotPasswordSuccess) {
            InfoResponse response = ((app.login2.LoginPresenter.ForgotPasswordSuccess) event).getResponse();
            view.showSuccess(response.getMessageTitle(), response.getMessage(), response);
        } else if (event instanceof app.login2.LoginPresenter.ForgotPasswordError) {
            InfoResponse response = ((app.login2.LoginPresenter.ForgotPasswordError) event).getResponse();
            view.showError(response.getMessageTitle(), response.getMessage(), response);
        }

        if (event instanceof ConnectionError || event instanceof ServiceError) {
            view.onRegistrationError((ErrorEvent) event);
        }

        if (event instanceof NotificationPresenter.NotificationsSuccess) {
            NotificationsContainer notifications = ((NotificationPresenter.NotificationsSuccess) event).getNotifications();
            view.showToast(notifications.getNotSeenCount());
        }

    }

    public void signIn(String email) {
        // Only starts a reset request; the result arrives later as ForgotPasswordSuccess or
        // ForgotPasswordError.
        authRepository.requestPasswordReset(email);
    }

}
