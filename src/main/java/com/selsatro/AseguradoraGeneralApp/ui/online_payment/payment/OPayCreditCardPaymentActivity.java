/*
 * Collects a card number, expiry and CVV for a card payment and hands them to
 * PaymentDetailsPresenter. The fields can be typed or filled from a camera scan through
 * CardIOActivity, and the expiry can also be set by one of two pickers. Each of these paths writes
 * text into expiryField, and only the month picker callback also keeps a parsed Date in
 * selectedExpiry. On submit the three fields are validated in order, and the expiry Date is taken
 * from selectedExpiry or parsed from the text. The presenter's deductible then decides whether
 * payIncident or payPendingFees is called, and connection or service errors close the screen after
 * a toast.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import common.CardNumberWatcher;
import common.ExpiryDateWatcher;
import app.common.MonthPickerFragment;
import app.events.ErrorEvent;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import errors.ConnectionError;
import errors.ServiceError;
import app.payment.PaymentDetailsPresenter;
import app.util2.InputValidators;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OPayCreditCardPaymentActivity extends BaseActivity implements PaymentDetailsPresenter.PaymentView, DatePickerDialog.OnDateSetListener {

    private PaymentDetailsPresenter presenter;
    private CustomTextViewBold titleText;
    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    private CustomEditText cardNumberField, expiryField, cvvField;
    private CustomButton nextButton;
    private TextInputLayout cardNumberLayout, expiryLayout, cvvLayout;
    private ImageView cameraIcon;
    /**
     * Request code for the scan activity; onActivityResult matches on it to read the scan result.
     */
    private final int SCAN_REQUEST_CODE = 100;
    private Calendar calendar = Calendar.getInstance();
    private String expiryInput = "";
    private final String compactPattern = "MMYY";
    private final String displayPattern = "MM/yy";
    /**
     * Parsed expiry from the month picker callback; when null, submitPayment parses the field text
     * instead. The spinner picker and the scan both reset it to null because they only write text.
     */
    private Date selectedExpiry = null;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onBusEvent(Object event, Object sender) {

    }

    /**
     * Returns the field as it stands, which stays null until the end of onCreate assigns it.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            titleText.setText("Pago con tarjeta");
            setBackIcon();
        }
        bindViews();

        // The icon watcher and clear handler are set up before CardNumberWatcher and
        // ExpiryDateWatcher are added; every watcher on a field runs on each change to it.
        setupCardNumberWatcher();
        setupCardNumberClear();

        cardNumberField.addTextChangedListener(new CardNumberWatcher());
        expiryField.addTextChangedListener(new ExpiryDateWatcher());

        // TYPE_NULL keeps the soft keyboard from editing the expiry, so its text comes from the
        // pickers or the scan result.
        expiryField.setInputType(InputType.TYPE_NULL);
        // One fragment instance is created here and reused on every focus gain, reporting back
        // through onDateSet below.
        MonthPickerFragment newFragment = new MonthPickerFragment();
        newFragment.setListener(this);

        // Gaining focus opens the month picker, while a click opens the spinner picker; both end
        // by writing the expiry text.
        expiryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newFragment.show(getSupportFragmentManager(), "MonthYearPickerDialog");
                }
            }
        });

        expiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpiryPicker();
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCard();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        // Built from the intent extras; the listeners above reach it only after user actions, once
        // onCreate has returned.
        presenter = new PaymentDetailsPresenter(this, getIntent().getExtras());
    }

    /**
     * Swaps the trailing close icon and the camera icon on every change: empty text shows the
     * camera and no close icon, any text hides the camera and shows the close icon.
     * beforeTextChanged sees the old text, so the two later callbacks decide the final state.
     */
    private void setupCardNumberWatcher() {
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cameraIcon.setVisibility(View.VISIBLE);
                } else {
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    cameraIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 0) {
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cameraIcon.setVisibility(View.VISIBLE);
                } else {
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    cameraIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cameraIcon.setVisibility(View.VISIBLE);
                } else {
                    cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    cameraIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears all three field errors so that only the current submit's failures are shown.
     */
    private void clearErrors() {
        this.cvvLayout.setError(null);
        this.cardNumberLayout.setError(null);
        this.expiryLayout.setError(null);
    }

    private void bindViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.lyWait);
        contentLayout = (RelativeLayout) findViewById(R.id.lyContent);
        cardNumberField = (CustomEditText) findViewById(R.id.etNumber);
        expiryField = (CustomEditText) findViewById(R.id.etDate);
        cvvField = (CustomEditText) findViewById(R.id.etCode);
        cameraIcon = (ImageView) findViewById(R.id.ivCamera);
        nextButton = (CustomButton) findViewById(R.id.btNext);
        cardNumberLayout = (TextInputLayout) findViewById(R.id.tilCardNumber);
        expiryLayout = (TextInputLayout) findViewById(R.id.tilDate);
        cvvLayout = (TextInputLayout) findViewById(R.id.tilCVV);
    }

    /**
     * Only ConnectionError and ServiceError lead to a toast and closing the screen; any other
     * error type just hides the loading view and leaves the form open.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        hideLoading2();

        int resId = -1;
        if (error instanceof ConnectionError) {
            resId = R.string.ServiceConnectionError;
        } else if (error instanceof ServiceError) {
            resId = R.string.ServiceError;
        } else {
            return;
        }

        showToast(getString(resId));
        finish();
    }

    /**
     * Zero-pads single digits: 3 gives "03", while 12 stays "12".
     */
    private String padTwoDigits(final int i)
    {
        return (i < 10 ? "0" : "") + i;
    }


    private void setupCardNumberClear() {
        cardNumberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the trailing close icon clears the card number.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables is the right one, which the watcher sets
                    // only while the field has text. A tap counts as on the icon when its x lies
                    // within the icon's width of the right edge: a width of 600 with a 48-pixel
                    // icon clears on any x at or above 552.
                    if (cardNumberField.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (cardNumberField.getWidth() - cardNumberField.getCompoundDrawables()[2].getBounds().width())) {
                            cardNumberField.setText("");
                        }
                    }
                }
                // Returning false lets the field still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
    }

    /**
     * Opens a month-and-year spinner that starts at today and allows no earlier date; the day
     * spinner is hidden, so only month and year reach the callback.
     */
    private void showExpiryPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
            .context(OPayCreditCardPaymentActivity.this)
            .callback(new com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int dayOfMonth) {
                    // Picker months are zero-based: 2 (March) becomes "03". With year 2031 the
                    // field reads "03/31". This path clears selectedExpiry, so submit parses
                    // the text.
                    selectedExpiry = null;
                    String monthStr = padTwoDigits(selectedMonth + 1);
                    char[] y = String.valueOf(selectedYear).toCharArray();
                    // Two-digit year built from the third digit and the last digit of the year.
                    expiryField.setText(monthStr + "/" + ((String.valueOf(selectedYear)).charAt(2)) + (selectedYear % 10));
                }
            })
            .spinnerTheme(R.style.NumberPickerStyle)
            .showTitle(false).showDaySpinner(false).defaultDate(year, month, day)
            .minDate(year, month, day);

        builder.build().show();
    }

    /**
     * Only the length is checked: 3 characters, as the presenter rejects codes above 999.
     */
    private Boolean validateCvv() {
        if (cvvField.getText().toString().isEmpty()) {
            cvvLayout.setError("Debe llenar este campo.");
            return false;
        } else if (cvvField.getText().toString().length() != 3) {
            cvvLayout.setError("Código inválido.");
            return false;
        }
        return true;
    }

    /**
     * Spaces are stripped before both checks, so "4111 1111 1111 1111" is tested as 16 digits; the
     * number must pass InputValidators.isValidCardNumber and be exactly 16 digits long.
     */
    private Boolean validateCardNumber() {
        if (cardNumberField.getText().toString().isEmpty()) {
            cardNumberLayout.setError("Debe llenar este campo.");
            return false;
        } else if (!InputValidators.isValidCardNumber(cardNumberField.getText().toString().replace(" ", "")) || cardNumberField.getText().toString().replace(" ", "").length() != 16) {
            cardNumberLayout.setError("Debe ingresar un número de tarjeta válido.");
            return false;
        }
        return true;
    }

    /**
     * Only the length is checked: 5 characters matches the "MM/yy" text the pickers and scan
     * write, such as "03/31".
     */
    private Boolean validateExpiry() {
        if (expiryField.getText().toString().isEmpty()) {
            expiryLayout.setError("Debe llenar este campo.");
            return false;
        } else if (expiryField.getText().toString().length() != 5) {
            expiryLayout.setError("Fecha inválida.");
            return false;
        }
        return true;
    }

    public void submitPayment() {
        clearErrors();
        // The && chain stops at the first failing field: an invalid card number leaves the expiry
        // and CVV unchecked and without error messages.
        Boolean valid = validateCardNumber() && validateExpiry();
        valid = valid && validateCvv();
        if (valid) {
            try {
                // With no Date from the month picker, "03/31" is parsed with MM/yy to the first
                // day of March of that two-digit year. A parse failure or any presenter exception
                // lands in the catch, prints its trace and leaves the form as it is.
                Date parsed = (selectedExpiry == null) ? new SimpleDateFormat(displayPattern).parse(expiryField.getText().toString().trim()) : selectedExpiry;
                // A non-null deductible selects the incident payment and passes that deductible
                // on; otherwise pending fees are paid. Both calls receive the trimmed card number
                // and CVV along with this activity.
                if (presenter.getDeductible() != null) {
                    this.presenter.payIncident(cardNumberField.getText().toString().trim(), parsed, cvvField.getText().toString().trim(), presenter.getDeductible(), OPayCreditCardPaymentActivity.this);
                } else {
                    this.presenter.payPendingFees(cardNumberField.getText().toString().trim(), parsed, cvvField.getText().toString().trim(), OPayCreditCardPaymentActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SCAN_REQUEST_CODE) {
            String resultStr;
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                resultStr = "Card Number: " + scanResult.getRedactedCardNumber() + "\n";
                // The card number is written in the scan's formatted form, and setText fires the
                // field's watchers just as typed text would.
                cardNumberField.setText(scanResult.getFormattedCardNumber());
                if (scanResult.isExpiryValid()) {
                    resultStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "\n";
                    // The month is padded and a four-digit year is cut to its last two digits:
                    // month 7 and year 2029 give "07/29", the length validateExpiry expects.
                    String month = String.valueOf(scanResult.expiryMonth).trim();
                    if (month.length() == 1){
                        month = "0" + month;
                    }
                    String year = String.valueOf(scanResult.expiryYear).trim();
                    if (year.length() == 4){
                        year = year.substring(2,4);
                    }

                    // Cleared so that submit parses this text rather than an older Date from the
                    // month picker.
                    selectedExpiry = null;
                    expiryField.setText(month + "/" + year);
                }

                if (scanResult.cvv != null) {
                    resultStr += "CVV has " + scanResult.cvv.length() + " digits.\n";
                    cvvField.setText(scanResult.cvv);
                } else {
                    // With no CVV from the scan, focus moves to the CVV field for manual entry.
                    cvvField.requestFocus();
                }
            } else {
                // Missing data or a missing scan extra is treated as a canceled scan.
                Toast.makeText(this, "Scan was canceled.", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 5000) {
            // Request code 5000: an OK result is passed on to the caller and this screen closes,
            // while other results keep it open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Month picker callback. Month 3 and year 2031 build "3/2031", which MM/yy parses as March
     * 2031 because a year with more than two digits is read literally; the Date is then formatted
     * back as "03/31". Unlike the other expiry paths, this one keeps the Date for submitPayment.
     */
    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat(displayPattern);
        Date selected;
        String dateStr = month + "/" + year;
        try {
            selected = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            selected = null;
        }
        this.selectedExpiry = selected;
        String formatted = sdf.format(selected);
        expiryField.setText(formatted);
    }

    /**
     * Home closes the screen; every item, handled or not, is reported as consumed.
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
     * Asks the scanner to require expiry and CVV but not a postal code; the result returns through
     * onActivityResult under SCAN_REQUEST_CODE.
     */
    public void scanCard() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
    }
}
