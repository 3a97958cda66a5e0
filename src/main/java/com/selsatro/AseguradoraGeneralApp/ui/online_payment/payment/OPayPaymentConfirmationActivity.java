/*
 * Shows the summary of a payment before it is sent, and submits it once the user confirms.
 * IncidentPaymentPresenter is built from the intent extras and started, and its payIncidentRequest
 * then decides the mode. When that request is set, the screen shows the incident amount, masked
 * card, policy number and incident date; otherwise it shows the total paid, card number, user
 * email and full name. The confirm button shows progress and calls presenter.submitPayment, and
 * the outcome arrives through the view callbacks, each of which hides the progress first. An
 * incident voucher opens the voucher screen for a result, and an OK from it is passed back to this
 * screen's caller.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarIncidentVoucherActivity;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.InfoResponse;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;

import adapter.IncidentItemsAdapter;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.payment.IncidentPaymentPresenter;

public class OPayPaymentConfirmationActivity extends BaseActivity implements IncidentPaymentPresenter.IncidentPaymentView {

    private IncidentPaymentPresenter presenter;
    private CustomTextViewBold titleText, totalText;
    private RecyclerView itemsList;
    private CustomTextView cardNumberText, taxIdText, nameText;
    private CustomButton nextButton;

    private IncidentItemsAdapter itemsAdapter;

    private void bindViews() {
        itemsList = (RecyclerView) findViewById(R.id.rv);
        totalText = (CustomTextViewBold) findViewById(R.id.tvTotalPagar);
        cardNumberText = (CustomTextView) findViewById(R.id.tvTarjetaNumero);
        taxIdText = (CustomTextView) findViewById(R.id.tvNit);
        nameText = (CustomTextView) findViewById(R.id.tvNombre2);
        nextButton = (CustomButton) findViewById(R.id.btNext);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onBusEvent(Object event, Object sender) {

    }

    /**
     * Returns the field as it stands, which is null until onCreate assigns it.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opay_payment_confirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            titleText.setText("Confirmación de pago");
            setBackIcon();
        }
        bindViews();

        this.presenter = new IncidentPaymentPresenter(this, getIntent().getExtras());
        // payIncidentRequest is read below only after onStart has run.
        this.presenter.onStart();

        if (this.presenter.payIncidentRequest != null) {
            // The amount is formatted by formatTwoDecimals and placed after the currency string
            // resource.
            totalText.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(presenter.getIncidentAmount()));
            cardNumberText.setText(presenter.getMaskedCardNumber());
            taxIdText.setText(presenter.getPolicyNumber());
            nameText.setText(presenter.getIncidentDate());
        } else {
            totalText.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(presenter.getTotalPaid()));
            cardNumberText.setText(presenter.getCardNumber());
            taxIdText.setText(presenter.getUserEmail());
            nameText.setText(presenter.getFullName());
        }

        itemsAdapter = new IncidentItemsAdapter(this, null);
        itemsAdapter.attachTo(itemsList);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before submitting. A synchronous exception hides it again and
                // shows the service error toast, while every other outcome hides it in the
                // callbacks below.
                showProgress2();
                try {
                    presenter.submitPayment(presenter);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading2();
                    showToast(getString(R.string.ServiceError));
                }
            }
        });
    }

    @Override
    public void showMessage(int stringResource) {

    }

    /**
     * ConnectionError and ServiceError show a toast and close the screen; any other error type
     * only hides the progress.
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

    @Override
    public void showIncidentError(InfoResponse response) {
        // The dialog uses the response's own title and message.
        hideLoading2();
        showMessageDialog(response.getMessageTitle(), response.getMessage(), this);
    }

    @Override
    public void showError(String error, String description) {
        hideLoading2();
        showAndReturnMessageDialog(error, description, this);
    }

    /**
     * Passes the voucher to CarIncidentVoucherActivity under the "voucherResponse" extra and waits
     * for its result with request code 5000.
     */
    @Override
    public void showIncidentVoucher(PayIncidentResponse.PayIncidentContentResponse.VoucherRespose voucherResponse) {
        hideLoading2();

        Intent intent = new Intent(this, CarIncidentVoucherActivity.class);
        intent.putExtra("voucherResponse", voucherResponse);
        startActivityForResult(intent, 5000);
    }

    @Override
    public void showVoucher(String voucherId, String checkId, VoucherBean voucher) {
        // Hides the progress and does nothing else with the voucher arguments.
        hideLoading2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the voucher screen under request 5000 is passed back with setResult and this
        // screen closes; any other result leaves it open.
        if (requestCode == 5000) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen; every item is reported as handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

}
