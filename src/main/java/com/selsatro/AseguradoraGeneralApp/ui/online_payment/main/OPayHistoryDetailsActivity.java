/*
 * Shows the detail of one payment-history record passed in through the launching intent: the
 * policy number, certificate and contractor in a header, then one inflated row per fee. onCreate
 * binds the views and creates the IncidentPresenter before it reads the record, so both exist when
 * addFeeItems wires each row's click handler. Tapping a row's invoice area shows a progress
 * indicator and asks the presenter for that fee's bill by policy and bill number. The presenter
 * answers through showInfo or showError, and each of them hides the indicator and opens a message
 * dialog.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.APaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.DamagePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.LifePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.MedicalPaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.InfoResponse;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import app.payment.IncidentPresenter;

/**
 * Acts as the IncidentView for its own presenter, so the presenter's replies arrive in showInfo
 * and showError below.
 */
public class OPayHistoryDetailsActivity extends BaseActivity implements IncidentPresenter.IncidentView {

    private LinearLayout waitLayout;
    private LinearLayout contentLayout;
    private CustomTextView numberText;
    private CustomTextView certificateText;
    private CustomTextView contractorText;
    private LinearLayout itemsLayout;

    /**
     * Created in onCreate before any fee row exists; every row's click handler calls it.
     */
    private IncidentPresenter presenter;
    private CustomTextViewBold titleText;
    /**
     * Record read from the "history" extra; it stays null when the extra is missing, and each
     * click handler reads its policy at tap time.
     */
    private APaymentHistoryBean paymentHistory;

    /**
     * Must run after setContentView, since each lookup searches the layout set there.
     */
    private void bindViews() {
        waitLayout = findViewById(R.id.lyWait);
        contentLayout = findViewById(R.id.lyContent);
        numberText = findViewById(R.id.tvNumber);
        certificateText = findViewById(R.id.tvCertificate);
        contractorText = findViewById(R.id.tvContrator);
        itemsLayout = findViewById(R.id.lyItems);
    }

    /**
     * Adds one row to itemsLayout for each fee of the record, choosing the branch by the record's
     * runtime subtype; the three branches do the same work and differ only in the cast. A record
     * of any other subtype, or an empty fee list, adds no rows. Nothing clears itemsLayout first,
     * so a second call would append a second set of rows.
     */
    private void addFeeItems(APaymentHistoryBean historyBean) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE );


        // Los bean seran un tipo implicito, uno de estos
        if (historyBean instanceof MedicalPaymentHistoryBean) {
            for (final FeeBean bean : ((MedicalPaymentHistoryBean) historyBean).getFeeBeanList()) {
                // Each row is a fresh view from the same item layout, inflated without a parent
                // and attached to itemsLayout by addView below.
                View documentView = inflater.inflate( R.layout.item_opay_history_details, null, false );

                TextView feeText = documentView.findViewById( R.id.tvCuota );
                TextView amountText = documentView.findViewById( R.id.tvMonto );
                TextView fechaText = documentView.findViewById( R.id.tvFecha );

                LinearLayout invoiceLayout = documentView.findViewById(R.id.lyFactura);

                // For a fee with number 2 and total 12 this reads "Cuota 2/12".
                feeText.setText("Cuota "+bean.getNumber() + "/" + bean.getTotal() );
                // The currency sign is placed directly, with no space, before the amount formatted
                // by NumberFormatUtils.formatTwoDecimals.
                amountText.setText("Monto: "+bean.getCurrencySign() + NumberFormatUtils.formatTwoDecimals( bean.getAmount() ) );
                fechaText.setText("Pago realizado: " + bean.getPaymentMadeOn());

                // The handler captures this iteration's bean, so each row requests its own bill
                // rather than the last one in the list.
                invoiceLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress2();
                        // The bill number is sent as a string, so a bill number of 1045 goes out
                        // as "1045"; the progress shown above is cleared in showInfo or showError.
                        presenter.requestPayment(paymentHistory.getPolicy(), String.valueOf( bean.getBillNumber() ));
                    }
                });

                itemsLayout.addView( documentView );
            }
        } else if (historyBean instanceof DamagePaymentHistoryBean) {
            // Same row building as the medical branch, here for damage records.
            for (final FeeBean bean : ((DamagePaymentHistoryBean) historyBean).getFeeBeanList()) {
                View documentView = inflater.inflate( R.layout.item_opay_history_details, null, false );

                TextView feeText = documentView.findViewById( R.id.tvCuota );
                TextView amountText = documentView.findViewById( R.id.tvMonto );
                TextView fechaText = documentView.findViewById( R.id.tvFecha );

                LinearLayout invoiceLayout = documentView.findViewById(R.id.lyFactura);

                feeText.setText("Cuota "+bean.getNumber() + "/" + bean.getTotal() );
                amountText.setText("Monto: "+bean.getCurrencySign() + NumberFormatUtils.formatTwoDecimals( bean.getAmount() ) );
                fechaText.setText("Pago realizado: " + bean.getPaymentMadeOn());

                invoiceLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress2();
                        presenter.requestPayment(paymentHistory.getPolicy(), String.valueOf( bean.getBillNumber() ));
                    }
                });

                itemsLayout.addView( documentView );
            }
        } else if (historyBean instanceof LifePaymentHistoryBean) {
            // Same row building again, for life records.
            for (final FeeBean bean : ((LifePaymentHistoryBean) historyBean).getFeeBeanList()) {
                View documentView = inflater.inflate( R.layout.item_opay_history_details, null, false );

                TextView feeText = documentView.findViewById( R.id.tvCuota );
                TextView amountText = documentView.findViewById( R.id.tvMonto );
                TextView fechaText = documentView.findViewById( R.id.tvFecha );

                LinearLayout invoiceLayout = documentView.findViewById(R.id.lyFactura);

                feeText.setText("Cuota "+bean.getNumber() + "/" + bean.getTotal() );
                amountText.setText("Monto: "+bean.getCurrencySign() + NumberFormatUtils.formatTwoDecimals( bean.getAmount() ) );
                fechaText.setText("Pago realizado: " + bean.getPaymentMadeOn());

                invoiceLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress2();
                        presenter.requestPayment(paymentHistory.getPolicy(), String.valueOf( bean.getBillNumber() ));
                    }
                });

                itemsLayout.addView( documentView );
            }
        }
    }

    @Override
    public void showProgress(int progress) {

    }

    @Override
    public void showInfo(InfoResponse infoResponse) {
        // Hides the progress started by an invoice click before showing the presenter's message.
        hideLoading2();
        showAndReturnMessageDialog( infoResponse.getMessageTitle(), infoResponse.getMessage(), this );
    }

    @Override
    public void showError(String title, String message) {
        // Errors reach the user the same way as info: the progress is hidden, then a dialog shows
        // the given title and message.
        hideLoading2();
        showAndReturnMessageDialog( title, message, this );
    }

    /**
     * The presenter reports no failures through this callback.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Order matters here: the layout is set before any view lookup, and the presenter exists
     * before addFeeItems attaches click handlers that use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opay_history_details);
        Toolbar toolbar = findViewById( R.id.toolbar );
        titleText = findViewById( R.id.tvToolbarTitle );
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar title and back icon are set only when the toolbar was installed as the
        // action bar.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            titleText.setText("Historial");
            setBackIcon();
        }

        // View binding
        bindViews();

        // Presenter creation
        presenter = new IncidentPresenter(this);

        Bundle extras = getIntent().getExtras();
        // Without a "history" extra the screen stays open with an empty header and no fee rows.
        if (!extras.containsKey("history")) return ;
        // The record arrives as a Serializable and is cast to the abstract history type; its
        // concrete subtype decides which branch of addFeeItems runs.
        paymentHistory = (APaymentHistoryBean) extras.getSerializable("history");
        numberText.setText( paymentHistory.getPolicy() );
        certificateText.setText( paymentHistory.getCertificate() );
        contractorText.setText( paymentHistory.getContractor() );
        addFeeItems(paymentHistory);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button acts, by closing this screen; every item is reported as
        // handled because the method returns true.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }
}
