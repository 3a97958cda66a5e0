/*
 * Runs the quote request form for one insurance product, chosen from the intent extra, and submits
 * the result through VehicleFormPresenter. onCreate picks the layout and whether a message is
 * required, builds the presenter, binds the views and shows a wait screen while catalogs load. The
 * presenter calls back into the VehicleFormView methods: showUserForm fills the countries, and for
 * the car product brand, line and model lists load in a cascade driven by spinner selections.
 * Pressing send validates every field, builds a QuoteBean only when nothing failed, and passes it
 * to a product-specific sender. Presenter results then close this screen into a summary, or show
 * field errors or dialogs.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.BrandBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.LineBean;
import com.selsatro.AseguradoraGeneralApp.beans.brands.ModelBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.CarBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.CoverageToMinor;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries.QuotationGENAutoSummaryActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries.QuotationMediflexSummaryActivity;
import com.google.android.material.textfield.TextInputLayout;

import ui.adapters.BrandSpinnerAdapter;
import ui.adapters.CoverageSpinnerAdapter;
import ui.adapters.GenderOption;
import ui.adapters.GenderSpinnerAdapter;
import ui.adapters.LineSpinnerAdapter;
import ui.adapters.ModelSpinnerAdapter;
import ui.adapters.StringSpinnerAdapter;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DatePickerFragment;
import app.common.DateUtils;
import app.common.EmailValidator;
import app.formatting.DateMaskWatcher;
import app.quotation.VehicleFormPresenter;
import app.spinners.FlagSpinnerAdapter;
import app.util2.AppPreferences;

import app.events.ErrorEvent;
import errors.ServiceError;
import errors.ConnectionError;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements VehicleFormView so the presenter can push catalogs, results and errors back here.
 * Different layouts contain different subsets of the fields, so many view fields stay null and
 * every optional view is checked before use.
 */
public class NewQuotationActivity extends BaseActivity implements VehicleFormPresenter.VehicleFormView {
    /**
     * Loaded in onCreate before bindViews so the session user's name, birthday, phone and email
     * can prefill the form.
     */
    private UserBean user;

    /**
     * The enum name stored here is turned back into a QuoteBean.Insurance with valueOf in
     * onCreate, so this screen should be started with an intent built here. The whole extras
     * bundle, title included, is handed to VehicleFormPresenter.
     */
    public static Intent createIntent(Context context, QuoteBean.Insurance insurance, String title) {
        Intent intent = new Intent(context, NewQuotationActivity.class);
        intent.putExtra("InsuranceKey", insurance.name());
        intent.putExtra("TitleKey", title);
        return intent;
    }

    /**
     * Each TextInputLayout shows the error text for the EditText it wraps; clearErrorOnChange
     * links each pair so an error disappears on the next edit.
     */
    private TextView titleView;
    private TextInputLayout nameLayout;
    private EditText firstNameEdit;
    private TextInputLayout lastNameLayout;
    private EditText lastNameEdit;
    private TextInputLayout messageLayout;
    private EditText messageEdit;
    private TextInputLayout phoneLayout;
    private EditText phoneEdit;
    private TextInputLayout emailLayout;
    private EditText emailEdit;
    private TextInputLayout birthdayLayout;
    private EditText birthdayEdit;
    private TextInputLayout spouseAgeLayout;
    private EditText spouseAgeEdit;
    private TextInputLayout childrenLayout;
    private EditText numberOfChildrenEdit;
    private TextInputLayout carPriceLayout;
    private EditText carPriceEdit;
    private TextInputLayout capacityLayout;
    private EditText capacityEdit;
    /**
     * Brand, line and model form a cascade: a brand choice loads its lines and a line choice loads
     * its models, each list starting with a placeholder entry that means nothing is chosen.
     */
    private AppCompatSpinner brandSpinner;
    private AppCompatSpinner lineSpinner;
    private AppCompatSpinner modelSpinner;
    private AppCompatSpinner coverageToMinorsSpinner;

    /**
     * Swapped by showWait and showContent so only one of the loading view and the form is visible.
     */
    private LinearLayout waitLayout;
    private View contentView;
    private View sendButton;

    /**
     * Created in onCreate; the spinner listeners and the senders call it, and createPresenter
     * hands it to the base activity.
     */
    private VehicleFormPresenter presenter;
    private AppCompatSpinner flagsSpinner;
    private TextView brandErrorView;
    private TextView lineErrorView;
    private TextView modelErrorView;
    private AppCompatSpinner genderSpinner;
    private TextView genderErrorView;
    private AppCompatSpinner smokerSpinner;
    private AppCompatSpinner lifeInsuranceSpinner;
    private AppCompatSpinner dentalSpinner;
    private TextView lifeInsuranceErrorView;
    private CustomTextViewBold toolbarTitleView;
    /**
     * Set in onCreate from the insurance kind; only the car product leaves it false, so every
     * other product rejects an empty message.
     */
    private boolean messageRequired = false;
    private TextView dentalErrorView;
    /**
     * Written only by validateAndSend when the layout has a birthday field and defaults to false.
     * The mediflex, psm and safe people senders submit only while it is true, otherwise they
     * return without a request or a message.
     */
    private boolean birthdayValid;
    /**
     * Shown by validateAndSend when the coverage spinner has no usable choice and hidden again on
     * any selection.
     */
    private TextView coverageErrorView;

    /**
     * Must run after setContentView, because every lookup searches the layout chosen there. Name,
     * last name, email, message, phone, flags, send button and the wait and content views are used
     * without null checks, so every layout is expected to contain them.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        nameLayout = (TextInputLayout) findViewById(R.id.tiName);
        lastNameLayout = (TextInputLayout) findViewById(R.id.tiLastName);
        messageLayout = (TextInputLayout) findViewById(R.id.tiMessage);
        phoneLayout = (TextInputLayout) findViewById(R.id.tiPhone);
        emailLayout = (TextInputLayout) findViewById(R.id.tiEmail);
        birthdayLayout = (TextInputLayout) findViewById(R.id.tiBirthday);
        spouseAgeLayout = (TextInputLayout) findViewById(R.id.tiSpouseAge);
        childrenLayout = (TextInputLayout) findViewById(R.id.tiNumberOfChildren);
        carPriceLayout = (TextInputLayout) findViewById(R.id.tiCarPrice);
        capacityLayout = (TextInputLayout) findViewById(R.id.tiCapacity);

        firstNameEdit = (EditText) findViewById(R.id.etFirstName);
        lastNameEdit = (EditText) findViewById(R.id.etLastName);
        emailEdit = (EditText) findViewById(R.id.etEmail);
        birthdayEdit = (EditText) findViewById(R.id.etBirthday);
        messageEdit = (EditText) findViewById(R.id.etMessage);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        genderErrorView = (TextView) findViewById(R.id.tvGenderError);
        dentalErrorView = (TextView) findViewById(R.id.tvDentalError);
        lifeInsuranceErrorView = (TextView) findViewById(R.id.tvHaveLifeError);
        firstNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        lastNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        messageEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        spouseAgeEdit = (EditText) findViewById(R.id.etSpouseAge);
        numberOfChildrenEdit = (EditText) findViewById(R.id.etNumberOfChildren);

        brandSpinner = (AppCompatSpinner) findViewById(R.id.spBrand );
        lineSpinner = (AppCompatSpinner) findViewById(R.id.spLinea );
        modelSpinner = (AppCompatSpinner) findViewById(R.id.spModel );

        carPriceEdit = (EditText) findViewById(R.id.etCarPrice);
        capacityEdit = (EditText) findViewById(R.id.etCapacity);

        brandErrorView = (TextView) findViewById(R.id.tvBrandError);
        lineErrorView = (TextView) findViewById(R.id.tvLineaError);
        modelErrorView = (TextView) findViewById(R.id.tvModeloError);
        coverageErrorView = (TextView) findViewById(R.id.tvCoveragetoMinorsError);

        coverageToMinorsSpinner = (AppCompatSpinner) findViewById(R.id.spCoverageToMinors);
        flagsSpinner = (AppCompatSpinner) findViewById(R.id.spFlags);
        genderSpinner = (AppCompatSpinner) findViewById(R.id.spGender);
        dentalSpinner = (AppCompatSpinner) findViewById(R.id.spAddDentalCoverage);
        lifeInsuranceSpinner = (AppCompatSpinner) findViewById(R.id.spHaveLifeInsurance);
        smokerSpinner = (AppCompatSpinner) findViewById(R.id.spIsSmoker);
        contentView = findViewById(R.id.lyContent);
        waitLayout = (LinearLayout) findViewById(R.id.lyWait);

        // Prefill only happens with an active session and a stored profile. Each filled field also
        // gets the close drawable, which addClearButton's touch handler uses as the tap target for
        // clearing.
        if (AppPreferences.getInstance().hasActiveSession()) {
            if (user != null) {
                if(!user.getFirstName().isEmpty()){
                    firstNameEdit.setText(user.getFirstName());
                    firstNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);

                }
                if(!user.getLastName().isEmpty()){
                    lastNameEdit.setText(user.getLastName());
                    lastNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
                if (user.getBirthday() != null) {
                    // Uses the same dd/MM/yyyy pattern that validateAndSend and isDateBefore
                    // parse, so a prefilled birthday always has the 10 characters the validator
                    // expects.
                    SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
                    Date fechaN=user.getBirthday();
                    String fechaString = formatDate.format(fechaN);
                    if (birthdayEdit != null) {
                        birthdayEdit.setText(fechaString);
                        birthdayEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }
                // A phone of 0 is treated as absent and leaves the field empty.
                if (user.getPhone() != 0) {
                    phoneEdit.setText(String.valueOf(user.getPhone()));
                    phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
                if (!user.getEmail().isEmpty()) {
                    emailEdit.setText(user.getEmail());
                    emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        }


        // The button's only action is validateAndSend; nothing here disables it while a request
        // runs.
        sendButton = findViewById(R.id.btSend);
        sendButton.setOnClickListener(this::onSendClicked);

        if (birthdayEdit != null) {
            birthdayEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Focus gain and click both open the date picker, whose chosen date is written back
            // into this field as text.
            birthdayEdit.addTextChangedListener(DateMaskWatcher.attach(birthdayEdit));
            birthdayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        showDatePicker();
                    }
                }
            });
            birthdayEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });
        }

        // Index 0 is an empty entry meaning unanswered; sendSafePeople reads the position, so 1
        // means smoker and 2 means non-smoker.
        List<String> options = new ArrayList<>();
        options.add("");
        options.add("Es fumador");
        options.add("No es fumador");

        if (smokerSpinner != null) {
            smokerSpinner.setAdapter(new StringSpinnerAdapter(this, options));
        }
        // Any selection, the placeholder included, hides the coverage error; validateAndSend
        // decides again whether it is valid.
        if(coverageToMinorsSpinner != null){
            coverageToMinorsSpinner.setAdapter(new CoverageSpinnerAdapter(this));
            coverageToMinorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    coverageErrorView.setVisibility(View.GONE);
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        // The empty first entry triggers a required error. validateAndSend maps the rest with
        // contains("s"): "Sí" lowercases to "sí" and gives true, "No" gives false.
        List<String> options2 = new ArrayList<>();
        options2.add("");
        options2.add("Sí");
        options2.add("No");

        if (lifeInsuranceSpinner != null) {
            lifeInsuranceSpinner.setAdapter(new StringSpinnerAdapter(this, options2));
            lifeInsuranceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    lifeInsuranceErrorView.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        // Same three entries and mapping as the life insurance spinner, used for the dental
        // coverage answer.
        List<String> options3 = new ArrayList<>();
        options3.add("");
        options3.add("Sí");
        options3.add("No");

        if (dentalSpinner != null) {
            dentalSpinner.setAdapter(new StringSpinnerAdapter(this, options3));
            dentalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    dentalErrorView.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // Picking any gender hides its error; validateAndSend treats an option with a blank code
        // as no choice.
        if (genderSpinner != null) {
            genderSpinner.setAdapter(new GenderSpinnerAdapter(this));

            genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    genderErrorView.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // showBrands puts a placeholder with id 0 first. A real brand shows progress and asks the
        // presenter for its lines, which come back in showLines; the placeholder instead empties
        // the line spinner so no stale lines stay selectable.
        if (brandSpinner != null) {
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    brandErrorView.setVisibility(View.GONE);
                    BrandBean item = (BrandBean) parent.getItemAtPosition(i);
                    if (item.getId() != 0) {
                        long brandId = item.getId();
                        showProgress2();
                        presenter.selectBrand(brandId);
                    } else {
                        lineSpinner.setAdapter(new LineSpinnerAdapter(NewQuotationActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // The line id is sent as text, so id 42 becomes "42"; the models come back in showModels.
        // Selecting the placeholder empties the model spinner.
        if (lineSpinner != null) {
            lineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    lineErrorView.setVisibility(View.GONE);

                    LineBean item = (LineBean) parent.getItemAtPosition(i);
                    if (item.getId() != 0) {
                        long lineID = item.getId();
                        showProgress2();
                        presenter.selectLine(String.valueOf(lineID));
                    } else {
                        modelSpinner.setAdapter(new ModelSpinnerAdapter(NewQuotationActivity.this, new ArrayList<>()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // Only clears the model error; models start no further loading.
        if (modelSpinner != null) {
            modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    modelErrorView.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });

        }

        // Registered after the prefill above, so prefilled text does not pass through these
        // watchers; a null EditText is skipped inside the helper.
        clearErrorOnChange(birthdayEdit, birthdayLayout);
        clearErrorOnChange(capacityEdit, capacityLayout);
        clearErrorOnChange(carPriceEdit, carPriceLayout);
        clearErrorOnChange(emailEdit, emailLayout);
        clearErrorOnChange(firstNameEdit, nameLayout);
        clearErrorOnChange(lastNameEdit, lastNameLayout);
        clearErrorOnChange(messageEdit, messageLayout);
        clearErrorOnChange(numberOfChildrenEdit, childrenLayout);
        clearErrorOnChange(phoneEdit, phoneLayout);
        clearErrorOnChange(spouseAgeEdit, spouseAgeLayout);

    }

    /**
     * Method-reference target for the send button so the click handler stays a one-liner.
     */
    private void onSendClicked(View v) {
        validateAndSend();
    }

    /**
     * Hides the whole form, used while catalogs load at startup.
     */
    private void showWait() {
        waitLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Called once the form can be used: after the countries for most products, after the brands
     * for the car product, and after success or error responses.
     */
    private void showContent() {
        waitLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Every check runs even after one fails, so all errors show at once. focusView only records
     * that some check failed, and any non-null value blocks the submit. Because the phone, last
     * name, first name and message checks call requestFocus in that order, the last of them that
     * fails keeps the cursor.
     */
    private void validateAndSend() {

        View focusView = null;
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The country list is filled by showUserForm; its selected id is copied into the quote on
        // submit.
        CountryBean country = (CountryBean) flagsSpinner.getSelectedItem();

        String requiredFieldString = getString(R.string.error_empty_field);


        // Mail
        if (email.isEmpty() || !EmailValidator.isValid(email)) {
            focusView = emailEdit;
            emailLayout.setError("Debe ingresar un correo válido.");
        }

        // Only layouts that contain a birthday field check it.
        if (birthdayEdit != null) {
            String birthday = birthdayEdit.getText().toString().trim();

            if (birthday.isEmpty()) {
                focusView = birthdayEdit;
                birthdayLayout.setError("Debe ingresar una fecha válida.");
            } else {
                // Only a 10-character date is compared with today. Any other non-empty length is
                // marked invalid. The birthday-based products only submit while birthdayValid is
                // true.
                if (birthday.length() == 10) {

                    // Today is formatted to the same dd/MM/yyyy text so both strings parse to
                    // midnight of their day. A birthday equal to today is therefore not earlier
                    // and is rejected like a future one.
                    Date month = Calendar.getInstance().getTime();
                    SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");

                    String fechaNacimiento = formatDate.format(month);
                    birthdayValid = isDateBefore(birthday, fechaNacimiento);

                    if (!birthdayValid) {
                        birthdayLayout.setError("No puede ser mayor a la fecha actual.");
                        focusView = birthdayEdit;
                    }
                } else {
                    birthdayValid = false;
                    birthdayLayout.setError("Debe ingresar una fecha válida.");
                    focusView = birthdayEdit;
                }
            }
        }

        // The placeholder brand added by showBrands has an empty name, so leaving it selected
        // fails here.
        BrandBean brandBean = null;
        if (brandSpinner != null) {
            brandErrorView.setVisibility(View.GONE);
            brandBean = (BrandBean) brandSpinner.getSelectedItem();
            if (brandBean == null || brandBean.getName().isEmpty()) {
                focusView = brandSpinner;
                sendButton.setEnabled(true);
                brandErrorView.setText(getString(R.string.error_empty_field));
                brandErrorView.setVisibility(View.VISIBLE);
            }
        }

        LineBean lineBean = null;
        if (lineSpinner != null) {
            lineErrorView.setVisibility(View.GONE);
            lineBean = (LineBean) lineSpinner.getSelectedItem();
            if (lineBean == null || lineBean.getName().isEmpty()) {
                focusView = lineSpinner;
                sendButton.setEnabled(true);
                lineErrorView.setText("Seleccione la línea del vehículo.");
                lineErrorView.setVisibility(View.VISIBLE);
            }
        }

        ModelBean modeloBean = null;
        if (modelSpinner != null) {
            modelErrorView.setVisibility(View.GONE);
            modeloBean = (ModelBean) modelSpinner.getSelectedItem();
            // The placeholder model from showModels has year 0, which is what marks it as
            // unselected.
            if (modeloBean == null || modeloBean.getYear() == 0) {
                focusView = modelSpinner;
                sendButton.setEnabled(true);
                modelErrorView.setText(requiredFieldString);
                modelErrorView.setVisibility(View.VISIBLE);
            }
        }
        CoverageToMinor coverageBean = null;
        if (coverageToMinorsSpinner != null) {
            coverageErrorView.setVisibility(View.GONE);
            coverageBean = (CoverageToMinor) coverageToMinorsSpinner.getSelectedItem();
            // A coverage entry with a null or empty name, or the name "0", counts as not chosen.
            if (coverageBean == null || coverageBean.getName().isEmpty() || coverageBean.getName().equalsIgnoreCase("0")) {
                focusView = coverageToMinorsSpinner;
                sendButton.setEnabled(true);
                coverageErrorView.setText(requiredFieldString);
                coverageErrorView.setVisibility(View.VISIBLE);
            }
        }

        GenderOption genero = null;
        if (genderSpinner != null) {
            genderErrorView.setVisibility(View.GONE);

            genero = (GenderOption) genderSpinner.getSelectedItem();

            if (genero.getCode().trim().isEmpty()) {
                sendButton.setEnabled(true);
                genderErrorView.setText(requiredFieldString);
                genderErrorView.setVisibility(View.VISIBLE);
                focusView = genderSpinner;
            }

        }
        // Stays null when the layout has no life insurance spinner or nothing is chosen; the
        // quote's flag is then left unset.
        Boolean chanceholdLife = null;
        if (lifeInsuranceSpinner != null) {
            lifeInsuranceErrorView.setVisibility(View.GONE);
            String seguro = (String) lifeInsuranceSpinner.getSelectedItem();
            if (!seguro.trim().isEmpty()) {
                chanceholdLife = seguro.toLowerCase().contains("s");
            } else {
                lifeInsuranceErrorView.setText(requiredFieldString);
                lifeInsuranceErrorView.setVisibility(View.VISIBLE);
                focusView = lifeInsuranceSpinner;
            }

        }
        Boolean addDentalCoverage = null;
        if (dentalSpinner != null) {
            dentalErrorView.setVisibility(View.GONE);
            String cobertura = (String) dentalSpinner.getSelectedItem();

            if (!cobertura.trim().isEmpty()) {
                addDentalCoverage = cobertura.toLowerCase().contains("s");
            } else {
                dentalErrorView.setText(requiredFieldString);
                dentalErrorView.setVisibility(View.VISIBLE);
                focusView = dentalSpinner;
            }

        }

        // Accepts only 1 to 10 occupants: "12" gets the limit error, "0" the greater-than-zero
        // error, and empty text the required error.
        Integer capacity = null;
        if (capacityEdit != null) {
            if(capacityEdit.getText().toString().length() > 0){
                capacity = Integer.valueOf(capacityEdit.getText().toString());

                if (capacity > 0) {
                    if (capacity <= 10) {
                        capacity = Integer.parseInt(capacityEdit.getText().toString().trim());
                        capacityLayout.setFocusable(false);
                        capacityLayout.setError(null);
                    } else {
                        sendButton.setEnabled(true);
                        capacityLayout.setFocusable(true);
                        capacityLayout.setError("El límite es 10 ocupantes.");
                        focusView = capacityEdit;
                    }
                } else {
                    sendButton.setEnabled(true);
                    capacityLayout.setFocusable(true);
                    capacityLayout.setError("El campo debe ser mayor a cero.");
                    focusView = capacityEdit;
                }
            }else {
                sendButton.setEnabled(true);
                capacityLayout.setFocusable(true);
                capacityLayout.setError(getString(R.string.error_empty_field));
                focusView = capacityEdit;
            }

        }


        // The price text is kept and parsed again in sendGenAuto once every check has passed.
        String carPriceValue = null;
        if (carPriceEdit != null) {
            carPriceValue = carPriceEdit.getText().toString().trim();
            double value = 0;

            if (carPriceValue.isEmpty()) {
                focusView = carPriceLayout;
                carPriceLayout.setError(getString(R.string.error_empty_field));
                carPriceEdit.requestFocus();
                sendButton.setEnabled(true);
            } else {
                value = Double.parseDouble(carPriceValue);

            
                // Zero and negative prices both fail here, so "0" and "-5" get the same error.
                if (value <= 0) {
                    focusView = carPriceLayout;
                    carPriceLayout.setError(getString(R.string.error_negative_car_value));
                    carPriceEdit.requestFocus();
                    sendButton.setEnabled(true);
                } else {
                    // The price may have at most 8 integer and 2 fraction digits
                    DecimalFormat dfz = new DecimalFormat();
                    dfz.setGroupingUsed(false);
                    // The first format uses the default limits and the second caps 8 integer and 2
                    // fraction digits; a difference means the value exceeds the caps. 12345.678
                    // gives "12345.678" against "12345.68" and fails, 123456789 gives "123456789"
                    // against "23456789" and fails, while 1500.5 matches and passes.
                    String corectPatron = dfz.format(value);
                    dfz.setMaximumFractionDigits(2);
                    dfz.setMaximumIntegerDigits(8);
                    String patronFormat = dfz.format(value);
                    if (!corectPatron.equals(patronFormat)) {
                        focusView = carPriceLayout;
                        carPriceLayout.setError(getString(R.string.error_wrong_car_value_format));
                        carPriceEdit.requestFocus();
                        sendButton.setEnabled(true);
                    }

                }
            }
        }


        // An empty phone and a malformed one get different messages; either way the phone field
        // takes focus.
        if (phone.isEmpty()) {
            focusView = phoneEdit;
            phoneLayout.setError("Debe ingresar un número telefónico válido.");
            phoneEdit.requestFocus();
        } else {
            // The length is checked here, and the text must be all digits for Long.parseLong at
            // submit.
            if (phone.length() < 8 || !phone.matches("\\d+")) {
                focusView = phoneEdit;
                phoneLayout.setError("El teléfono debe tener 8 dígitos o más.");
                phoneEdit.requestFocus();
            }
        }

        if (lastName.length() == 0) {
            focusView = lastNameEdit;
            lastNameLayout.setError("Debe ingresar un apellido válido.");
            lastNameEdit.requestFocus();
        }

        // Checked after the last name, so when both are empty the first name field ends up
        // focused.
        if (firstName.length() == 0) {
            focusView = firstNameEdit;
            nameLayout.setError("Debe ingresar un nombre válido");
            firstNameEdit.requestFocus();
        }

        // Runs for every product but the car one, as set in onCreate.
        if (messageRequired) {
            if (message.length() == 0) {
                focusView = messageEdit;
                messageLayout.setError("Debe ingresar un mensaje");
                messageEdit.requestFocus();
            }
        }

        // Reached only when no check set focusView. Long.parseLong receives text the phone check
        // already limited to digits, and each optional value is copied only when its spinner
        // existed and had an answer.
        if (focusView == null) {
            firstNameEdit.requestFocus();

            QuoteBean quote = new QuoteBean();
            quote.setFirstName(firstName);
            quote.setLastName(lastName);
            quote.setPhone(Long.parseLong(phone));
            quote.setEmail(email);
            quote.setMessage(message);
            quote.setCountry((int) country.getId());

            if (genero != null) {
                quote.setGender(genero.getCode());
            }

            if (chanceholdLife != null)
                quote.setHasInsurance(chanceholdLife);

            if (addDentalCoverage != null)
                quote.setAddDentalCoverage(addDentalCoverage);

            // The product comes from the presenter. The car branch passes the names, year,
            // coverage, capacity and price that passed the checks above.
            QuoteBean.Insurance insurance = presenter.getInsurance();
            switch (insurance) {
                case genauto:
                    sendGenAuto(quote, brandBean.getName(), lineBean.getName(), modeloBean.getYear(),coverageBean , capacity, carPriceValue);
                    break;
                case mediflex:
                    sendMediflex(quote);
                    break;
                case psm:
                    sendPsm(quote);
                    break;
                case safe_people:
                    sendSafePeople(quote);
                    break;
                // Products without their own sender submit the common fields directly.
                default:
                    presenter.submitQuote(quote);
                    showProgress2();
            }

        }
    }

    /**
     * Reads the gender and smoker answers again from the spinners. Smoker position 0 shows a toast
     * and returns without submitting, and a false birthdayValid also ends without a request.
     */
    private void sendSafePeople(QuoteBean quote) {
        GenderOption gender = (GenderOption) genderSpinner.getSelectedItem();
        if (!gender.getCode().trim().isEmpty()) {
            quote.setGender(gender.getCode());
            // Parsed with dateFormatPattern, the same dd/MM/yyyy pattern the validator used on
            // this text.
            quote.setBirthday(DateUtils.parseDate(birthdayEdit.getText().toString().trim(), dateFormatPattern));
            if (smokerSpinner.getSelectedItemPosition() > 0) {
                quote.setIsSmoker(smokerSpinner.getSelectedItemPosition() == 1);
            } else {
                sendButton.setEnabled(true);
                Toast.makeText(this, "Seleccione si es fumador.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (birthdayValid) {
                showProgress2();
                presenter.submitQuote(quote);
            }
        } else {
            sendButton.setEnabled(true);
            genderErrorView.setText("Seleccione su género.");
            genderErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the car details in a CarBean, passing the coverage by its name, then submits. The
     * price string already parsed as a positive number during validation.
     */
    private void sendGenAuto(QuoteBean quote,
                             String brand,
                             String line,
                             Integer modeloBean,
                             CoverageToMinor coverage,
                             Integer capacity,
                             String carPriceValue) {


        quote.setCar(new CarBean(brand, line, modeloBean, Double.parseDouble(carPriceValue), null, capacity, coverage.getName()));
        showProgress2();
        presenter.submitQuote(quote);
        sendButton.setEnabled(true);
    }

    /**
     * The birthday is copied only when the layout has the field, but submission still needs
     * birthdayValid, which stays false if it does not.
     */
    private void sendMediflex(QuoteBean quote) {
        if (birthdayEdit != null) {
            quote.setBirthday(DateUtils.parseDate(birthdayEdit.getText().toString().trim(), dateFormatPattern));
        }
        if (birthdayValid) {
            showProgress2();
            presenter.submitQuote(quote);
        }
    }

    /**
     * Children count and spouse age are optional; empty text leaves them unset, and any text is
     * parsed as an int.
     */
    private void sendPsm(QuoteBean quote) {
        String birthday = birthdayEdit.getText().toString().trim();
        quote.setBirthday(DateUtils.parseDate(birthday, dateFormatPattern));

        String childrenCount = numberOfChildrenEdit.getText().toString().trim();
        if (childrenCount.length() > 0) {
            quote.setNumberOfChildren(Integer.parseInt(childrenCount));
        }

        String spouseAge = spouseAgeEdit.getText().toString().trim();
        if (spouseAge.length() > 0) {
            quote.setSpouseAge(Integer.parseInt(spouseAge));
        }

        if (birthdayValid) {
            showProgress2();
            presenter.submitQuote(quote);
        }
    }

    /**
     * finish runs before the summary starts, so this form leaves the back stack and Back from the
     * summary does not return to it.
     */
    @Override
    public void showMediflexQuote(QuotationMediflexBean quotation) {
        hideLoading2();
        finish();
        Intent intent = QuotationMediflexSummaryActivity.newIntent(this, quotation);
        startActivity(intent);
    }

    /**
     * Bus events are ignored; presenter results arrive through the VehicleFormView methods
     * instead.
     */
    @Override
    protected void onBusEvent(Object busEvent, Object stickyEvent) {
    }

    /**
     * Returns the field assigned in onCreate, so a call before that assignment yields null.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * For the car product the wait screen stays up and brands load next; showBrands then reveals
     * the form. Every other product shows the form here.
     */
    @Override
    public void showUserForm(UserFormCatalogsBean catalogs) {
        hideLoading2();
        
        
        flagsSpinner.setAdapter(new FlagSpinnerAdapter(this, catalogs.getCountryBeanList()));
        if (presenter.getInsurance() == QuoteBean.Insurance.genauto) {
            presenter.loadBrands();
        } else {
            showContent();
        }
    }

    @Override
    public void showGenAutoQuote(QuotationGENAutoBean quotation) {
        hideLoading2();
        finish();
        Intent intent = QuotationGENAutoSummaryActivity.newIntent(this, quotation);
        startActivity(intent);
    }

    /**
     * Only hides the loading indicator; the message id is not shown.
     */
    @Override
    public void showMessage(int messageId) {
        hideLoading2();
        
        
    }

    /**
     * Inserts the placeholder into the caller's list at index 0, so position 0 is always the
     * empty, id 0 entry that the brand listener and validateAndSend treat as no choice.
     */
    @Override
    public void showBrands(List<BrandBean> brands) {
        hideLoading2();
        
        showContent();
        if (brandSpinner != null) {
            BrandBean firstElementBrand = new BrandBean();
            firstElementBrand.setName("");
            firstElementBrand.setId(0);

            brands.add(0, firstElementBrand);

            brandSpinner.setAdapter(new BrandSpinnerAdapter(this, brands));
        }
    }

    /**
     * Same placeholder scheme as showBrands, with an empty name and id 0 at index 0.
     */
    @Override
    public void showLines(List<LineBean> linesBeans) {
        hideLoading2();
        
        if (lineSpinner != null) {
            LineBean firstElementLine = new LineBean();
            firstElementLine.setName("");
            firstElementLine.setId(0);

            linesBeans.add(0, firstElementLine);

            lineSpinner.setAdapter(new LineSpinnerAdapter(this, linesBeans));
        }
    }

    /**
     * The model placeholder is marked by year 0, which validateAndSend rejects.
     */
    @Override
    public void showModels(List<ModelBean> modelsBeans) {
        hideLoading2();
        

        if (modelSpinner != null) {
            ModelBean firstElementModelo = new ModelBean();
            firstElementModelo.setYear(0);
            firstElementModelo.setId(0);

            modelsBeans.add(0, firstElementModelo);
            modelSpinner.setAdapter(new ModelSpinnerAdapter(this, modelsBeans));
        }
    }


    /**
     * Chooses a reaction by exact match on the message text. The birthday and message texts turn
     * into field errors so the user can correct the form; every other text, the retry message
     * included, goes to a dialog.
     */
    @Override
    public void showSubmitResult(String title, String message1, Object quotation) {
        hideLoading2();
        

        sendButton.setEnabled(true);

        if (message1.equals("La fecha de nacimiento es requerida")) {
            birthdayLayout.setError("La fecha de nacimiento es requerida");
        } else if (message1.equals("Ha ocurrido un error, intentalo nuevamente")) {
            showAndReturnMessageDialog(title, message1, this);
        } else if (message1.equals("Mensaje es requerido. ")) {
            messageLayout.setError("Debe ingresar un mensaje");
            messageEdit.requestFocus();
        } else {
            showAndReturnMessageDialog(title, message1, this);
        }
    }

    private final String dateDigitsFormat = "DDMMYYYY";
    /**
     * Pattern given to DateUtils.parseDate in the senders; it matches the dd/MM/yyyy text written
     * by the picker and checked by isDateBefore.
     */
    private final String dateFormatPattern = "dd/MM/yyyy";

    /**
     * Opens on today's date; the chosen date is written as text through setText, which runs the
     * field's watchers, so its error is cleared and the clear icon appears.
     */
    private void showDatePicker() {
        DatePickerFragment.newInstance(this, new Date(), new DatePickerFragment.DateSelectionListener() {
            @Override
            public void onDateSelected(DatePickerFragment picker, Date date) {
                String formatted = DateUtils.formatDateSlash(date);
                birthdayEdit.setText(formatted);
            }
        });
    }
    private Calendar calendar = Calendar.getInstance();

    /**
     * Keeps a clear icon on the right of the field while it has text. All three callbacks apply
     * the same rule; afterTextChanged sees the final text, so its choice is the one that stays.
     */
    private void addClearButton(final EditText editText) {

        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() == 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() == 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() == 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            });

            // Tapping the right-hand drawable clears the field
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift inside the icon's width from the right edge the text is
                    // cleared; with a width of 600 px and a 48 px icon, any x of 552 or more
                    // clears. Returning false lets the EditText handle the touch as usual,
                    // including focus and click listeners.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (editText.getCompoundDrawables()[2] != null) {
                            if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width())) {
                                editText.setText("");
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * This returns true only when birthday is strictly earlier than stringDate. Equal dates, later
     * dates and text that cannot be parsed all return false. Parsing is strict, so a day that
     * does not exist, such as "31/02/2000", fails.
     */
    private boolean isDateBefore(String birthday, String stringDate) {
        String fecha1 = birthday;
        String fecha2 = stringDate;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sdf.setLenient(false);
        try {
            Date date1 = sdf.parse(fecha1);
            Date date2 = sdf.parse(fecha2);

            // Date.equals and after are tested separately, so the method returns false for equal
            // and later dates alike.
            if (date1.before(date2)) {
                Log.i("EditProfileActivity", "*********FECHA MENOR**********");
                return true;
            } else if (date1.equals(date2)) {
                Log.i("EditProfileActivity", "*********SON IGUALES**********");
                return false;
            } else if (date1.after(date2)) {
                Log.i("EditProfileActivity", "*********FECHA MAYOR**********");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shows the form again behind the dialog that reports the success.
     */
    @Override
    public void showSuccess(String title, String message) {
        hideLoading2();
        showContent();
        showAndReturnMessageDialog(title, message, this);


    }

    /**
     * Uses showMessageDialog2, whose OK button closes this screen instead of leaving the form
     * open.
     */
    @Override
    public void showFailure(String title, String message) {
        hideLoading2();
        showMessageDialog2(title, message, this);

    }

    /**
     * Expects dialog_generic_message to contain tvTitle, tvBody and tvOk. OK dismisses the dialog
     * and then finishes the activity.
     */
    public void showMessageDialog2(String title, String message, Context context) {
        final Dialog dialogo = new Dialog(context);
        dialogo.setContentView(R.layout.dialog_generic_message);
        TextView tvTitle = (TextView) dialogo.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialogo.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialogo.findViewById(R.id.tvOk);
        tvTitle.setText(title);
        tvBody.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogo.dismiss();
                AppPreferences.getInstance().hasActiveSession();

                finish();
            }
        });
        dialogo.show();
        
    }
    
    /**
     * Picks the dialog text by error class; an error that is neither kind only hides the loading
     * indicator.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        hideLoading2();

        if(error instanceof ConnectionError){
            showAndReturnMessageDialog(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError), this);

        }else if(error instanceof ServiceError) {
            showAndReturnMessageDialog(getString(R.string.dialog_message), getString(R.string.ServiceError), this);
        }
    }

    /**
     * Restores the form before the dialog so the entered values can be fixed and resent.
     */
    @Override
    public void showError(String title, String message) {
        hideLoading2();
        showContent();
        
        showAndReturnMessageDialog(title, message, this);
    }

    /**
     * Sets up the screen in a fixed order: layout, toolbar, presenter, view binding and clear
     * buttons, then catalog loading. The insurance extra must hold a valid enum name, since
     * valueOf throws on null or unknown text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AppPreferences.getInstance().getUserProfile();

        QuoteBean.Insurance insurance = QuoteBean.Insurance.valueOf(getIntent().getStringExtra("InsuranceKey"));

        // The layout decides which optional fields exist, and so which checks validateAndSend runs
        // and what the product's sender can read.
        switch (insurance) {
            case genauto:
                setContentView(R.layout.activity_new_quotation_genauto);
                messageRequired = false;
                break;
            case mediflex:
                setContentView(R.layout.activity_new_quotation_mediflex);
                messageRequired = true;
                break;
            case psm:
                setContentView(R.layout.activity_new_quotation_psm);
                messageRequired = true;
                break;
            case safe_people:
                setContentView(R.layout.activity_new_quotation_gente_segura);
                messageRequired = true;
                break;
            default:
                setContentView(R.layout.activity_new_quotation);
                messageRequired = true;
                break;
        }

        // The toolbar title is the same fixed text for every product; the product title goes to
        // titleView below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleView = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitleView.setText("Cotizar seguro");
            setBackIcon();
        }


        // Built before bindViews and before any call that can make the presenter call back, since
        // the spinner listeners and callbacks use this field.
        presenter = new VehicleFormPresenter(this, getIntent().getExtras());

        // The clear buttons are added after binding; fields missing from the layout are null and
        // skipped inside addClearButton.
        bindViews();
        addClearButton(firstNameEdit);
        addClearButton(lastNameEdit);
        addClearButton(messageEdit);
        addClearButton(phoneEdit);
        addClearButton(emailEdit);
        addClearButton(birthdayEdit);
        addClearButton(spouseAgeEdit);
        addClearButton(numberOfChildrenEdit);

        addClearButton(carPriceEdit);
        addClearButton(capacityEdit);


        // The form stays hidden until a callback calls showContent: showUserForm, showBrands,
        // showSuccess or showError.
        showWait();


        presenter.start();

        // loadLines loads the user form catalogs; showUserForm then asks for the brands.
        presenter.loadLines();

        // The heading comes from the presenter, which received the intent extras with the title.
        titleView.setText(presenter.getTitle());
    }

    /**
     * Any text change, including one made by setText such as a date picked in the dialog, clears
     * both the EditText's own error and the wrapping layout's error.
     */
    private void clearErrorOnChange(final EditText view, final TextInputLayout inputLayout) {
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    view.setError(null);
                    if (inputLayout != null) {
                        inputLayout.setError(null);
                    }

                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the form without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
