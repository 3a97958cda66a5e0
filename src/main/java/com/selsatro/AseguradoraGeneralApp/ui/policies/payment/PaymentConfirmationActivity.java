/*
 * Shows a summary of a pending policy payment and starts that payment when the user taps the next
 * button. onCreate sets up the toolbar, binds the views, then builds and initializes a
 * PaymentMadePresenter from the intent extras before reading its getters to fill the screen. The
 * presenter reports the outcome through showPaymentSuccess or showPaymentError, and both hide the
 * progress indicator that the tap showed.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import policy.payment.presenters.PaymentMadePresenter;

public class PaymentConfirmationActivity extends BaseActivity implements
        PaymentMadePresenter.PaymentMadeView {

    private CustomTextView policyView;
    private CustomTextViewBold holderNameView;
    private CustomTextView installmentsView;
    private CustomTextView totalView;
    private CustomTextView cardNumberView;
    private CustomTextView nitView;
    private CustomTextView secondNameView;

    private CustomButton nextButton;
    private PaymentMadePresenter presenter;
    private CustomTextViewBold toolbarTitle;

    /**
     * Looks views up in the inflated layout, so it has to run after setContentView and before any
     * view is filled with text.
     */
    private void bindViews() {
        policyView = (CustomTextView) findViewById(R.id.tvPoliza);
        holderNameView = (CustomTextViewBold) findViewById(R.id.tvNombre1);
        installmentsView= (CustomTextView) findViewById(R.id.tvCuotas);
        totalView = (CustomTextView) findViewById(R.id.tvTotalPagar);
        cardNumberView = (CustomTextView) findViewById(R.id.tvTarjetaNumero);
        nitView = (CustomTextView) findViewById(R.id.tvNit);
        secondNameView = (CustomTextView) findViewById(R.id.tvNombre2);

        nextButton = (CustomButton) findViewById(R.id.btNext);
    }

    /**
     * Only closes the progress indicator that was shown when the next button was tapped; nothing
     * else on this screen changes.
     */
    @Override
    public void showPaymentSuccess(String policyNumber, String authorizationNumber, VoucherBean
            voucher) {
        hideLoading2();
    }

    /**
     * Returns the field as it is at the time of the call, which stays null until onCreate assigns
     * the presenter.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object event, Object result) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {

    }

    @Override
    public void showPaymentError(String title, String message) {
        // The failure path closes the progress indicator first, then shows a dialog with the
        // presenter's title and message.
        hideLoading2();
        showAndReturnMessageDialog(title, message, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar is set up only when an action bar exists; the screen title goes into the
        // custom title view, not the action bar title.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Confirmación de pago");
            setBackIcon();
        }

        bindViews();

        // initialize is called before any getter below, so the values read afterwards come from
        // the initialized presenter.
        presenter = new PaymentMadePresenter(this, getIntent().getExtras());
        presenter.initialize();

        policyView.setText(presenter.getPolicyNumber());
        holderNameView.setText(presenter.getFormattedUserName());
        // A fee count of 0 shows empty text rather than "0"; a count of 3 shows "3".
        installmentsView.setText(presenter.countFees() == 0 ? "" : String.valueOf(presenter
                .countFees()));
        // The total gets the quetzal string resource as a prefix and two decimal places.
        totalView.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals
                (presenter.getTotalAmount()));
        cardNumberView.setText(presenter.getMaskedCardNumber());
        secondNameView.setText(presenter.getUserFullName());
        nitView.setText(presenter.getUserId());

        // Each tap shows progress and then calls pay.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress2();
                presenter.pay();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the options menu even though no items are inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen; every item is reported as handled because the method always
        // returns true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
