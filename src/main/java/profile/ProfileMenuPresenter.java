/*
 * Drives the profile menu: it shows the profile, loads fresh data, opens the password and editor
 * screens, and logs out. refreshProfile shows the stored profile at once and then asks
 * AccountPresenter to refresh it, while requestUserData loads the user by id. handle saves a
 * loaded user to preferences and shows it. On a load error it calls showProfile with a null user
 * plus a title and message, and loading events toggle the indicator. logout clears the session and
 * restarts at the home screen.
 */
package profile;

import android.content.Intent;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.profile.ChangePasswordActivity;
import com.selsatro.AseguradoraGeneralApp.ui.profile.MyProfileEditorActivity;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import events.ResponseEvent;
import base.IncidentItem;
import presenter.AccountPresenter;
import app.util2.AppPreferences;

public class ProfileMenuPresenter extends EventSubscriber {
    private ProfileMenuView view;
    private AccountPresenter presenter;

    public ProfileMenuPresenter(ProfileMenuView view) {
        this.presenter = new AccountPresenter(view.getContext(), this);
        this.view = view;
    }

    // Restarts the app at the home screen in a fresh task
    private void openHome() {
        Intent intent = new Intent(this.view.getContext(), HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
        // return to the profile screens after logout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.view.getContext().startActivity(intent);
    }

    @Override
    public void handle(Object sender, Object event) {
        if (event instanceof AccountPresenter.UserLoadedEvent) {
            AccountPresenter.UserLoadedEvent responseEvent = (AccountPresenter.UserLoadedEvent) event;
            // The loaded user replaces the stored profile before it is shown, so later
            // getUserProfile calls see the new data.
            AppPreferences.getInstance().saveUserProfile(responseEvent.getData(), false);
            this.view.showProfile(responseEvent.getData(), null, null);
        } else if (event instanceof AccountPresenter.UserLoadErrorEvent) {
            ResponseEvent errorEvent = (AccountPresenter.UserLoadErrorEvent) event;
            // When there is no response, the generic web-service strings take the place of the
            // server's title and message.
            if(errorEvent.getResponse() == null) {
                this.view.showProfile(
                        null,
                        this.view.getContext().getString(R.string.titleErrorWs),
                        this.view.getContext().getString(R.string.contentErrorWs)
                );
            } else {
                this.view.showProfile(
                        null,
                        errorEvent.getResponse().getTitle(),
                        errorEvent.getResponse().getMessage()
                );
            }

        } else if (event instanceof  AccountPresenter.LoadingEvent) {
            AccountPresenter.LoadingEvent loadingEvent = (AccountPresenter.LoadingEvent)event;
            // The event's Boolean decides whether the indicator shows, while LoadingFinishedEvent
            // always hides it.
            this.view.showLoading(loadingEvent.getData());
        } else if(event instanceof AccountPresenter.LoadingFinishedEvent) {
            this.view.showLoading(false);
        }
        // Connection and service failures are shown by the view
        if (event instanceof ConnectionError || event instanceof ServiceError) {
            this.view.onRegistrationError((ErrorEvent) event);
        }
    }

    public void requestUserData() {
        // Only the id is needed; unlike refreshProfile, this does not check for a missing stored
        // profile.
        IncidentItem item = AppPreferences.getInstance().getUserProfile();
        this.presenter.loadUser(String.valueOf(item.getId()));
    }

    public void openChangePassword() {
        Intent intent = new Intent(this.view.getContext(), ChangePasswordActivity.class);
        this.view.getContext().startActivity(intent);
    }

    public void openProfileEditor() {
        Intent intent = new Intent(this.view.getContext(), MyProfileEditorActivity.class);
        this.view.getContext().startActivity(intent);
    }

    public void logout() {
        // The session is cleared before navigating, so the home screen starts without it.
        AppPreferences.getInstance().clearSession();
        this.openHome();
    }

    public void refreshProfile() {
        UserBean bean = AppPreferences.getInstance().getUserProfile();
        // With no stored profile, a fixed error is shown and no request is sent.
        if(bean != null) {
            // The cached profile is shown immediately; the refreshed data replaces it later
            // through handle.
            this.view.showProfile(bean, null, null);
            this.presenter.refreshUser(String.valueOf(bean.getId()));
        } else {
            this.view.showProfile(
                    null,
                    "Error",
                    "Usuario no encontrado."
            );
        }
    }

    public interface ProfileMenuView extends PresenterView {
        /**
         * A null bean with a title and content signals an error; a bean with null title and
         * content signals success.
         */
        void showProfile(UserBean bean, String title, String content);
        void showLoading(Boolean loading);
    }
}
