/*
 * Connects the change-password screen to AccountPresenter. changePassword reads the stored user id
 * and forwards the request, and AccountPresenter reports results back through handle. On success,
 * the new session ID is written into the saved profile before the view shows the message. Password
 * errors show the response's title and message, and connection or service errors go to the view's
 * onRegistrationError.
 */
package profile;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import events.ResponseEvent;
import events.SuccessEventBase;
import presenter.AccountPresenter;
import app.util2.AppPreferences;

public class PasswordPresenter extends EventSubscriber {
    private PasswordView view;
    private AccountPresenter presenter;

    public PasswordPresenter(PasswordView view) {
        // Passing this as subscriber routes AccountPresenter's result events back into handle.
        presenter = new AccountPresenter(view.getContext(), this);
        this.view = view;
    }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof AccountPresenter.PasswordChangedEvent) {
            SuccessEventBase responseEvent = (SuccessEventBase) event;

            // The response's session ID replaces the stored one and is saved before the success
            // message, so later requests use it.
            String sessionId = responseEvent.getResponse().getSessionId();
            UserBean bean = AppPreferences.getInstance().getUserProfile();
            bean.getSessionData().setSessionID(sessionId);
            AppPreferences.getInstance().saveUserProfile(bean, true);

            this.view.showSuccess(responseEvent.getResponse().getTitle(), responseEvent.getResponse().getMessage());
        } else if (event instanceof AccountPresenter.PasswordErrorEvent) {
            ResponseEvent responseEvent = (ResponseEvent) event;
            this.view.showError(responseEvent.getResponse().getTitle(), responseEvent.getResponse().getMessage());
        }
        // Connection and service failures are shown by the view
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            this.view.onRegistrationError((ErrorEvent) event);
        }
    }

    public void changePassword(String current, String newPassword) {
        // Requires a stored profile; the numeric id is sent as a string.
        long id = AppPreferences.getInstance().getUserProfile().getId();
        this.presenter.changePassword(String.valueOf(id), current, newPassword);
    }

    public interface PasswordView extends PresenterView {
        void showSuccess(String title, String message);
        void showError(String title, String message);
    }
}
