/*
 * Wraps app.presenter.AccountSettingsPresenter, which loads and saves the settings with this
 * object as subscriber. Its result events come back into handle, where each success, failure or
 * error event maps to one view call. fromRegistration is fixed at construction and is false when
 * the extras or the key are missing; it only decides what skip does. finishRegistration starts
 * MyPoliciesActivity in a cleared new task, while skip's other path finishes just the current
 * activity, which requires the view's context to be an Activity.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.account_settings.AccountSettingsBean;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;

/**
 * Shows and saves the notification settings of the signed-in user. Opened with the
 * "fromRegistration" extra it ends the registration, which leads to the signed-in user's screen.
 */
public class AccountSettingsPresenter extends EventSubscriber {

    public interface AccountSettingsView {
        Context getContext();

        void showAccountSettings(AccountSettingsBean accountSettings);

        void onError(ErrorEvent error);

        void showDialog(String title, String message);

        void showSuccessDialog(String title, String message);

        void showErrorMessage(String title, String message, Object object);
    }

    private final AccountSettingsView view;
    /**
     * It has the same simple name as this class, so it is always written fully qualified.
     */
    private final app.presenter.AccountSettingsPresenter settingsLoader;
    private final boolean fromRegistration;

    public AccountSettingsPresenter(AccountSettingsView view, Bundle extras) {
        this.view = view;
        this.settingsLoader = new app.presenter.AccountSettingsPresenter(view.getContext(), this);
        this.fromRegistration = extras != null && extras.getBoolean("fromRegistration", false);
    }

    public void loadAccountSettings() {
        settingsLoader.loadAccountSettings();
    }

    public void saveAccountSettings(AccountSettingsBean accountSettings) {
        settingsLoader.updateAccountSettings(accountSettings);
    }

    /**
     * Leaving the settings unsaved ends the registration too; otherwise it only closes the screen.
     */
    public void skip() {
        // This path does not call finish itself: the clear-task flags in finishRegistration remove
        // the old activities, this one included.
        if (fromRegistration) {
            finishRegistration();
        } else {
            ((Activity) view.getContext()).finish();
        }
    }

    /**
     * The registered user is signed in, so the registration ends where a signed-in user lands.
     */
    public void finishRegistration() {
        Intent intent = new Intent(view.getContext(), MyPoliciesActivity.class);
        intent.putExtra("with_user_signedin", true);
        // NEW_TASK together with CLEAR_TASK empties the task before MyPoliciesActivity starts, so
        // Back cannot return to the registration or settings screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.getContext().startActivity(intent);
    }

    @Override
    public void handle(Object tag, Object event) {
        if (event instanceof app.presenter.AccountSettingsPresenter.GetSettingsSuccess) {
            view.showAccountSettings(((app.presenter.AccountSettingsPresenter.GetSettingsSuccess) event).getSettings());
        } else if (event instanceof app.presenter.AccountSettingsPresenter.GetSettingsFailure) {
            InfoResponse info = ((app.presenter.AccountSettingsPresenter.GetSettingsFailure) event).getResponse();
            // A failed load passes the response as the third argument, while a failed save, in the
            // PutSettingsFailure branch, only gets a plain dialog.
            view.showErrorMessage(info.getMessageTitle(), info.getMessage(), info);
        } else if (event instanceof app.presenter.AccountSettingsPresenter.PutSettingsSuccess) {
            InfoResponse info = ((app.presenter.AccountSettingsPresenter.PutSettingsSuccess) event).getResponse();
            // A successful save only shows a dialog; nothing in handle moves on to
            // finishRegistration.
            view.showSuccessDialog(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof app.presenter.AccountSettingsPresenter.PutSettingsFailure) {
            InfoResponse info = ((app.presenter.AccountSettingsPresenter.PutSettingsFailure) event).getResponse();
            view.showDialog(info.getMessageTitle(), info.getMessage());
        } else if (event instanceof ConnectionError || event instanceof ServiceError) {
            // Connection and service failures of either request go to onError. The cast requires
            // both to be ErrorEvent subtypes.
            view.onError((ErrorEvent) event);
        }
    }
}
