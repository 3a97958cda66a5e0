/*
 * Runs the sign-up-by-email form and hands the collected data to RegistrationPresenter. onCreate
 * binds the views, wires the clear icons, the date picker and the buttons, then hides the form
 * behind a wait layout while the presenter loads catalogs. onTermsLoaded reveals the form, fills
 * the country spinner and keeps the catalog text for the two terms screens. submitForm checks
 * every field into a UserRegistrationBean and calls registerUser only when nothing failed and both
 * boxes are ticked. Results come back through the RegistrationView callbacks, and bus events from
 * the terms screens tick the boxes.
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
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DatePickerFragment;
import app.common.DateUtils;
import app.common.EmailValidator;
import app.common.StringUtils;
import device.DeviceInfo;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import presenters.RegistrationPresenter;
import app.spinners.DocumentType;
import app.spinners.DocumentTypeSpinnerAdapter;
import app.spinners.FlagSpinnerAdapter;
import app.util2.InputValidators;

public class EmailRegistrationFormActivity extends BaseActivity implements RegistrationPresenter.RegistrationView {
    private RegistrationPresenter presenter;
    private Dialog invalidRegisterDialog;
    private TextInputLayout nameLayout;
    private TextInputLayout surnameLayout;
    private TextInputLayout messageLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout documentNumberLayout;
    private TextInputLayout nitLayout;
    private TextInputLayout password1Layout;
    private TextInputLayout password2Layout;
    private CustomEditText nameField;
    private CustomEditText surnameField;
    private CustomTextView birthdayField;
    private TextView birthErrorView;
    private AppCompatSpinner documentTypeSpinner;
    private CustomEditText documentNumberField;
    private CustomEditText nitField;
    private TextView birthTitleView;
    private TextView documentTypeTitleView;
    private AppCompatSpinner flagsSpinner;
    private CustomEditText phoneField;
    private CustomEditText emailField;
    private CustomEditText password1Field;
    private CustomEditText password2Field;
    private CustomCheckBox acceptDigitalDocCheck;
    private CustomTextView openDigitalDocView;
    private CustomCheckBox acceptTermsCheck;
    private CustomTextView openTermsView;
    private CustomButton createAccountButton;
    private CustomTextViewBold toolbarTitle;
    private TextView errorView;
    private View nameUnderline;
    private View birthUnderline;
    private ScrollView contentScroll;
    private LinearLayout waitLayout;
    /**
     * Set by the document-type listener in bindViews: false for id 1, true for id 2. submitForm
     * reads it to apply the seven-character passport minimum.
     */
    private Boolean isPassport = false;
    /**
     * hideLoading2 dismisses this dialog when present and then sets it to null, so calling
     * hideLoading2 a second time does nothing.
     */
    private Dialog progressDialog4;
    /**
     * Written on each submit from isBeforeToday, and only on the branch where the birthday text is
     * exactly 10 characters.
     */
    private boolean isBirthDateValid;
    private String pendingMessage = "";
private final String birthDateMaskPattern = "DDMMYYYY";
/**
 * Used for formatting today, parsing the entered birthday and rebuilding the 1900 minimum, so
 * every comparison parses both sides the same way.
 */
private final String birthDatePattern = "dd/MM/yyyy";
    private Calendar calendar = Calendar.getInstance();
/**
 * Stays null until onTermsLoaded runs. While null, openTermsAndConditions and openDigitalDocument
 * show an error dialog instead of opening their screens.
 */
private UserFormCatalogsBean catalogs = null;
    /**
     * Setup order matters: bindViews must fill the fields before the watchers, touch handlers and
     * click listeners use them. The presenter is attached before loadCatalogs, and showWait keeps
     * the form unreachable until onTermsLoaded puts the country adapter in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_registration_form);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();


        // Back arrow setup and clearing of the custom title happen only inside this null check;
        // without a support action bar, tvToolbarTitle keeps whatever text the layout gives it.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("");
            setBackIcon();
        }

        bindViews();
        addClearIconTextWatchers();
        setupClearIconTouchListeners();
        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                showBirthDatePicker();
            }
        });

        // bindViews has already set the spinner's item listener, so when the spinner reports its
        // first selection the number field gets enabled and its filters are set for that type.
        List<DocumentType> documentTypes = DocumentType.getAll();
        documentTypeSpinner.setAdapter(new DocumentTypeSpinnerAdapter(this, documentTypes));

        openTermsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTermsAndConditions();
            }
        });
        openDigitalDocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDigitalDocument();
            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        // createPresenter returns this same instance. Both the form submission and onInfoMessage
        // use it after this point.
        presenter = new RegistrationPresenter(this);
presenter.attach();
showWait();
presenter.loadCatalogs();



    }

    /**
     * No menu resource is inflated; returning true just lets the (empty) options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes the screen. Every item is
     * reported as handled because the method returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
    /**
     * The title and message are not shown. The call closes any loading dialog, detaches the
     * presenter and finishes the activity.
     */
    @Override
    public void onInfoMessage(String title, String message)
    {
        hideLoading2();
        presenter.detach();
        finish();
    }
    @Override
    public void hideLoading2() {
        if (progressDialog4 != null) {
            progressDialog4.dismiss();
        }
        progressDialog4 = null;
    }

    /**
     * Clears every error state first, so only problems from this pass stay visible. Each failing
     * check writes its message, requests focus and stores its view in focusView. Because checks
     * run in order, the last failing one keeps the focus: with a bad email and a one-letter name,
     * focus ends in the name field. The bean is filled whatever the outcome and is sent only by
     * the final check.
     */
    private void submitForm() {
        nameLayout.setError(null);
        surnameLayout.setError(null);
        documentNumberLayout.setError(null);
        nitLayout.setError(null);
        emailLayout.setError(null);
        password1Layout.setError(null);
        password2Layout.setError(null);
        phoneLayout.setError(null);

        birthErrorView.setVisibility(View.GONE);
        errorView.setVisibility(View.INVISIBLE);
nameUnderline.setBackgroundColor(getResources().getColor(R.color.black));
birthUnderline.setBackgroundColor(getResources().getColor(R.color.black));
birthTitleView.setTextColor(getResources().getColor(R.color.md_grey_500));
documentTypeTitleView.setTextColor(getResources().getColor(R.color.md_grey_500));
        // Every text value is trimmed before checking, so leading or trailing spaces never count
        // toward a minimum length.
        String name = nameField.getText().toString().trim();
        String surname = surnameField.getText().toString().trim();
        DocumentType type = (DocumentType)documentTypeSpinner.getSelectedItem();
        String documentNumber = documentNumberField.getText().toString().trim();
        String nit = nitField.getText().toString().trim();
        CountryBean flag = (CountryBean)flagsSpinner.getSelectedItem();
        String phone = phoneField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String password1 = password1Field.getText().toString().trim();
        String password2 = password2Field.getText().toString().trim();

        Boolean termsAccepted = acceptTermsCheck.isChecked();
        Boolean digitalDocAccepted = acceptDigitalDocCheck.isChecked();
        UserRegistrationBean registrationInfoBean = new UserRegistrationBean();

        View focusView = null;
        long phoneParsed;
// The length check runs before the empty check, so an empty password first gets the
// eight-character message, which the next block then replaces with the required-field message.
if (password1.length() < 8)
{
    password1Layout.setError("La contraseña debe tener 8 o más caracteres.");
    password1Field.requestFocus();
    focusView = password1Field;
}
if (password1.isEmpty())
{
    password1Layout.setError("Debe ingresar este campo.");
    password1Field.requestFocus();
    focusView = password1Field;
}
if (password2.isEmpty())
{
    password2Layout.setError("Debe ingresar este campo.");
    password2Field.requestFocus();
    focusView = password2Field;
}
// Two empty passwords count as equal and raise no dialog; the empty-field errors above still set
// focusView. Any difference shows both a dialog and an inline error.
if (!password1.equals(password2))
{
    //Se muestra un AlertDialog para advertirle al usuario que las contraseñas ingresadas no coinciden
    //y no puede registrarse hasta que lleno ambos campos con la misma información
    showAndReturnMessageDialog("Contraseña", "Las contraseñas no coinciden.", this);

    password2Layout.setError("Las contraseñas no coinciden.");
    password2Field.requestFocus();
    focusView = password2Field;

}

// Stored even when invalid; the bean only leaves this method when focusView is still null at the
// end.
registrationInfoBean.setPassword(password1);

        registrationInfoBean.setFacebookID(null);
// This shows only a dialog and does not set focusView; the final condition checks the two boxes
// directly instead.
if (!termsAccepted || !digitalDocAccepted)
{
    showAndReturnMessageDialog("Aceptaciones", "Para registrarse debe aceptar ambas condiciones.", this);
}

if (email.isEmpty() || !EmailValidator.isValid(email))
{
    emailLayout.setError("Debe ingresar un correo electrónico válido.");
    emailField.requestFocus();
    focusView = emailField;
}
        // Stored lowercased, so typing the same address in different capitals yields the same
        // value.
        registrationInfoBean.setEmail(email.toLowerCase());
        // Long.parseLong throws on empty or non-numeric text, and the length check throws a plain
        // Exception so that both land in the same catch. Seven digits parse but are rejected;
        // eight pass. Because the value is stored as a long, leading zeros are lost: "01234567"
        // becomes 1234567.
        try {
            phoneParsed = Long.parseLong(phone);

    if (phone.length() < 8)
    {
        throw new Exception();
    }
    registrationInfoBean.setPhone(phoneParsed);
} catch (Exception e) {
    phoneLayout.setError("Teléfono inválido.");
    phoneField.requestFocus();
    focusView = phoneField;
}
// The empty check and the validator write the same message, so the result looks the same whichever
// one fails.
if (nit.isEmpty())
{
    nitLayout.setError("Debe ingresar un NIT válido o CF.");
    nitField.requestFocus();
    focusView = nitField;
}
if (!InputValidators.isValidNationalId(nit))
{
    nitLayout.setError("Debe ingresar un NIT válido o CF.");
    nitField.requestFocus();
    focusView = nitField;
}
        registrationInfoBean.setNit(nit);
        // The country comes from the flag spinner that onTermsLoaded fills, and its id is cast to
        // int for the bean.
        registrationInfoBean.setCountry((int)flag.getId());

        // For document type id 1, only emptiness is checked here; its 13-digit cap comes from the
        // length filter set in bindViews.
        if (documentNumber.isEmpty())
        {
            documentNumberLayout.setError("Debe ingresar un n\u00famero de identificaci\u00f3n va\u0301lido.");
            documentNumberField.requestFocus();
            focusView = documentNumberField;
        }

        // A passport number of six characters fails here. Seven or more passes, matching the
        // threshold the focus listener in bindViews uses to clear its error.
        if (!documentNumber.isEmpty() && isPassport && documentNumber.length() < 7) {
            documentNumberLayout.setError("El pasaporte debe tener como mínimo 7 caracteres.");
            documentNumberField.requestFocus();
            focusView = documentNumberField;
        }
        // A new identification object is built on each submit from the selected type's id and the
        // trimmed number.
        registrationInfoBean.setPersonalIdentification(new PersonalIdentificationBean());
        registrationInfoBean.getPersonalIdentification().setType(type.getId());
        registrationInfoBean.getPersonalIdentification().setNumber(documentNumber);
// An empty type name shows the message in the shared error view, turns the underline red and moves
// focus to the spinner.
if (type.getName().isEmpty())
{
    errorView.setVisibility(View.VISIBLE);
    errorView.setText("Debe ingresar este campo.");
    nameUnderline.setBackgroundColor(getResources().getColor(R.color.red));
    markLabelInvalid(documentTypeTitleView);
    documentTypeSpinner.requestFocus();
}
        // Three cases: empty text is an error, and text of exactly 10 characters (the dd/MM/yyyy
        // length) goes through the date checks. Any other length adds no error and leaves the
        // birthday unset in the bean.
        if (birthdayField != null) {
            String birthday = birthdayField.getText().toString().trim();

            if (birthday.length() == 0) {
                focusView = birthdayField;
                birthErrorView.setVisibility(View.VISIBLE);
                birthErrorView.setText("Debe ingresar una fecha va\u0301lida.");
                markLabelInvalid(birthTitleView);
                birthUnderline.setBackgroundColor(getResources().getColor(R.color.red));

            } else if (birthday.length() == 10) {
                // Today is formatted and then parsed back with the same pattern, which drops the
                // time of day; the comparison therefore works on whole days.
                Date toDay = Calendar.getInstance().getTime();

                SimpleDateFormat dateFormat = new SimpleDateFormat(birthDatePattern);
                String currentTime = dateFormat.format(toDay);
                isBirthDateValid = isBeforeToday(birthday, currentTime);

                Boolean isAfterMinimum = isAfterMinimumDate(birthday);

                // isBeforeToday is strict, so a birthday equal to today fails and gets the "cannot
                // be after the current date" message, the same as a future one.
                if (!isBirthDateValid) {
                    birthErrorView.setVisibility(View.VISIBLE);
                    birthErrorView.setText("No puede ser mayor a la fecha actual.");
                    markLabelInvalid(birthTitleView);
                    birthUnderline.setBackgroundColor(getResources().getColor(R.color.red));
                    birthdayField.requestFocus();
                    focusView = birthdayField;
                } else if (isAfterMinimum) {

                    // A null from DateUtils.parseDate is turned into an exception, so a null
                    // result and a thrown parse error both show the same invalid-date message.
                    try {
                        Date date = DateUtils.parseDate(birthday, birthDatePattern);
                        if (date == null) throw new Exception();
                        registrationInfoBean.setBirthday(date);
                    } catch (Exception e) {
                        birthErrorView.setVisibility(View.VISIBLE);
                        birthErrorView.setText("Debe ingresar una fecha va\u0301lida.");
                        markLabelInvalid(birthTitleView);
                        birthUnderline.setBackgroundColor(getResources().getColor(R.color.red));
                        birthdayField.requestFocus();
                        focusView = birthdayField;
                    }
                } else {
                    markLabelInvalid(birthTitleView);
                    birthUnderline.setBackgroundColor(getResources().getColor(R.color.red));
                    birthdayField.requestFocus();
                    focusView = birthdayField;
                    birthErrorView.setVisibility(View.VISIBLE);
                    birthErrorView.setText("Debe ingresar una fecha va\u0301lida.");
                }

            }
        }

        // Surname and name each need at least two characters after trimming. They are checked
        // last, so their focus requests override those of earlier fields.
        if (surname.length() < 2) {
            surnameLayout.setError("Debe ingresar un apellido válido.");
            surnameField.requestFocus();
            focusView = surnameField;
        }

        // StringUtils.formatName is applied to the stored value only; the text in the field is
        // left as typed.
        registrationInfoBean.setLastName((StringUtils.formatName(surname)));
        if (name.length() < 2) {

            nameLayout.setError("Debe ingresar un nombre válido.");
            nameField.requestFocus();
            focusView = nameField;
        }
        registrationInfoBean.setFirstName((StringUtils.formatName(name)));

        registrationInfoBean.setOneSignalID((DeviceInfo.getOneSignalId()));
        // Sends only when no check set focusView and both boxes are ticked. The loading dialog
        // opens first, and hideLoading2 closes it in the presenter callbacks.
        if (focusView == null && digitalDocAccepted && termsAccepted) {
            showLoading14();
            presenter.registerUser(registrationInfoBean);
        }
    }



/**
 * Makes the right-hand icon act as a clear button on the same six fields that
 * addClearIconTextWatchers handles. Each handler acts only on ACTION_UP and returns false, so the
 * EditText still gets the touch for cursor placement and focus.
 */
private void setupClearIconTouchListeners() {
    nameField.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top,
                // right, bottom). It is present only while the field has text, because the
                // watchers add and remove it.
                if (nameField.getCompoundDrawables()[2] != null) {

                    // Verificar si el toque está en la zona de la X (icono)
                    if (event.getX() >= (nameField.getWidth() - nameField.getCompoundDrawables()[2].getBounds()
                            .width())) {

                        // The hit zone is the last icon-width pixels of the view: with a 600-pixel
                        // field and a 48-pixel icon, any x of 552 or more clears the text.
                        // Clearing fires the field's watcher, which then removes the icon.
                        nameField.setText("");


                    }
                }
            }
            return false; // No consumir el evento para que el foco aún pueda moverse al EditText
        }
    });
    surnameField.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (surnameField.getCompoundDrawables()[2] != null) {

                    // Verificar si el toque está en la zona de la X (icono)
                    if (event.getX() >= (surnameField.getWidth() - surnameField.getCompoundDrawables()[2].getBounds()
                            .width())) {

                        surnameField.setText("");


                    }
                }
            }
            return false; // No consumir el evento para que el foco aún pueda moverse al EditText
        }
    });
    documentNumberField.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (documentNumberField.getCompoundDrawables()[2] != null) {

                    // Verificar si el toque está en la zona de la X (icono)
                    if (event.getX() >= (documentNumberField.getWidth() - documentNumberField.getCompoundDrawables()[2].getBounds()
                            .width())) {

                        documentNumberField.setText("");


                    }
                }
            }
            return false; // No consumir el evento para que el foco aún pueda moverse al EditText
        }
    });

    nitField.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (nitField.getCompoundDrawables()[2] != null) {

                    // Verificar si el toque está en la zona de la X (icono)
                    if (event.getX() >= (nitField.getWidth() - nitField.getCompoundDrawables()[2].getBounds()
                            .width())) {

                        nitField.setText("");


                    }
                }
            }
            return false; // No consumir el evento para que el foco aún pueda moverse al EditText
        }
    });

    phoneField.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (phoneField.getCompoundDrawables()[2] != null) {

                    // Verificar si el toque está en la zona de la X (icono)
                    if (event.getX() >= (phoneField.getWidth() - phoneField.getCompoundDrawables()[2].getBounds()
                            .width())) {

                        phoneField.setText("");


                    }
                }
            }
            return false; // No consumir el evento para que el foco aún pueda moverse al EditText
        }
    });

    // Email is the last field handled here; the two password fields get no clear icon and no touch
    // handler.
    emailField.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (emailField.getCompoundDrawables()[2] != null) {

                    // Verificar si el toque está en la zona de la X (icono)
                    if (event.getX() >= (emailField.getWidth() - emailField.getCompoundDrawables()[2].getBounds()
                            .width())) {

                        emailField.setText("");


                    }
                }
            }
            return false; // No consumir el evento para que el foco aún pueda moverse al EditText
        }
    });


}
    private void markLabelInvalid(TextView view)
    {
    }

/**
 * The exact inverse of showWait: the wait layout is removed and the form scroll view shown.
 */
private void showForm()
{
    waitLayout.setVisibility(View.GONE);
    contentScroll.setVisibility(View.VISIBLE);
}

    /**
     * The listener writes the picked date through DateUtils.formatDateSlash into the birthday
     * view, where submitForm later expects 10 characters matching dd/MM/yyyy. The current moment
     * is passed to newInstance along with the listener.
     */
    private void showBirthDatePicker() {
        DatePickerFragment.DateSelectionListener deliverDateSelectedListener = new DatePickerFragment.DateSelectionListener()
        {
            @Override
            public void onDateSelected(DatePickerFragment datePickerFragment, Date date) {
                birthdayField.setText(DateUtils.formatDateSlash(date));
            }
        };
        DatePickerFragment.newInstance(this, new Date(), deliverDateSelectedListener);
    }

    /**
     * Builds the 1900 minimum from GregorianCalendar (month 0 is January) and then formats and
     * re-parses it with the same pattern used for the birthday. Returns true for dates on or after
     * that minimum and false on a parse error. SimpleDateFormat is lenient by default, so "31/02"
     * rolls into early March instead of failing.
     */
    private boolean isAfterMinimumDate(String birthday) {
        try
        {
            java.util.Date minimumDate = new GregorianCalendar(1900, 0, 1).getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat(birthDatePattern);
            String minimumDateString = dateFormat.format(minimumDate);
            dateFormat = new SimpleDateFormat(birthDatePattern);
            minimumDate = dateFormat.parse(minimumDateString);
            java.util.Date birthdayDate = dateFormat.parse(birthday);
            return !birthdayDate.before(minimumDate);

        } catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the ic_close3 icon at the right of each of the six fields while it holds text, and
     * removes it when the field is empty. Each call sets all four compound drawables, so any left,
     * top or bottom drawable on these fields is replaced by none.
     */
    private void addClearIconTextWatchers()
    {
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so its choice can be stale. The
                // later onTextChanged and afterTextChanged calls see the new text and decide the
                // final icon.
                if (s.length() == 0) {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs last for each edit, so the state it sets is what stays on
                // screen, for example the icon disappearing as soon as the last character is
                // deleted.
                if (s.length() == 0) {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });
        surnameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    surnameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    surnameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    surnameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    surnameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    surnameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    surnameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });
        documentNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    documentNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    documentNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    documentNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    documentNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    documentNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    documentNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });

        nitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    nitField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    nitField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    nitField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    nitField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    nitField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    nitField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {

                    phoneField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });

       // Same three-callback handling for email, the last of the six fields that get the clear
       // icon.
       emailField.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               if (s.length() == 0) {
                   emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
               } else {

                   emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
               }
           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               if (s.length() == 0) {
                   emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
               } else {

                   emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
               }
           }

           @Override
           public void afterTextChanged(Editable s) {
               if (s.length() == 0) {
                   emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
               } else {

                   emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
               }
           }
       });
    }

    /**
     * Parses both strings with the birthday pattern and returns true only when the user's date is
     * strictly earlier. An equal or later date returns false, and so does a parse failure.
     */
    private boolean isBeforeToday(String date, String currentTime)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(birthDatePattern);
        try
        {
            Date userDate = dateFormat.parse(date);
            Date currentDate = dateFormat.parse(currentTime);
            if(userDate.before(currentDate))
            {
                Log.i("EditProfileActivity", "*********FECHA MENOR**********");
                return true;
            }
            else if(userDate.equals(currentDate))
            {
                Log.i("EditProfileActivity", "*********SON IGUALES**********");
                return false;
            }
            else if(userDate.after(currentDate))
            {
                Log.i("EditProfileActivity", "*********FECHA MAYOR**********");
                return false;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Reached after a ParseException, so text that does not parse is treated as not before
        // today.
        return false;
    }

    /**
     * Must run before any other setup in onCreate, since every later listener uses these fields.
     * Name fields get InputValidators name filters, and the document number field starts disabled
     * until a type is chosen.
     */
    private void bindViews() {
        nameLayout = findViewById(R.id.tiName);
        surnameLayout = findViewById(R.id.tiSurname);
        messageLayout = findViewById(R.id.tiMessage);
        phoneLayout = findViewById(R.id.tiPhone);
        emailLayout = findViewById(R.id.tiEmail);
        documentNumberLayout = findViewById(R.id.tiDocumentNumber);
        nitLayout = findViewById(R.id.tiNit);
        password1Layout = findViewById(R.id.tiPassword1);
        password2Layout = findViewById(R.id.tiPassword2);

        nameField = findViewById(R.id.etName);
        nameField.setFilters(InputValidators.getNameInputFilters());
        surnameField = findViewById(R.id.etSurname);
        surnameField.setFilters(InputValidators.getNameInputFilters());
        birthdayField = findViewById(R.id.tvBirthday);
        birthErrorView = findViewById(R.id.tvErrorBirth);
        documentTypeSpinner = findViewById(R.id.spDocumentType);
        documentNumberField = findViewById(R.id.etDocumentNumber);
        nitField = findViewById(R.id.etNit);
birthTitleView = findViewById(R.id.tvTitleBirth);
        documentTypeTitleView = findViewById(R.id.tvTitleDocumentType);

        flagsSpinner = findViewById(R.id.spFlags);
        phoneField = findViewById(R.id.etPhone);
        emailField = findViewById(R.id.etEmail);
        password1Field = findViewById(R.id.etPassword1);
        password2Field = findViewById(R.id.etPassword2);
        acceptDigitalDocCheck = findViewById(R.id.cbAcceptDigitalDoc);
        openDigitalDocView = findViewById(R.id.tvOpenDigitalDoc);
        acceptTermsCheck = findViewById(R.id.cbAcceptTyC);
        openTermsView = findViewById(R.id.tvOpenTyC);
        createAccountButton = findViewById(R.id.btCreateAccount);
        errorView = findViewById(R.id.tvError);
        nameUnderline = findViewById(R.id.view);
        birthUnderline = findViewById(R.id.view_birth);
        contentScroll = findViewById(R.id.lyContent);
        waitLayout = findViewById(R.id.lyWait);

        nameField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        surnameField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        documentNumberField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        documentNumberField.setEnabled(false);


        if (documentTypeSpinner != null) {
            documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //obtiene el tipo de documento seleccionado
                    DocumentType documentType = (DocumentType) arg0.getItemAtPosition(arg2);
                    // The number is cleared on every selection, so digits typed for one type never
                    // remain under the other type's filters and input type.
                    documentNumberField.getText().clear();
                    // Id 1 allows at most 13 numeric characters and id 2 at most 20 alphanumeric
                    // characters. Any other id leaves the field's enabled state, filters and
                    // isPassport as they were.
                    if (documentType.getId() == 1) {
                        isPassport = false;

                        //habilita el campo para editarlo
                        documentNumberField.setEnabled(true);

                        //aplica filtros (longitud y tipo de caracteres) a DPI consumidor
                        documentNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                        documentNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);


                    }else if(documentType.getId() == 2){
                        isPassport = true;
                        //habilita el campo para editarlo
                        documentNumberField.setEnabled(true);

                        //aplica filtros (longitud y tipo de caracteres) a pasaporte
                        documentNumberField.setFilters(InputValidators.getAlphanumericInputFilters(20));
                        documentNumberField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // Whether focus is gained or lost, this removes the field's own error once
                        // the trimmed text reaches seven characters, the passport minimum checked
                        // in submitForm.
                        documentNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean b) {

                                if(b) {
                                    if (documentNumberField.getText().toString().trim().length() >= 7){
                                        documentNumberField.setError(null);
                                    }
                                }else {
                                    if (documentNumberField.getText().toString().trim().length() >= 7){
                                        documentNumberField.setError(null);
                                    }
                                }
                            }
                        });

                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
        }
    }

    /**
     * Shown from onCreate until onTermsLoaded calls showForm, so the form's buttons cannot be used
     * before the catalogs arrive.
     */
    private void showWait()
    {
        waitLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
    }

    /**
     * Registers for bus events before launching the screen, so onBusEvent can receive the
     * TermsAcceptedAction sent back and tick the digital-document box. The catalog text goes in
     * the "text" extra.
     */
    private void openDigitalDocument()
    {
    if (catalogs == null)
    {
        showAndReturnMessageDialog("Documentación digital", "No se pudieron obtener los términos de documentación digital.", this);
    }else
    {
        registerEventBus();
        Intent digitalDocTermsIntent = new Intent(getApplicationContext(), DigitalDocumentTermsActivity.class);
        digitalDocTermsIntent.putExtra("text", catalogs.getDigitalDocumentation());
        startActivity(digitalDocTermsIntent);
    }
    }

    /**
     * Same flow as openDigitalDocument: registration first, then the terms screen with the catalog
     * text in "text"; a SessionClearRequest from it ticks the terms box.
     */
    private void openTermsAndConditions()
    {
        if (catalogs == null)
        {
            showAndReturnMessageDialog("Términos y condiciones", "No se pudieron obtener los términos y condiciones.", this);
        }else
        {
            registerEventBus();
            Intent termsIntent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
            termsIntent.putExtra("text", catalogs.getTermsAndConditions());
            startActivity(termsIntent);
        }
    }

    /**
     * The title, message and data are not shown; the fixed dialog layout is used instead. Its OK
     * button starts HomeActivity with NEW_TASK plus CLEAR_TASK, which clears the current task so
     * home becomes its only activity.
     */
    @Override
    public void onWarning(String title, String message, Object data)
        {
            hideLoading2();
            invalidRegisterDialog = new Dialog(this);
            invalidRegisterDialog.setContentView(R.layout.dialog_invalid_register);
            ((TextView) invalidRegisterDialog.findViewById(R.id.tvOk)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    invalidRegisterDialog.dismiss();
                    Intent home = new Intent(getContext(), HomeActivity.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(home);
                }
            });
            invalidRegisterDialog.show();
    }

    /**
     * Returns the presenter field, which stays null until onCreate assigns it.
     */
    @Override
    public EventSubscriber createPresenter()
{
    return presenter;
}

/**
 * Ticks a box only when both the source activity and the event type match. The boxes are only ever
 * set to true here and never unticked.
 */
@Override
protected void onBusEvent(Object delta, Object changes) {

    if (delta instanceof TermsAndConditionsActivity && changes instanceof TermsAndConditionsActivity.SessionClearRequest) {
        acceptTermsCheck.setChecked(true);

    }
    if (delta instanceof DigitalDocumentTermsActivity && changes instanceof DigitalDocumentTermsActivity.TermsAcceptedAction) {
        acceptDigitalDocCheck.setChecked(true);

    }
}

        /**
         * Returns the activity itself; onWarning uses it to build and start the home intent.
         */
        @Override
    public Context getContext()
    {
        return this;
    }

    /**
     * Order here: the form is shown, the catalogs are stored for the two terms screens, and the
     * country spinner is filled, which selects its first country by default.
     */
    @Override
    public void onTermsLoaded(UserFormCatalogsBean catalogs)
    {
        showForm();
        this.catalogs = catalogs;
        flagsSpinner.setAdapter(new FlagSpinnerAdapter(this, catalogs.getCountryBeanList()));
    }

    /**
     * Shows the presenter's title and message in a confirm dialog whose OK button closes the
     * screen.
     */
    @Override
    public void onMessage(String title, String message)
    {
        showConfirmDialog(title, message, this, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    /**
     * Only ConnectionError and ServiceError get a dialog, and pressing OK on either closes the
     * screen. Any other ErrorEvent only hides the loading dialog.
     */
    @Override
    public void onRequestError(ErrorEvent error) {
        // The loading dialog is closed before the error type is checked, so it never stays open
        // after an error, including error types that get no dialog.
        hideLoading2();
        if (error instanceof ConnectionError) {
            showConfirmDialog(getString(R.string.dialog_message),
                    getString(R.string.ServiceConnectionError),
                    this,
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else if (error instanceof ServiceError) {
            showConfirmDialog(getString(R.string.dialog_message),
                    getString(R.string.ServiceError),
                    this,
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }
}
