/*
 * Runs the sign-in screen. onCreate binds the views, wires their listeners and then builds a
 * FacebookLoginPresenter, which every button, the back key and the home key use to log in or to
 * navigate. Email and password login is checked locally in submitLogin before it goes to the
 * presenter. The presenter reports back through the FacebookLoginView callbacks, which show or
 * hide the loading dialog, fill in stored credentials and show error dialogs. Because the
 * presenter field is assigned in onCreate, any callback that uses it must run after onCreate.
 */
package com.selsatro.AseguradoraGeneralApp.ui.signin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomCheckBox;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextInputEditText;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextInputLayout;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;
import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookSdk;

import app.util2.InputValidators;

import device.DeviceInfo;

import errors.ServiceError;

import errors.ConnectionError;

import app.base.EventSubscriber;

import app.common.BaseActivity;

import app.login.FacebookLoginPresenter;

public class SigninActivity extends BaseActivity implements FacebookLoginPresenter.FacebookLoginView {

    private LoginButton facebookLoginButton;
    private RelativeLayout facebookLoginLayout;
    private TextView registerView;
    private TextView exploreView;
    private CustomTextInputEditText emailField;
    private CustomTextInputEditText passwordField;
    private CustomTextInputLayout emailLayout;
    private CustomTextInputLayout passwordLayout;
    private CustomCheckBox rememberCheckBox;
    private CustomButton loginButton;
    private CustomTextView forgotPasswordView;
    private CustomTextViewBold toolbarTitle;
    /**
     * Dismissed and cleared only by hideLoading2. The shared loading indicator is driven
     * separately through showLoading14 and dismissLoading.
     */
    private Dialog progressDialog3;
    /**
     * Created near the end of onCreate. The click, key and menu handlers read this field each time
     * they fire, not when they are registered.
     */
    private FacebookLoginPresenter presenter;

    private String defaultText = "";


    /**
     * Validates the two fields and shows a "Debe llenar este campo." or invalid-email error under
     * the offending input. It sends the trimmed credentials to the presenter only when both are
     * non-empty after trimming.
     */
    private void submitLogin() {
        // Reset errors.
        emailLayout.setError(null);
        passwordLayout.setError(null);

        // A single-element holder for the device id, which becomes the third argument of the
        // presenter call.
        String[] deviceId = {""};
        deviceId[0] = DeviceInfo.getDeviceId();

        if (emailField.getText().toString().trim().isEmpty() || passwordField.getText().toString().trim().isEmpty()) {

            EditText focusView;

            // Both fields blank: each layout gets an error, and focus goes to the email field,
            // since it comes first on the form.
            if (emailField.getText().toString().trim().isEmpty() && passwordField.getText().toString().trim().isEmpty()) {
                emailLayout.setError("Debe llenar este campo.");
                passwordLayout.setError("Debe llenar este campo.");
                focusView = emailField;
            } else if (InputValidators.isValidEmail(emailField.getText().toString())) {
                if (!passwordField.getText().toString().trim().isEmpty()) {
                    return;
                }
                passwordLayout.setError("Debe llenar este campo.");
                focusView = passwordField;
            } else {
                emailLayout.setError("Debe ingresar un correo electrónico válido.");
                focusView = emailField;
            }
            focusView.requestFocus();
            return;
        }

        // The request is issued first and the loading indicator is shown after it. hideLoading2 or
        // hideProgress later takes the indicator down.
        presenter.loginWithFacebook(emailField.getText().toString().trim(), passwordField.getText().toString().trim(), deviceId[0]);

        showLoading14();
    }

    @Override
    public void showLoading() {
        showLoading14();
    }

    @Override
    public boolean isRememberMeChecked() {
        return rememberCheckBox.isChecked();
    }

    @Override
    public void saveUser(UserBean user) {
        dismissLoading();
    }

    /**
     * Dismisses the local dialog only if it is set and nulls the reference, so a second call finds
     * null and skips the dismiss. It then always clears the shared indicator.
     */
    @Override
    public void hideLoading2() {
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
        }
        progressDialog3 = null;
        dismissLoading();
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object event, Object payload) {

    }

    @Override
    public void showCredentials(String email, String password, boolean isFromFacebook) {
        // The fields are filled 500 ms later through a Handler on the current thread's looper. A
        // null email or password becomes an empty field, and focus moves to the password only when
        // a non-empty password arrives. The remember box is set from isFromFacebook.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                emailField.setText(email == null ? "" : email);
                rememberCheckBox.setChecked(isFromFacebook);
                passwordField.setText(password == null ? "" : password);
                if (password != null && !password.isEmpty()) {
                    passwordField.requestFocus();
                }
            }
        }, 500);
    }

    @Override
    public void showError(String title, String description, Object object) {
        // The payload must be null or an InfoResponse, or the cast throws. A null payload falls
        // through to the generic message dialog.
        InfoResponse infoResponse = (InfoResponse) object;
        // Loading is hidden before either dialog opens, so the message is not left under the
        // progress indicator.
        hideLoading2();

        // Only the action "must_recover_password" leads to the dialog whose OK button opens the
        // forgot-password flow.
        if (infoResponse != null && infoResponse.getAction() != null && infoResponse.getAction().equals("must_recover_password")) {
            showRecoveryDialog(title, description, this);
        } else {
            showAndReturnMessageDialog(title, description, this);
        }

    }

    @Override
    public void showToast(int message) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void onRegistrationError(app.events.ErrorEvent error) {
        hideLoading2();

        String title;
        String description;
        // Only connection and server errors produce a dialog. Any other ErrorEvent just hides
        // the loading dialog and shows nothing.
        if (error instanceof ConnectionError) {
            title = getString(R.string.dialog_message);
            description = getString(R.string.ServiceConnectionError);
        } else if (error instanceof ServiceError) {
            title = getString(R.string.dialog_message);
            description = getString(R.string.ServiceError);
        } else {
            return;
        }

        showAndReturnMessageDialog(title, description, this);
    }

    @Override
    public String getEmail() {
        return emailField.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // super runs first so other results still reach the base handling. Only request codes the
        // Facebook SDK recognises are forwarded to the presenter.
        if (FacebookSdk.isFacebookRequestCode(requestCode))
            presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is cleared and the back icon set only when the support action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("");
            setBackIcon();
        }

        emailField = findViewById(R.id.etUserEmail);
        emailField.setFilters(InputValidators.getNameInputFilters());
        passwordField = findViewById(R.id.etPassword);
        emailLayout = findViewById(R.id.itUserEmail);
        passwordLayout = findViewById(R.id.itPassword);
        rememberCheckBox = findViewById(R.id.cbRememberPass);
        loginButton = findViewById(R.id.btEmailLogin);
        forgotPasswordView = findViewById(R.id.tvForgotPassword);
        facebookLoginButton = findViewById(R.id.btFacebookLogin);
        facebookLoginLayout = findViewById(R.id.btFacebookLogin2);
        registerView = findViewById(R.id.tvRegister);
        exploreView = findViewById(R.id.tvExplore);

        // The visible layout forwards its click to the LoginButton that the presenter attaches
        // below, so that button handles the Facebook flow.
        facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookLoginButton.performClick();
            }
        });

        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // All three callbacks apply one rule: a clear icon on the right whenever the text is
        // non-empty. beforeTextChanged sees the old text, so afterTextChanged settles the final
        // state. For example, when the last character is deleted, before sees length 1 and shows
        // the icon, then onTextChanged and afterTextChanged see 0 and remove it.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() == 0) {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (charSequence.length() == 0) {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });
        // Tapping the clear icon at the right edge empties the field.
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. It is present
                    // only while the field has text.
                    if (emailField.getCompoundDrawables()[2] != null) {
                        // A tap counts when it lands within the icon's width of the right edge,
                        // with padding ignored. For a 600 px field and a 48 px icon, any x of 552
                        // or more clears the text.
                        if (event.getX() >= (emailField.getWidth() - emailField.getCompoundDrawables()[2].getBounds().width())) {
                            emailField.setText("");

                        }
                    }
                }

                // Returning false lets the EditText still handle the touch for focus and the
                // cursor.
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openRegistrationMode();
            }
        });

        exploreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openHome();
            }
        });

        SpannableString content1 = new SpannableString("Olvidé mi contraseña");
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        forgotPasswordView.setText(content1);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openForgotPassword();
            }
        });

        underlineText(forgotPasswordView);
        // The presenter is built, started and only then given the Facebook button, matching the
        // order the button click relies on.
        presenter = new FacebookLoginPresenter(this);
        presenter.onStart();
        presenter.attachLoginButton(facebookLoginButton);
        emailField.requestFocus();

        // Any key event on a field clears that field's error. Returning false leaves the key to be
        // processed normally.
        emailField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                emailLayout.setError(null);
                return false;
            }
        });

        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                passwordLayout.setError(null);
                return false;
            }
        });
    }

    /**
     * Returns true without inflating anything, so no menu items are added to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow goes to home through the presenter. Every item is reported as handled,
        // whatever its id.
        if (id == android.R.id.home) {
            presenter.openHome();
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not simply finish the activity. It routes to home through the presenter and
        // consumes the key, and all other keys keep their default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            presenter.openHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the generic message layout with the given title and body. Its OK button dismisses the
     * dialog and then starts the forgot-password flow, which is why the flow is tied to the
     * "must_recover_password" action in showError.
     */
    public void showRecoveryDialog(String title, String body, Context context) {
        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.dialog_generic_message);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvBody = dialog.findViewById(R.id.tvBody);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(body);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.openForgotPassword();
            }
        });

        dialog.show();

    }
}
