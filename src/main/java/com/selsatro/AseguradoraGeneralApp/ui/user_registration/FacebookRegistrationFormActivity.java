/*
 * Collects the data for a new account, with the email and name pre-filled from a FacebookUserBean
 * passed in the launching intent, and sends it to RegistrationPresenter2 as a
 * UserRegistrationBean. onCreate binds the views, wires the listeners, then creates and starts the
 * presenter and asks it for the form catalogs. The presenter answers through onCatalogsLoaded,
 * which reveals the form, stores the catalogs the terms screens need and fills the country
 * spinner. The create-account button runs submitRegistration, which validates the fields in a
 * fixed order, shows the wait view and calls presenter.register. The presenter reports results
 * through showMessage, showErrorMessage, onRegistrationError and showErrorAndExit, while the terms
 * screens report acceptance as bus events handled in onBusEvent.
 */
package com.selsatro.AseguradoraGeneralApp.ui.user_registration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserRegistrationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomCheckBox;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomEditText;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.common.BaseActivity;
import app.common.DatePickerFragment;
import app.common.DateUtils;
import app.common.StringUtils;
import app.base.EventSubscriber;
import app.spinners.DocumentType;
import app.spinners.DocumentTypeSpinnerAdapter;
import app.spinners.FlagSpinnerAdapter;
import app.util2.InputValidators;

import app.facebook.FacebookUserBean;
import errors.ConnectionError;
import errors.ServiceError;
import device.DeviceInfo;
import presenters.RegistrationPresenter2;

/**
 * Formulario de registro de usuario con datos de Facebook
 */
public class FacebookRegistrationFormActivity extends BaseActivity implements RegistrationPresenter2.RegistrationView {

    /**
     * Wait panel and form scroll view; showContent hides the first and shows the second once the
     * catalogs arrive.
     */
    private LinearLayout lyWait;
    private ScrollView lyContent;


    private AppCompatSpinner spDocumentType;
    private CustomEditText etDocumentNumber;
    private CustomEditText etNit;
    private AppCompatSpinner spFlag;
    private CustomEditText etPhone;
    private CustomCheckBox cbAcceptTyC;
    private CustomCheckBox cbAcceptDigitalDoc;
    private CustomTextView tvOpenTyC;
    private CustomTextView tvOpenDigitalDoc;
    private CustomButton btCreateAccount;
    private CustomTextViewBold tvToolbarTitle;
    private RegistrationPresenter2 presenter;

    private TextInputLayout tiName;
    private TextInputLayout tiSurname;
    private TextInputLayout tiEmail;

    private CustomEditText etNameFacebook;
    private CustomEditText etSurname;
    private CustomEditText etEmail;

    private TextInputLayout tiPassword1;
    private TextInputLayout tiPassword2;
    private CustomEditText etPassword1;
    private CustomEditText etPassword2;

    private TextInputLayout tiDocumentNumber;
    private TextInputLayout tiNit;
    private TextInputLayout tiPhone;


    private LinearLayout linear_birthdate;
    private CustomTextView textBirthdate;
    private TextView textBirthdateError;
    /**
     * Result of the latest isDateBefore check in submitRegistration: true only when the typed
     * birthdate is strictly earlier than today.
     */
    private boolean batandas;

    /**
     * Pattern used to parse the birthdate with DateUtils.parseDate; the date helpers below
     * hardcode the same pattern, so the two must stay equal.
     */
    private final String pattern_date = "dd/MM/yyyy";

    /**
     * Null until onCatalogsLoaded runs. Both open* methods check it and show a message dialog
     * instead of opening the terms screen.
     */
    private UserFormCatalogsBean catalogs = null;
    /**
     * Assigned by readFacebookUserExtra only when the "facebookUser" extra exists, and left null
     * otherwise.
     */
    private FacebookUserBean facebookUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those in bindViews.
        setContentView(R.layout.activity_facebook_registration_form);

        // Obtener el Toolbar y configurarlo como ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Mostrar el botón de "regresar" en el ActionBar
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            tvToolbarTitle.setText("");
            setBackIcon();
        }


        // Must run before attachClearIcons and the listener setup below, since they read the
        // fields it assigns.
        bindViews();

        attachClearIcons();


        // The null check means a layout without this row gets no birthdate picker.
        if (linear_birthdate != null) {
            linear_birthdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBirthdatePicker();
                }
            });
        }


        // Spinner de tipos de documento
        List<DocumentType> spinnerDocumentTypes = DocumentType.getAll();
        DocumentTypeSpinnerAdapter adapterSpinner = new DocumentTypeSpinnerAdapter(this, spinnerDocumentTypes);
        spDocumentType.setAdapter(adapterSpinner);

        // Botones de términos
        cbAcceptTyC.setChecked(true);

        tvOpenTyC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTermsAndConditions();
            }
        });

        tvOpenDigitalDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDigitalDocumentTerms();
            }
        });

        // Botón de crear cuenta
        btCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration();
            }
        });

        // Presenter
        presenter = new RegistrationPresenter2(this, getIntent().getExtras());
        presenter.start();
        // Cargar los catálogos del formulario
        this.presenter.loadCatalogs();

        // The extra must be read first because fillFromFacebookUser uses the field that
        // readFacebookUserExtra assigns.
        readFacebookUserExtra();
        fillFromFacebookUser(facebookUser);


    }


    /**
     * Opens the picker with today as its initial date and writes the chosen date as text.
     * submitRegistration later reads that text back, requires exactly 10 characters and parses it
     * as dd/MM/yyyy.
     */
    private void showBirthdatePicker() {
        DatePickerFragment.newInstance(this, new Date(), new DatePickerFragment.DateSelectionListener() {
            @Override
            public void onDateSelected(DatePickerFragment dialog, Date date) {
                textBirthdate.setText(DateUtils.formatDateSlash(date));
            }
        });
    }

    /**
     * Returns true when the date parses to 01/01/1900 or later, and false when it is earlier or
     * cannot be parsed. Month 0 is January in GregorianCalendar. The bound is formatted and
     * reparsed with the same formatter, so both dates are midnight in the default time zone.
     * Example: "31/12/1899" gives false; "01/01/1900" gives true because before() is strict.
     * SimpleDateFormat is lenient by default, so "32/01/1990" is read as 01/02/1990.
     */
    private boolean isDateNotBefore1900(String date) {
        boolean result = true; // date is not before 01/01/1900
        Date todayDate = null;

        try {
            GregorianCalendar gc = new GregorianCalendar(1900, 0, 1);
            Date date1900 = gc.getTime();

            String todayString = new SimpleDateFormat("dd/MM/yyyy").format(date1900);
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            todayDate = formatter.parse(todayString);

            Date receiptDate = formatter.parse(date);
            if (receiptDate.before(todayDate)) {
                result = false;

            }
        } catch (ParseException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Añadir el ícono de borrado a los EditText.
     *
     */
    private void attachClearIcon(final EditText textbox) {
        if (textbox != null) {
            // Al realizar cambios en el EditText eliminar icono si está vacío o reinstalarlo en una posición distinta
            textbox.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        textbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        textbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s.length() == 0) {
                        textbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        textbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        textbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        textbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }
            });

            // Si hay íconos, escucha el evento del ícono .close para borrar el textbox
            textbox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable (the order is
                    // left, top, right, bottom). On finger-up, a touch inside the icon's width
                    // from the right edge clears the text. Example: width 600 and icon width 48
                    // clear for x >= 552. Returning false in every case lets the EditText still
                    // handle the touch for focus and cursor placement.
                    final int DRW_HRIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (textbox.getCompoundDrawables()[DRW_HRIGHT] != null) {
                            if (event.getX() >= (textbox.getWidth() - textbox.getCompoundDrawables()[DRW_HRIGHT].getBounds().width())) {
                                textbox.setText("");
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The two password fields are not included, so they get no clear icon.
     */
    private void attachClearIcons() {
        this.attachClearIcon(etDocumentNumber);
        this.attachClearIcon(etNit);
        this.attachClearIcon(etPhone);
        this.attachClearIcon(etEmail);
        this.attachClearIcon(etNameFacebook);
        this.attachClearIcon(etSurname);



    }

    /**
     * Runs at the start of every submit, so only the errors from the current attempt are visible.
     */
    private void clearErrors() {
        tiPassword1.setError(null);
        tiPassword2.setError(null);
        tiName.setError(null);
        tiSurname.setError(null);
        tiEmail.setError(null);
        tiDocumentNumber.setError(null);
        tiNit.setError(null);
        tiPhone.setError(null);
        textBirthdateError.setVisibility(View.GONE);
    }

    /**
     * True only when dateStart is strictly earlier than dateEnd. Equal dates, a later start, or
     * text that cannot be parsed all give false. Example: "15/03/2000" against today's date gives
     * true; today's date against itself gives false.
     */
    private boolean isDateBefore(String dateStart, String dateEnd) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date dateStartParsed = formatter.parse(dateStart);
            Date dateEndParsed = formatter.parse(dateEnd);

            if (dateStartParsed.before(dateEndParsed)) {
                Log.i("EditProfileActivity", "*********FECHA MENOR**********");
                return true;
            }
            if (dateStartParsed.equals(dateEndParsed)) {
                Log.i("EditProfileActivity", "*********SON IGUALES**********");
                return false;
            }
            if (dateStartParsed.after(dateEndParsed)) {
                Log.i("EditProfileActivity", "*********FECHA MAYOR**********");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Sets the email only when it is non-null, but always reads the name, so the bean and its name
     * must be non-null. The whole name goes into the first-name field and the surname is left for
     * the user.
     */
    private void fillFromFacebookUser(FacebookUserBean facebookUser) {
        // Colocar correo electrónico desde Facebook
        if (facebookUser.getEmail() != null) {
            etEmail.setText(facebookUser.getEmail().toString());
        }

        // Colocar nombre desde Facebook
        String myFacebookName = facebookUser.getName().toString();
        etNameFacebook.setText(myFacebookName);
    }


    private void bindViews() {
        // TextInputLayout
        tiName = (TextInputLayout) findViewById(R.id.tiName);
        tiSurname = (TextInputLayout) findViewById(R.id.tiSurname);
        tiEmail = (TextInputLayout) findViewById(R.id.tiEmail);
        linear_birthdate = (LinearLayout) findViewById(R.id.linear_birthdate);
        textBirthdate = (CustomTextView) findViewById(R.id.textBirthdate);
        textBirthdateError = (TextView) findViewById(R.id.textBirthdateError);

        // Spinner de tipos de documento


        spDocumentType = (AppCompatSpinner) findViewById(R.id.spDocumentType);
        etDocumentNumber = (CustomEditText) findViewById(R.id.etDocumentNumber);
        etNit = (CustomEditText) findViewById(R.id.etNit);
        spFlag = (AppCompatSpinner) findViewById(R.id.spFlags);
        etPhone = (CustomEditText) findViewById(R.id.etPhone);
        cbAcceptDigitalDoc = (CustomCheckBox) findViewById(R.id.cbAcceptDigitalDoc);
        tvOpenDigitalDoc = (CustomTextView) findViewById(R.id.tvOpenDigitalDoc);
        cbAcceptTyC = (CustomCheckBox) findViewById(R.id.cbAcceptTyC);
        tvOpenTyC = (CustomTextView) findViewById(R.id.tvOpenTyC);
        btCreateAccount = (CustomButton) findViewById(R.id.btCreateAccount);

        /* Validaciones */
        tiPhone = (TextInputLayout) findViewById(R.id.tiPhone);
        tiDocumentNumber = (TextInputLayout) findViewById(R.id.tiDocumentNumber);
        tiNit = (TextInputLayout) findViewById(R.id.tiNit);
        tiPassword1 = (TextInputLayout) findViewById(R.id.tiPassword1);
        tiPassword2 = (TextInputLayout) findViewById(R.id.tiPassword2);
        // caja de textos
        etNameFacebook = (CustomEditText) findViewById(R.id.etNameFacebook);
        etSurname = (CustomEditText) findViewById(R.id.etSurname);
        etEmail = (CustomEditText) findViewById(R.id.etEmail);
        etPassword1 = (CustomEditText) findViewById(R.id.etPassword1);
        etPassword2 = (CustomEditText) findViewById(R.id.etPassword2);


        lyContent = (ScrollView) findViewById(R.id.lyContent);
        lyWait = (LinearLayout) findViewById(R.id.lyWait);


        // The document number stays disabled until the type spinner reports a selection that
        // enables it.
        etDocumentNumber.setEnabled(false);
        if (spDocumentType != null) {
            spDocumentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Type id 1 takes digits only, up to 13. Id 2 takes free text with the
                    // visible-password variation, which turns off suggestions, plus a
                    // minimum-length check on focus. Any other id leaves the field as it is.
                    final DocumentType documentType = (DocumentType) parent.getItemAtPosition(position);
                    if (documentType.getId() == 1) {
                        // dpi
                        etDocumentNumber.setEnabled(true);
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(13);// 13 es el número máximo de cifras para dpi
                        etDocumentNumber.setFilters(FilterArray);
                        etDocumentNumber.setInputType(InputType.TYPE_CLASS_NUMBER);


                    } else if (documentType.getId() == 2) {
                        // pasaporte
                        etDocumentNumber.setEnabled(true);
                        etDocumentNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        etDocumentNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // The same check runs when focus is gained and when it is lost, on
                                // the trimmed text. Example: "AB12345" (7 characters) clears the
                                // error; "AB1234" shows it. The check only shows an error and does
                                // not block submitRegistration.
                                if (hasFocus) {
                                    if (etDocumentNumber.getText().toString().trim().length() < 7) {
                                        tiDocumentNumber.setError("Debe ingresar al menos 7 caracteres.");
                                    } else {
                                        tiDocumentNumber.setError(null);
                                    }
                                } else {
                                    if (etDocumentNumber.getText().toString().trim().length() < 7) {
                                        tiDocumentNumber.setError("Debe ingresar al menos 7 caracteres.");
                                    } else {
                                        tiDocumentNumber.setError(null); // Eliminar el error cuando se quita el foco
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Leer si fue pasado por extra en el bundle un objeto facebookUser
     */
    private void readFacebookUserExtra() {
        // Relies on the intent carrying extras; the object is read from the same extras under
        // "facebookUser".
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("facebookUser")) {
            facebookUser = (FacebookUserBean) getIntent().getExtras().get("facebookUser");
        }
    }

    /**
     * Abre los términos y condiciones de documentación digital. Cuando se acepta, se marca el checkbox
     */
    private void openDigitalDocumentTerms() {
        if (catalogs == null) {
            showAndReturnMessageDialog("Documentación digital", "No se pudieron obtener los términos de documentación digital.", this);
        } else {
            registerEventBus();
            Intent intent = new Intent(getApplicationContext(), DigitalDocumentTermsActivity.class);
            intent.putExtra("text", catalogs.getDigitalDocumentation());
            startActivity(intent);
        }
    }

    /**
     * Abre los términos y condiciones de la aplicación. Cuando se acepta, se marca el checkbox
     */
    private void openTermsAndConditions() {
        if (catalogs == null) {
            showAndReturnMessageDialog("Términos y condiciones", "No se pudieron obtener los Términos y Condiciones.", this);
        } else {
            registerEventBus();
            Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
            intent.putExtra("text", catalogs.getTermsAndConditions());
            startActivity(intent);
        }
    }


    /**
     * Enviar solicitud de registro de usuario.
     */
    private void submitRegistration() {

        clearErrors();
        Boolean errorDetected = false;

        DocumentType documentType = (DocumentType) spDocumentType.getSelectedItem();
        String documentNumber = etDocumentNumber.getText().toString().trim();
        String nit = etNit.getText().toString().trim();
        CountryBean selectedCountry = (CountryBean) spFlag.getSelectedItem();
        String phone = etPhone.getText().toString().trim();
        Boolean accepTyc = cbAcceptTyC.isChecked();
        Boolean acceptDigitalDoc = cbAcceptDigitalDoc.isChecked();

        String first_name = etNameFacebook.getText().toString().trim();
        String last_name = etSurname.getText().toString().trim();
        String email = etEmail.getText().toString().trim();

        String password1 = etPassword1.getText().toString().trim();
        String password2 = etPassword2.getText().toString().trim();

        UserRegistrationBean myRequest = new UserRegistrationBean();

        // The surname is checked before the first name, so when both are too short only the
        // surname error shows. Valid names are stored capitalized via StringUtils.capitalize.
        if (last_name.length() < 2) {
            tiSurname.setError("Debe ingresar un apellido válido.");
            etSurname.requestFocus();
            errorDetected = true;
            return;
        } else {
            myRequest.setLastName(StringUtils.capitalize(last_name));
        }


        if (first_name.length() < 2) {
            tiName.setError("Debe ingresar un nombre válido.");
            etNameFacebook.requestFocus();
            errorDetected = true;
            return;
        } else {
            myRequest.setFirstName(StringUtils.capitalize(first_name));
        }


        // Los errores de la fecha de nacimiento se muestran sin detener el registro
        if (!textBirthdate.getText().toString().isEmpty()) {
            String date = textBirthdate.getText().toString().trim();
            if (date.length() == 0) {
                this.textBirthdateError.setVisibility(View.VISIBLE);
                this.textBirthdateError.setText("Debe ingresar una fecha va\u0301lida.");
            } else if (date.length() == 10) {
                Date todayDate = Calendar.getInstance().getTime();
                String strDate = new SimpleDateFormat("dd/MM/yyyy").format(todayDate);
                batandas = this.isDateBefore(date, strDate);
                Boolean receiptDateBefore = this.isDateNotBefore1900(date);

                if (batandas) {

                    if (receiptDateBefore) {
                        try {
                            final Date birthdate = DateUtils.parseDate(date, pattern_date);
                            if (birthdate != null) {
                                myRequest.setBirthday(birthdate);

                            } else {
                                // Throwing sends a null parse result to the same catch as a parse
                                // exception, so both show one message.
                                throw new Exception();
                            }

                        } catch (Exception ex) {
                            this.textBirthdateError.setVisibility(View.VISIBLE);
                            this.textBirthdateError.setText("Debe ingresar una fecha va\u0301lida.");
                        }

                    } else {
                        this.textBirthdateError.setVisibility(View.VISIBLE);
                        this.textBirthdateError.setText("Debe ingresar una fecha va\u0301lida.");
                    }
                } else {
                    this.textBirthdateError.setVisibility(View.VISIBLE);
                    this.textBirthdateError.setText("No puede ser mayor a la fecha actual");
                }


            }

        } else {
            this.textBirthdateError.setVisibility(View.VISIBLE);
            this.textBirthdateError.setText("Debe ingresar una fecha va\u0301lida.");
        }


        // Only emptiness is checked here; the length rules from the type spinner are not enforced
        // at submit. The type id comes from the selected spinner item.
        if (documentNumber.isEmpty()) {
            tiDocumentNumber.setError("Debe ingresar un número de identificación va\u0301lido.");
            etDocumentNumber.requestFocus();
            errorDetected = true;
            return;
        } else {
            myRequest.setPersonalIdentification(new PersonalIdentificationBean());
            myRequest.getPersonalIdentification().setType(documentType.getId());
            myRequest.getPersonalIdentification().setNumber(documentNumber);
        }


        // An empty NIT and one rejected by InputValidators.isValidNationalId show the same error
        // and stop submission.
        if (nit.isEmpty()) {
            tiNit.setError("Debe ingresar un NIT válido o CF.");
            etNit.requestFocus();
            errorDetected = true;
            return;
        } else {
            if (!InputValidators.isValidNationalId(nit)) {

                tiNit.setError("Debe ingresar un NIT válido o CF.");
                etNit.requestFocus();
                errorDetected = true;
                return;
            }
            myRequest.setNit(nit);
        }



        // Country is optional: spFlag has no adapter until the catalogs load, so with no selection
        // the request carries no country.
        if (selectedCountry != null) {
            myRequest.setCountry((int) selectedCountry.getId());
        }

        // Empty or non-numeric text makes Long.parseLong throw, which blocks submission. Example:
        // "55551234" gives 55551234, "5555-1234" gives the error, and leading zeros are dropped
        // ("0123" becomes 123).
        try {
            myRequest.setPhone(Long.parseLong(phone));
        } catch (Exception e) {
            tiPhone.setError("Teléfono inválido.");
            etPhone.requestFocus();
            errorDetected = true;
            return;
        }



        // Stored lower-cased. Failing here does not return, but errorDetected stops every later
        // check.
        if (email.isEmpty() || !InputValidators.isValidEmail(email)) {
            tiEmail.setError("Debe ingresar un correo electrónico válido.");
            etEmail.requestFocus();
            errorDetected = true;
        } else {
            myRequest.setEmail(email.toLowerCase());
        }



        // Passwords are trimmed, so surrounding spaces are never part of the stored password.
        // Checks run in this order: first password empty, second password empty, length of at
        // least 8 counted after trimming, then equality. Only the first failure is reported.
        if (!errorDetected) {
            if (password1.isEmpty()) {
                tiPassword1.setError("Debe ingresar este campo.");
                etPassword1.requestFocus();
                errorDetected = true;
            }
        }
        if (!errorDetected) {
            if (password2.isEmpty()) {
                tiPassword2.setError("Debe ingresar este campo.");
                etPassword2.requestFocus();
                errorDetected = true;
            }
        }



        if (!errorDetected) {
            if (password1.length() < 8) {
                tiPassword1.setError("La contraseña debe tener 8 o más caracteres.");
                etPassword1.requestFocus();
                errorDetected = true;
            }
        }

        if (!errorDetected) {
            if (!password1.equals(password2)) {
                showAndReturnMessageDialog("Contraseña", "Las contraseñas no coinciden.", this);
                tiPassword2.setError("Las contraseñas no coinciden.");
                etPassword2.requestFocus();
                errorDetected = true;
            } else {
                myRequest.setPassword(password1);
            }
        }

        if (!errorDetected) {
            // Both acceptances are required; either box unticked blocks submission with a single
            // dialog.
            if (!accepTyc || !acceptDigitalDoc) {
                showAndReturnMessageDialog("Aceptaciones", "Para registrarse debe aceptar ambas condiciones.", this);
                errorDetected = true;
            }
        }

        if (!errorDetected) {
            // The push id is added only after every check passes. The wait view is shown before
            // the request starts, and the presenter callbacks below hide it with hideLoading2.
            myRequest.setOneSignalID(DeviceInfo.getPushId());

            showProgress2();
            presenter.register(myRequest);
        }
    }

    private void showContent() {
        lyWait.setVisibility(View.GONE);
        lyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessage(String title, String message, Object sender) {
        hideLoading2();
        showAndReturnMessageDialog(title, message, this);
    }

    // muestra información de mensaje de alerta
    public void showMessageDialog3(String title, String message, Context activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_generic_message);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvTitle.setText(title);
        tvBody.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.onMessageDialogClosed();
            }
        });
        dialog.show();
    }

    @Override
    public EventSubscriber createPresenter() {
        return this.presenter;
    }

    @Override
    protected void onBusEvent(Object sender, Object event) {
        if (sender instanceof TermsAndConditionsActivity) {
            if (event instanceof TermsAndConditionsActivity.SessionClearRequest) {
                cbAcceptTyC.setChecked(true);
            }
        }

        if (sender instanceof DigitalDocumentTermsActivity) {
            if (event instanceof DigitalDocumentTermsActivity.TermsAcceptedAction) {
                cbAcceptDigitalDoc.setChecked(true);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCatalogsLoaded(UserFormCatalogsBean catalogs) {
        showContent();
        this.catalogs = catalogs;
        FlagSpinnerAdapter adapter = new FlagSpinnerAdapter(this, catalogs.getCountryBeanList());
        spFlag.setAdapter(adapter);
    }

    @Override
    public void showErrorAndExit(String title, String message) {
        showConfirmDialog(
                title,
                message,
                this, // the dialog context
                getString(R.string.ok), // the option to accept the alert
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void showMessage(String title, String message) {
        hideLoading2();
        showMessageDialog3(title, message, this);
    }

    @Override
    public void onRegistrationError(app.events.ErrorEvent error) {
        hideLoading2();
        // Errors that are neither a ConnectionError nor a ServiceError hide the loading view
        // but show no message.
        if (error instanceof ConnectionError) {
            showAndReturnMessageDialog(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError), this);

        } else if (error instanceof ServiceError) {
            showAndReturnMessageDialog(getString(R.string.dialog_message), getString(R.string.ServiceError), this);

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();  // Cierra la actividad actual
        }
        return true;
    }


}
