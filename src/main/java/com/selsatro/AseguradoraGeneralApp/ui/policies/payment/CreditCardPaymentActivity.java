/*
 * Collects a card number, expiry and CVV for a payment and passes them to
 * PaymentConfirmationPresenter.submitPayment once local checks pass. The expiry field takes no
 * keyboard input. Focusing or tapping it opens a MonthPickerFragment, whose choice arrives in
 * onDateSet. A card.io scan can fill all three fields through onActivityResult. The selected
 * expiry date is state shared by onDateSet, the scan handler and submitPayment, which uses it or
 * parses the field text. Connection and service errors from the presenter show a toast and close
 * the screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomEditText;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.textfield.TextInputLayout;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import common.CardNumberWatcher;
import common.ExpiryDateWatcher;
import app.common.MonthPickerFragment;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import policy.payment.presenters.PaymentConfirmationPresenter;
import app.util2.InputValidators;

public class CreditCardPaymentActivity extends BaseActivity implements PaymentConfirmationPresenter.PaymentConfirmationView, DatePickerDialog.OnDateSetListener{

    /**
     * Request code for the card scanner. onActivityResult handles only results that carry it.
     */
    private final int scanRequestCode = 100;

    private LinearLayout waitLayout;
    private RelativeLayout contentLayout;

    private CustomButton nextButton;
    private CustomTextViewBold titleView;

    private CustomEditText cardNumberField, expiryField, cvvField;

    private TextInputLayout cardNumberLayout, expiryLayout, cvvLayout;

    private ImageView cameraButton;

    private Calendar calendar = Calendar.getInstance();
    private String lastInput = "";

    private final String expiryInputPattern = "MMYY";

    /**
     * Used in onDateSet both to parse the picker's month/year text and to write the field.
     */
    private final String expiryDisplayPattern = "MM/yy";

    /**
     * Null means the expiry is parsed from the field text at submit time. onDateSet sets it, and a
     * scan that supplies an expiry clears it.
     */
    private Date selectedExpiryDate = null;

    private PaymentConfirmationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_payment);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        titleView = (CustomTextViewBold) this.findViewById(R.id.tvToolbarTitle);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // The title and back icon are set only when an action bar exists after
        // setSupportActionBar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            titleView.setText("Pago con tarjeta");

            this.setBackIcon();
        }

        // The views must be found before the listeners below are attached to them.
        findViews();

        cardNumberField.addTextChangedListener(new CardNumberWatcher());
        expiryField.addTextChangedListener(new ExpiryDateWatcher());

        // TYPE_NULL keeps the soft keyboard from opening, so the expiry is filled from the picker
        // or the scanner instead of being typed.
        expiryField.setInputType(InputType.TYPE_NULL);

        // One picker instance serves both the focus handler and the click handler below.
        final MonthPickerFragment monthPicker = new MonthPickerFragment();
        monthPicker.setListener(this);

        // Focus change fires only when the field gains focus. The click handler covers taps while
        // the field already has focus, and both use the same fragment tag.
        expiryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    monthPicker.show(CreditCardPaymentActivity.this.getSupportFragmentManager(), "MonthYearPickerDialog");
                }
            }
        });

        expiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthPicker.show(CreditCardPaymentActivity.this.getSupportFragmentManager(), "MonthYearPickerDialog");
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCardScanner();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });

        // Created last, so createPresenter returns null until this line runs.
        presenter = new PaymentConfirmationPresenter(this, this.getIntent().getExtras());
    }

    /**
     * Runs before validation so that messages from a previous attempt do not linger.
     */
    private void clearErrors(){
        cvvLayout.setError(null);
        cardNumberLayout.setError(null);
        expiryLayout.setError(null);
    }

    private void findViews(){

        waitLayout = (LinearLayout) findViewById(R.id.lyWait);
        contentLayout = (RelativeLayout) findViewById(R.id.lyContent);

        cardNumberField = (CustomEditText) findViewById(R.id.etNumber);
        cameraButton = (ImageView) findViewById(R.id.ivCamera);
        expiryField = (CustomEditText) findViewById(R.id.etDate);
        cvvField = (CustomEditText) findViewById(R.id.etCode);
        nextButton = (CustomButton) findViewById(R.id.btNext);

        cardNumberLayout = (TextInputLayout) findViewById(R.id.tilCardNumber);
        cvvLayout = (TextInputLayout) findViewById(R.id.tilCVV);
        expiryLayout = (TextInputLayout) findViewById(R.id.tilDate);
    }

    /**
     * Accepts exactly three characters. An empty field gets "Debe llenar este campo.", and four
     * characters get "Código inválido.". The text is not checked for digits here.
     */
    private Boolean validateCvv() {

        if(cvvField.getText().toString().isEmpty()){

            cvvLayout.setError("Debe llenar este campo.");
            return false;

        } else if(cvvField.getText().toString().length() == 3){
            return true;

        } else {

            cvvLayout.setError("Código inválido.");
            return false;
        }
    }

    private Boolean validateCardNumber(){

        // Spaces are removed before checking, so four groups of four digits count as 16. The
        // number must also pass InputValidators.isValidCardNumber and be exactly 16 long, so a
        // 15-digit number gets the invalid-number message.
        if(!cardNumberField.getText().toString().isEmpty() && InputValidators.isValidCardNumber(cardNumberField.getText().toString().replace(" ", "")) && cardNumberField.getText().toString().replace(" ", "").length() == 16){
            return true;
        } else {
            if(cardNumberField.getText().toString().isEmpty()){
                cardNumberLayout.setError("Debe llenar este campo.");
            } else {
                cardNumberLayout.setError("Debe ingresar un número de tarjeta válido.");
            }
            return false;
        }
    }

    private Boolean validateExpiry(){

        // Only the length is checked: five characters, the length of MM/yy text. The content is
        // parsed later in submitPayment.
        if(!expiryField.getText().toString().isEmpty() && expiryField.getText().toString().length() == 5){
            return true;
        } else {
            if(expiryField.getText().toString().isEmpty()){
                expiryLayout.setError("Debe llenar este campo.");
            } else {
                expiryLayout.setError("Fecha inválida.");
            }

            return false;
        }
    }

    @Override
    protected void onBusEvent(Object o, Object o2) {

    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRegistrationError(ErrorEvent e) {

        this.hideLoading2();

        // -1 means no message. Errors of other types only hide the loader and keep the screen
        // open.
        int message_id = -1;

        if(e instanceof ConnectionError){
            message_id = R.string.ServiceConnectionError;
        } else if(e instanceof ServiceError){
            message_id = R.string.ServiceError;
        }

        if(message_id != -1){
            // For connection and service errors the user sees the message and the screen closes.
            showToast(getString(message_id));
            finish();
        }
    }

    public void submitPayment(){

        clearErrors();

        // The checks short-circuit at the first failing field, so at most one field shows an error
        // per attempt.
        if(validateCardNumber() && validateExpiry() && validateCvv()) {

            Date expiryDate = null;

            try {
                // A date chosen in the picker takes precedence over the field text; a scan that
                // writes an expiry clears it.
                if(selectedExpiryDate == null) {
                    // A parse failure and any exception from the presenter both reach the catch
                    // below, which shows the exception's message in a dialog titled "Datos".
                    expiryDate = new SimpleDateFormat("MM/yy").parse(expiryField.getText().toString().trim());
                } else {
                    expiryDate = selectedExpiryDate;
                }
                // trim removes only outer whitespace, so the card number reaches the presenter
                // with its inner spaces.
                presenter.submitPayment(cardNumberField.getText().toString().trim(), expiryDate, cvvField.getText().toString().trim());
            } catch (Exception e){
                showAndReturnMessageDialog("Datos", e.getMessage(), this);
                e.printStackTrace();
            }
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu resource is inflated, so the only item onOptionsItemSelected acts on is the home
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow closes the screen. Every item is reported as handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    public void launchCardScanner(){

        Intent scanIntent = new Intent(this, CardIOActivity.class);

        // The scanner must capture the expiry and the CVV but not a postal code.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        startActivityForResult(scanIntent, scanRequestCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == scanRequestCode) {
            // A cancelled scan, or a result without scan data, falls through to the toast below.
            if ((data != null) && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                String resultStr = "Card Number: " + scanResult.getRedactedCardNumber() + "\n";
                // The formatted number is written as it is; validateCardNumber removes its spaces
                // later.
                cardNumberField.setText(scanResult.getFormattedCardNumber());

                if (scanResult.isExpiryValid()) {
                    resultStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear +"\n";
                    // The month is padded to two digits, so 3 becomes "03". A four-digit year
                    // keeps its last two digits. The field then gets the five-character MM/yy form
                    // that validateExpiry expects.
                    String month = String.valueOf(scanResult.expiryMonth).trim();

                    if(month.length() == 1){
                        month = "0" + month;
                    }

                    String year = String.valueOf(scanResult.expiryYear).trim();

                    if(year.length() == 4){
                        year = year.substring(2, 4);
                    }

                    expiryField.setText(month+"/"+year);
                    // Cleared so that submitPayment parses the scanned text instead of an earlier
                    // picker choice.
                    selectedExpiryDate = null;
                }

                if (scanResult.cvv != null) {
                    resultStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
                    cvvField.setText(scanResult.cvv);
                } else {
                    // Without a scanned CVV the field takes focus so the user can type it.
                    cvvField.requestFocus();
                }
            }
            else {
                Toast.makeText(this, "Scan was canceled.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        // The day is ignored. The "month/year" text is parsed with the MM/yy pattern and formatted
        // back, so the field shows that pattern.
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(expiryDisplayPattern);
        String expiryDateStr = month+"/"+year;

        try {
            date = dateFormat.parse(expiryDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This date is what submitPayment uses until a scan writes a new expiry to the field.
        selectedExpiryDate = date;

        expiryField.setText(dateFormat.format(date));
    }
}
