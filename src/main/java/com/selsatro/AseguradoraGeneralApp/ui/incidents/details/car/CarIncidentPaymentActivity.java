/*
 * Shows the deductible, other charges and total for a car incident payment and hands off to the
 * credit-card payment screen. onCreate reads a serialized Deductible and an incident number from
 * the intent extras, fills the three amount labels, and wires the pay button to launch
 * OPayCreditCardPaymentActivity with the same two extras. When that screen returns RESULT_OK under
 * the matching request code, this activity passes RESULT_OK back to its own caller and closes, so
 * a successful payment unwinds both screens.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment.OPayCreditCardPaymentActivity;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.util2.InputValidators;

public class CarIncidentPaymentActivity extends BaseActivity {

    private Toolbar toolbar;
    private CustomTextViewBold toolbarTitle;
    private CustomButton payButton;
    private CustomTextView deductibleText;
    private CustomTextView othersText;
    private CustomTextViewBold totalText;
    private String incidentNumber;
    /**
     * Stays null until onCreate reads it from the extras; the pay button forwards whatever is held
     * here, including null if that read failed.
     */
    private FullIncidentBean.States.Deductible deductible = null;

    private void initViews() {
        deductibleText = (CustomTextView) findViewById(R.id.tvDeductible);
        othersText = (CustomTextView) findViewById(R.id.tvOthers);
        totalText = (CustomTextViewBold) findViewById(R.id.tvTotal);

        payButton = (CustomButton) findViewById(R.id.btPaySelecteds);
    }

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object switchable, Object o) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code that the pay button passes to startActivityForResult counts; a
        // cancelled or failed payment leaves this screen open so the user can retry or go back.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_incident_payment);
        initViews();

        // A missing extras bundle, a missing deductible or a null amount all land in the catch,
        // because getExtras() and each amount are dereferenced without a check.
        try {
            deductible = (FullIncidentBean.States.Deductible) getIntent().getExtras().getSerializable("deductible");
            incidentNumber = getIntent().getExtras().getString("incidentNumber");
            // Each label is the letter Q followed by formatAmount of the amount's string form; the
            // total is read from the bean, not summed here.
            deductibleText.setText("Q" + InputValidators.formatAmount(deductible.getAmount().toString()));
            othersText.setText("Q" + InputValidators.formatAmount(deductible.getOthersAmount().toString()));
            totalText.setText("Q" + InputValidators.formatAmount(deductible.getTotalAmount().toString()));
        } catch (Exception e) {
            // The dialog shows the exception text and closes the screen on OK; onCreate still
            // continues below, so the toolbar and pay button are set up while the dialog is
            // visible.
            hideLoading2();
            e.printStackTrace();
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }


        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Pago");
            setBackIcon();
        }

        // The deductible and incident number are forwarded under the same keys they arrived with,
        // and the request code must match the one checked in onActivityResult.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarIncidentPaymentActivity.this, OPayCreditCardPaymentActivity.class);
                intent.putExtra("deductible", deductible);
                intent.putExtra("incidentNumber", incidentNumber);
                startActivityForResult(intent, 5000);
            }
        });
    }


    /**
     * Inflates nothing; returning true only asks the framework to show the empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without setting a result, so the caller sees RESULT_CANCELED; every
        // item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
