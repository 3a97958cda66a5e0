/*
 * Drives a two-step screen for choosing how to register. Step one asks whether the user holds a
 * policy. Confirming reveals step two, and declining asks the presenter to cancel. Step two offers
 * registration by email or by Facebook, both carried out by RegistrationModePresenter, which
 * reports back through the RegistrationModeView callbacks to show or hide loading and error
 * dialogs. The toolbar up arrow and the back key move from step two to step one before leaving,
 * and Facebook activity results are routed to the presenter.
 */
package com.selsatro.AseguradoraGeneralApp.ui.user_registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import presenter.RegistrationModePresenter;

public class RegistrationModeActivity extends BaseActivity implements RegistrationModePresenter.RegistrationModeView {


    // Toolbar
    private CustomTextViewBold toolbarTitle;

    // Paso 1
    private LinearLayout stepOneLayout;
    private TextView noTengoPolizaText;
    private Button tengoPolizaButton;

    // Paso 2
    private LinearLayout stepTwoLayout;
    private Button emailButton;
    private LoginButton facebookLoginButton;
    private RelativeLayout facebookLoginContainer;


    private Dialog progressDialog;

    private RegistrationModePresenter presenter = null;

    /**
     * The back handlers use this to tell which step is shown. After either show method runs,
     * exactly one of the two layouts is visible, since each sets one VISIBLE and the other GONE.
     */
    private boolean isStepOneVisible() {
        return stepOneLayout.getVisibility() == View.VISIBLE;
    }

    private void showStepOne() {
        stepOneLayout.setVisibility(View.VISIBLE);
        stepTwoLayout.setVisibility(View.GONE);
    }

    private void showStepTwo() {
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_mode);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Title, up arrow and back icon are configured only when setSupportActionBar leaves a
        // non-null action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("");
            setBackIcon();
        }

        // Paso 1
        stepOneLayout = findViewById(R.id.lyStep1);
        noTengoPolizaText = findViewById(R.id.tvNoTengoPoliza);
        tengoPolizaButton = findViewById(R.id.btTengoPoliza);

        // Paso 2 - Email o Facebook
        stepTwoLayout = findViewById(R.id.lyStep2);
        emailButton = findViewById(R.id.btEmail);
        facebookLoginButton = findViewById(R.id.btFacebookLogin);
        facebookLoginContainer = findViewById(R.id.btFacebookLogin2);

        // Ir al paso 2
        tengoPolizaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to step two is only a visibility switch; the presenter is not involved
                // until the user picks email or Facebook.
                showStepTwo();
            }
        });

        noTengoPolizaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining hands the exit to the presenter instead of finishing the activity
                // here.
                presenter.cancelRegistration();
            }
        });

        // Registro con Facebook
        facebookLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible container forwards its tap to the Facebook LoginButton, so the SDK
                // login flow starts as if that button were pressed.
                facebookLoginButton.performClick();
            }
        });

        // Registro con email
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.registerWithEmail();
            }
        });

        // Inicializar el presenter
        presenter = new RegistrationModePresenter(this);
        // The presenter must exist before initFacebookLogin is called. The click listeners above
        // read the field only when tapped, by which time onCreate has assigned it.
        presenter.initFacebookLogin(facebookLoginButton);

        // Subrayar los textos
        underlineText(noTengoPolizaText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; the toolbar up arrow is still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow follows the same rule as the back key: from step two it returns to step
        // one, and on step one it cancels through the presenter. Every item is reported as
        // handled.
        if (id == android.R.id.home) {
            if (!isStepOneVisible()) {
                showStepOne();
            } else {
                presenter.cancelRegistration();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only results carrying a Facebook SDK request code go to the presenter so it can complete
        // the login; other codes stop after super.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onBusEvent(Object event, Object attached) {
    }

    @Override
    public void onUserResolved(UserBean user) {
        // Only the loading indicator is cleared; nothing else in this class uses the resolved
        // user.
        hideLoading();
    }

    @Override
    public void onRequestError(ErrorEvent result) {
        hideLoading();
        String title;
        String message;
        // Connection and service failures each get their own message string under the same title.
        // An ErrorEvent of any other type only hides loading and shows no dialog.
        if (result instanceof ConnectionError) {
            title = getString(R.string.dialog_message);
            message = getString(R.string.ServiceConnectionError);
            showAndReturnMessageDialog(title, message, RegistrationModeActivity.this);
        } else if (result instanceof ServiceError) {
            title = getString(R.string.dialog_message);
            message = getString(R.string.ServiceError);
            showAndReturnMessageDialog(title, message, RegistrationModeActivity.this);
        }
    }

    @Override
    public void showErrorDialog(String title, String message, Object extra) {
        hideLoading();
        showAndReturnMessageDialog(title, message, RegistrationModeActivity.this);
    }

    @Override
    public void onAlertAccepted() {
        // Accepting the alert starts loading through showLoading14. In this class, loading is
        // ended by onUserResolved, onRequestError, showErrorDialog or onDialogCancelled, each of
        // which calls hideLoading.
        showLoading14();
    }

    @Override
    public void onDialogCancelled() {
        hideLoading();
    }

    @Override
    public Context getContext() {
        return RegistrationModeActivity.this;
    }

    /**
     * Clears the reference after dismissing, so repeated calls are a no-op. The loading dialog that
     * onAlertAccepted shows is dismissed too.
     */
    @Override
    public void hideLoading() {
        dismissLoading();
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onBackPressed() {
        // Unlike onKeyDown, on step one this falls through to the default back behaviour instead
        // of calling cancelRegistration.
        if (!isStepOneVisible()) {
            showStepOne();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The hardware back key is consumed here. On step two it returns to step one, and on step one
     * it cancels registration.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isStepOneVisible()) {
                showStepOne();
            } else {
                presenter.cancelRegistration();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the field as it stands, which is null until onCreate assigns it.
        return presenter;
    }
}
