/*
 * Lets the user change their password. It reads three text fields, checks locally only that the
 * two new entries match, and then passes the current and new password to PasswordPresenter. The
 * presenter reports back through showSuccess, showError or onRegistrationError, and each of these
 * first hides the progress that submitPasswordChange showed. Two known server messages become
 * inline field errors, and any other message opens a dialog.
 */
package com.selsatro.AseguradoraGeneralApp.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomEditText;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.textfield.TextInputLayout;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import profile.PasswordPresenter;

public class ChangePasswordActivity extends BaseActivity implements PasswordPresenter.PasswordView {

    private CustomEditText currentPasswordField;
    private CustomEditText newPasswordField;
    private CustomEditText confirmPasswordField;
    private CustomButton saveButton;

    private CustomTextViewBold toolbarTitleView;
    private PasswordPresenter presenter;

    /**
     * These wrapping layouts carry the inline error text; submitPasswordChange clears all three
     * before each attempt.
     */
    private TextInputLayout currentPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;

    /**
     * Kept as a field so the OK listener, created before the dialog is shown, can dismiss it.
     */
    private Dialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitleView.setText("Cambiar contraseña");
            setBackIcon();
        }
        bindViews();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPasswordChange();
            }
        });
        presenter = new PasswordPresenter(this);

        //Open keyboard and request focus to field.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // This runs in a Runnable posted to the main thread, so it executes after onCreate
                // returns and the views are attached, when focus and the keyboard can take effect.
                currentPasswordField.requestFocus();
                showSoftKeyboard();
            }
        });
    }

    private void bindViews() {
        currentPasswordField = findViewById(R.id.etCurrentPassword);
        newPasswordField = findViewById(R.id.etNewPassword1);
        confirmPasswordField = findViewById(R.id.etNewPassword2);
        saveButton = findViewById(R.id.btSave);
        currentPasswordLayout = findViewById(R.id.til_current_password);
        newPasswordLayout = findViewById(R.id.til_new_password);
        confirmPasswordLayout = findViewById(R.id.til_password_confirm);

    }

    private void submitPasswordChange() {
        // Every value is trimmed, so surrounding spaces never reach the presenter; for example,
        // "abc " and "abc" count as equal. Two empty new-password fields also match and are still
        // sent.
        String currentPassword = currentPasswordField.getText().toString().trim();
        String newPassword1 = newPasswordField.getText().toString().trim();
        String newPassword2 = confirmPasswordField.getText().toString().trim();
        // Clears errors from the previous attempt so a stale message does not stay on screen after
        // the user corrects the input.
        currentPasswordLayout.setError(null);
        newPasswordLayout.setError(null);
        confirmPasswordLayout.setError(null);

        // This mismatch check is the only local validation: on failure it returns before any
        // progress is shown or any request is made.
        if(!newPassword1.equals(newPassword2)) {
            confirmPasswordLayout.setError("Las contraseñas no coinciden.");
            return;
        }

        // The progress started here is ended by whichever presenter callback answers the request.
        hideKeyboard();
        showProgress2();
        presenter.changePassword(currentPassword, newPassword1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows only the home arrow, which
        // onOptionsItemSelected turns into finish().
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onBusEvent(Object event, Object target) {

    }

    @Override
    public void showSuccess(String title, String message) {
        hideLoading2();
        successDialog = new Dialog(this);
        successDialog.setContentView(R.layout.dialog_change_password_success);
        TextView okButton = successDialog.findViewById(R.id.tvOk);
        TextView bodyView = successDialog.findViewById(R.id.tvBody);
        bodyView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity first and then dismisses the dialog it owns, so closing
                // the dialog leaves the screen as well.
                finish();
                successDialog.dismiss();
            }
        });
        successDialog.show();
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public void showError(String title, String message) {
        hideLoading2();
        String newPasswordError = "Contraseña nueva no puede ser igual a la anterior.";
        String invalidPasswordError = "Contraseña incorrecta.";
        // Matching is exact, including the trailing period, while the text shown drops it; any
        // other wording falls through to the dialog at the end.
        if(message.equals(newPasswordError)) {
            // The "same as the old password" error appears under the confirmation field, not under
            // the new-password field.
            confirmPasswordLayout.setError("Contraseña nueva no puede ser igual a la anterior");
            return;
        }
        if(message.equals(invalidPasswordError)) {
            currentPasswordLayout.setError("Contraseña incorrecta");
            return;
        }
        // Server messages that match neither known text are shown in a dialog with the given
        // title.
        showAndReturnMessageDialog(title, message, this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only connection and service errors show a toast. Any other ErrorEvent just hides the progress.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        String message;
        hideLoading2();
        if (error instanceof ConnectionError) {
            message = getString(R.string.ServiceConnectionError);
        }
        else if (error instanceof ServiceError) {
            message = getString(R.string.ServiceError);
        }
        else {
            return;
        }
        showToast(message);
    }
}
