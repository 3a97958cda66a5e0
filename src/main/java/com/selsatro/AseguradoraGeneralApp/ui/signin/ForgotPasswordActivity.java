/*
 * Collects an email address, checks it against Android's email pattern, and passes it to
 * LoginPresenter.signIn to request a password recovery. A text watcher enables the recover button
 * and shows a clear icon only while the field has text, and a touch listener turns a tap on that
 * icon into clearing the field. The presenter answers through the LoginView callbacks. showSuccess
 * opens a dialog whose OK button moves on to RecoveryPasswordActivity and closes this screen,
 * while showError and onRegistrationError hide the loader and report the failure. onCreate must
 * run first, because it binds every view field and creates the presenter that the other methods
 * use.
 */
package com.selsatro.AseguradoraGeneralApp.ui.signin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.login.LoginPresenter;
import app.login.LoginPresenter.LoginView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomEditText;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.textfield.TextInputLayout;

import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;

/**
 * Pantalla para solicitar la recuperación de contraseña a partir del correo.
 */
public class ForgotPasswordActivity extends BaseActivity implements LoginView
{
    /**
     * Created in onCreate from the launching intent's extras, and null before that, so
     * createPresenter returns null if it is called earlier.
     */
    private LoginPresenter presenter;

    private CustomTextViewBold titleView;
    private CustomEditText emailInput;
    private TextInputLayout emailLayout;
    private CustomButton recoverButton;

    /**
     * Configura el listener para el campo de email.
     */
    private void setupEmailWatcher()
    {
        // All three callbacks apply the same rule: with text, the field shows the close icon on
        // the right and the button is enabled; with no text, the icon is removed and the button is
        // disabled.
        emailInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // This callback sees the text before the edit, so the icon it sets follows the old
                // length; the two callbacks after it overwrite that state using the new length.
                if (s.length() == 0)
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.toString().length() == 0)
                {
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    recoverButton.setEnabled(false);
                }
                else
                {
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    recoverButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The final Editable decides the state that stays. For example, deleting the only
                // character leaves no icon and a disabled button.
                if (s.length() == 0)
                {
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    recoverButton.setEnabled(false);
                }
                else
                {
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    recoverButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Valida el formulario y realiza la solicitud de recuperación.
     */
    private void attemptRecover()
    {
        Boolean isValidForm = isValidEmail(emailInput.getText().toString().trim());

        // The keyboard is hidden whether or not the form is valid.
        hideKeyboard();
        if (isValidForm)
        {
            showProgress2();
            // The progress shown just before is hidden again by showError, showSuccess or
            // onRegistrationError when the presenter answers.
            presenter.signIn(emailInput.getText().toString().trim());
        }
        else
        {
            emailLayout.setError("Debe ingresar un correo válido");
        }
    }

    /**
     * Valida un email.
     * 
     * @param target charsequence del email.
     * @return booleano que verifica email valido.
     */
    public static boolean isValidEmail(CharSequence target)
    {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Configura el comportamiento del icono de limpiar en el EditText.
     */
    private void setupClearIcon()
    {
        emailInput.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is present
                // only while the watcher shows the clear icon. A lifted touch counts as a tap on
                // it when x falls within the icon's width from the right edge; for example, a
                // width of 600 and an icon of 48 mean x of 552 or more.
                if (event.getAction() == MotionEvent.ACTION_UP && emailInput.getCompoundDrawables()[2] != null
                        && event.getX() >= (emailInput.getWidth() - emailInput.getCompoundDrawables()[2].getBounds().width()))
                {
                    // Clearing the text fires the watcher, which then removes the icon and
                    // disables the button.
                    emailInput.setText("");
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });
    }

    @Override
    public void showError(String titulo, String mensaje, Object object)
    {
        hideLoading2();

        // A null object replaces the incoming title and message with a generic retry text.
        if (object == null)
        {
            titulo = "Error";
            mensaje = "Se produjo un error al realizar la operación. Intente nuevamente.";
        }
        else if (mensaje.equals("El correo ingresado no existe"))
        {
            // Only this exact message is shown inline on the field, and no dialog opens for it.
            emailLayout.setError("Correo no registrado");
            return;
        }
        showAndReturnMessageDialog(titulo, mensaje, this);
    }

    @Override
    public void showSuccess(String titulo, String mensaje, Object object)
    {
        hideLoading2();
        
        // The dialog's OK button is the only path from here to the code-entry screen.
        showGenericDialog(titulo, mensaje, this);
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
        
        String title, message;
        
        // Only these two error types show a dialog; any other ErrorEvent just hides the loader.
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

    /**
     * Muestra un diálogo genérico usando dialog_generic_message
     * que muestra el mensaje y un botón "OK"; al presionarlo abre la pantalla
     * para ingresar el código y la nueva contraseña, cerrando esta pantalla.
     * 
     * @param title Título del diálogo
     * @param message Mensaje del diálogo
     * @param context Contexto para mostrar el diálogo
     */
    public void showGenericDialog(String title, String message, Context context)
    {
        // Crear el diálogo
        final Dialog customDialog = new Dialog(context);
        
        // Asignar el layout personalizado
        customDialog.setContentView(R.layout.dialog_generic_message);
        
        // The views are looked up in the dialog's own layout, which only works after
        // setContentView has been called on the dialog.
        TextView tvTitle = customDialog.findViewById(R.id.tvTitle);
        TextView tvBody = customDialog.findViewById(R.id.tvBody);
        TextView tvOk = customDialog.findViewById(R.id.tvOk);
        
        // Configurar título y mensaje
        tvTitle.setText(title);
        tvBody.setText(message);
        
        // Al presionar "OK", cerrar el diálogo e ir a la pantalla de cambio de contraseña
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
                
                // The next screen is started and this one is finished, so Back from the code
                // screen does not return to the email form.
                Intent i = new Intent(ForgotPasswordActivity.this, com.selsatro.AseguradoraGeneralApp.ui.signin.RecoveryPasswordActivity.class);
                startActivity(i);
                finish();
            }
        });
        
        // Mostrar el diálogo
        customDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_forgot_password);
        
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
            // The title is left blank on purpose; the ActionBar title stays enabled while the
            // custom text view is emptied.
            titleView.setText("");
            
            setBackIcon();
        }
        
        // Inicializar vistas
        emailInput = findViewById(R.id.etUserEmail);
        emailLayout = findViewById(R.id.tiUserEmail);
        recoverButton = findViewById(R.id.btRecover);
        
        // The button starts disabled because the field starts empty; only the watcher enables it.
        recoverButton.setEnabled(false);
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        setupEmailWatcher();
        setupClearIcon();

        recoverButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                attemptRecover();
            }
        });

        // Inicializar presentador
        presenter = new LoginPresenter(this, getIntent().getExtras());
        
        // Establecer foco y mostrar teclado
        Handler handler = new Handler();
        // Posting to the main looper runs the focus request and the keyboard after the current
        // onCreate call finishes, not inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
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
            finish();

        // Every selection is reported as handled; only the home (up) item also closes the screen.
        return true;
    }
}
