/*
 * Takes a recovery code and a new password typed twice, and passes the code and password to
 * CredentialsLoginPresenter.signInWithCredentials once the local checks pass. The presenter
 * replies through the CredentialsLoginView callbacks: showSuccess shows a confirmation whose
 * ACEPTAR button opens SigninActivity and closes this screen, while showError and
 * onRegistrationError hide the loader and show a message dialog. onCreate binds the views and
 * creates the presenter, so it must run before any submit.
 */
package com.selsatro.AseguradoraGeneralApp.ui.signin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.login.CredentialsLoginPresenter;
import app.login.CredentialsLoginPresenter.CredentialsLoginView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;

/**
 * Activity encargada de actualizar la contraseña luego de que se haya hecho la
 * solicitud de recuperación de contraseña.
 */
public class RecoveryPasswordActivity extends BaseActivity implements CredentialsLoginView
{
    /**
     * Created in onCreate, without intent extras, and null before that, which is also what
     * createPresenter returns until then.
     */
    private CredentialsLoginPresenter presenter;

    private CustomTextViewBold titleView;
    private TextView codeInput;
    private TextView password1Input;
    private TextView password2Input;
    private androidx.appcompat.widget.AppCompatButton saveButton;

    /**
     * Toma los datos introducidos y trata de actualizar el password.
     */
    private void submitNewPassword()
    {
        // Valida campos antes del envio.
        if (codeInput.getText().toString().trim().isEmpty())
        {
            // The checks run in order and stop at the first failure, so each tap shows only one
            // field error; an empty code hides any password problem.
            codeInput.setError("Complete el código.");
        }
        else if (password1Input.getText().toString().trim().isEmpty())
        {
            password1Input.setError("Complete la contraseña.");
        }
        else if (!password1Input.getText().toString().trim().equals(password2Input.getText().toString().trim()))
        {
            // Both entries are compared after trimming, so "abc " and "abc" count as equal. A
            // mismatch is marked on the first password field.
            password1Input.setError("Las contraseñas no coinciden.");
        }
        else
        {
            // Envio.
            hideKeyboard();
            showProgress2();
            // The trimmed values sent here are the same ones that were validated above.
            presenter.signInWithCredentials(codeInput.getText().toString().trim(), password1Input.getText().toString().trim());
        }
    }

    @Override
    public void showError(String titulo, String mensaje, Object object)
    {
        hideLoading2();

        if (object == null)
        {
            // A null object replaces the incoming title and message with a generic retry text
            // before the dialog opens.
            titulo = "Error";
            mensaje = "Se produjo un error al realizar la operación. Intente nuevamente.";
        }
        showAndReturnMessageDialog(titulo, mensaje, this);
    }

    @Override
    public void showSuccess(String titulo, String mensaje, Object object)
    {
        hideLoading2();

        // Runs when the confirmation button is pressed; it opens the sign-in screen and finishes
        // this one, so Back does not return here.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent i = new Intent(RecoveryPasswordActivity.this, SigninActivity.class);
                startActivity(i);
                finish();
            }
        };
        // The presenter's mensaje is ignored, and only its title is shown with this fixed text.
        String message = "La contraseña ha sido actualizada, ahora puede ingresar con su nueva contraseña.";
        showConfirmDialog(titulo, message, this, "ACEPTAR", listener);
    }

    @Override
    public EventSubscriber createPresenter()
    {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object event, Object data)
    {

    }

    @Override
    public void showToast(int messageId)
    {
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void onRegistrationError(ErrorEvent error)
    {
        hideLoading2();

        // Both variables are assigned in each branch that reaches the dialog, and any other error
        // type returns before they are read.
        String title, message;

        // Only connection and service errors show a dialog; other ErrorEvent types only hide the
        // loader.
        if (error instanceof ConnectionError)
        {
            title = getString(R.string.dialog_message);
            message = getString(R.string.ServiceConnectionError);
        }
        else if (error instanceof ServiceError)
        {
            title = getString(R.string.dialog_message);
            message = getString(R.string.ServiceError);
        }
        else
        {
            return;
        }

        showAndReturnMessageDialog(title, message, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recover_password);

        // Configurar toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            titleView.setText("");

            setBackIcon();
        }

        // Inicializar vistas
        codeInput = findViewById(R.id.etCode);
        password1Input = findViewById(R.id.etPassword1);
        password2Input = findViewById(R.id.etPassword2);
        saveButton = findViewById(R.id.btSave);

        // Every tap runs the full validation again; the button is never disabled.
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submitNewPassword();
            }
        });

        // Inicializar presentador
        presenter = new CredentialsLoginPresenter(this);
        
        // Establecer foco y mostrar teclado
        Handler handler = new Handler();
        // Posted to the main looper, so the code field gets focus and the keyboard opens after
        // onCreate finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                codeInput.requestFocus();
                showSoftKeyboard();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without adding any items allows the menu but leaves it empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
            this.finish();

        // Every selection is reported as handled; only the home (up) item closes the screen.
        return true;
    }
}
