/*
 * Shows a policy's pending fees grouped by endorsement, lets the user pick which to pay and keeps
 * a running quetzal total. onCreate binds the views, creates the presenter, shows the loading
 * layout and requests the policy details; the presenter answers through showPayment, and
 * renderPolicy builds one collapsible section with its own RecyclerView and PaymentFeeAdapter for
 * each endorsement. Within a section, checking a fee also checks every fee above it and unchecking
 * clears every fee below it, except for planned premium and loan fees. A non-expired fee that
 * follows an unselected one is disabled and cleared. The total and count are recomputed from the
 * selected flags on every check change and on each "Edit fee" event received between onStart and
 * onStop, and the pay button confirms the total before handing the policy to the presenter.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.APolicyPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.EndorsementBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapters.AdapterListener;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.common.ValueHolder;
import errors.ConnectionError;
import base.IncidentItem;
import policy.payment.presenters.PolicyPaymentPresenter;
import errors.ServiceError;
import app.events.ErrorEvent;

public class PendingPaymentsActivity extends BaseActivity implements PolicyPaymentPresenter.PolicyPaymentView, AdapterListener {

    private PolicyPaymentPresenter presenter;

    private CustomTextViewBold toolbarTitle;
    private CustomTextView subtitle;
    private CustomTextView rateText;

    private View contentView;
    private LinearLayout waitLayout;
    private CustomTextView policyDescription;
    private LinearLayout endorsementsContainer;
    private CustomTextViewBold totalPayable;
    private CustomButton payButton;

    private LinearLayout exchangeRateLayout;

    /**
     * Holds the exchange rate read in renderPolicy; it is shown in the rate text and passed to
     * each adapter as its rate.
     */
    private double policyAmount;
    private APolicyPaymentBean policyPayment;
    /**
     * Sum of getAmount over all selected fees in every endorsement, rebuilt from zero by
     * recalculateTotal.
     */
    private double selectedTotal = 0.0;
    /**
     * Counted only when recalculateTotal is called with true, so it is zero after any other
     * recalculation.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_payments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("");

            setBackIcon();
        }

        bindViews();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPayment();
            }
        });

        // The presenter is built from the intent extras and must be initialized before details are
        // requested or getPolicy is read below.
        presenter = new PolicyPaymentPresenter(this, getIntent().getExtras());
        presenter.initialize();

        showLoading();
        presenter.loadPolicyDetails();

        // Filled from the presenter's policy right away, while the loading layout hides the
        // content until showPayment arrives.
        policyDescription.setText("Póliza " + presenter.getPolicy().getPolicy().toUpperCase());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder obj) {
        // Refreshes only the overall total after an amount edit.
        if (obj.getValue().equals("Edit fee")) {
            recalculateTotal(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen; every item is reported as handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onItemAction(Object obj, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter launcher) {
    }

    /**
     * **********************************************************
     * Private methods
     */
    private void bindViews() {
        waitLayout = findViewById(R.id.lyWait);
        policyDescription = findViewById(R.id.tvPolicyDescription);
        endorsementsContainer = findViewById(R.id.lyEndososContainer);
        totalPayable = findViewById(R.id.tvTotalPagar);
        payButton = findViewById(R.id.btPaySelecteds);
        contentView = findViewById(R.id.lyContent);
        subtitle = findViewById(R.id.tvSubtitle);
        rateText = findViewById(R.id.tvRate);
        exchangeRateLayout = findViewById(R.id.lyExchangeRate);
    }

    private void showLoading() {
        waitLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent() {
        waitLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception while building the sections, such as a null category string throwing on
     * equals, is caught below, shows a generic error dialog and closes the screen on OK.
     */
    private void renderPolicy(APolicyPaymentBean policyPayment) {
        this.policyPayment = policyPayment;
        try {
            String abrev = policyPayment.getPolicy().getCategory();
            if (abrev.equals("life_insurances")) {
                toolbarTitle.setText("Seguros de vida");
                subtitle.setText("Aportación a pólizas de seguro");
            } else {
                toolbarTitle.setText("Pago de seguro");
            }

            policyAmount = policyPayment.getExchangeRate();

            // Contar las cuotas en moneda $
            int fees$ = 0;
            // The exchange rate row is shown only when at least one fee in any endorsement has the
            // dollar sign.
            for (EndorsementBean endorsementBean : policyPayment.getEndorsementsBeanList()) {
                List<FeeBean> fees = endorsementBean.getFeesBeanList();

                for (FeeBean feeBean : fees) {
                    if (feeBean.getCurrencySign().equals("$")) {
                        fees$++;
                    }
                }
            }

            // Si no existe como minimo una cuota con moneda $, ocultar el texto.
            if (fees$ > 0) {
                rateText.setText("Q" + String.valueOf(policyAmount));
                exchangeRateLayout.setVisibility(View.VISIBLE);
            } else {
                exchangeRateLayout.setVisibility(View.GONE);
            }

            // Inicia el total a 0
            selectedTotal = 0.0;
            // Counts fees that arrive already selected before any section exists; the loop below
            // recalculates again after each section is set up.
            recalculateTotal(false);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (EndorsementBean endorsementBean : policyPayment.getEndorsementsBeanList()) {

                // Inflated without a parent; the view is attached to the endorsements container
                // once its adapter is in place.
                View createdView = inflater.inflate(R.layout.item_endorsement, null, false);
                final CustomTextView text = createdView.findViewById(R.id.tvEndorsement);
                final RelativeLayout arrowContainer = createdView.findViewById(R.id.rlArrow);
                final ImageView arrowImage = createdView.findViewById(R.id.ivFlecha);
                final LinearLayout recyclerContainer = createdView.findViewById(R.id.lyRecyclerView);
                final RecyclerView recyclerView = createdView.findViewById(R.id.rv);
                final CustomTextView subtotal = createdView.findViewById(R.id.tvSubtotal);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

                text.setText(endorsementBean.getTitle());

                // Collapsing recomputes the subtotal and shows it in place of the list; expanding
                // hides the subtotal.
                arrowContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerContainer.getVisibility() == View.VISIBLE) {
                            arrowImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                            recyclerContainer.setVisibility(View.GONE);
                            updateEndorsementSubtotal(endorsementBean, subtotal);
                            subtotal.setVisibility(View.VISIBLE);
                        } else {
                            arrowImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                            recyclerContainer.setVisibility(View.VISIBLE);
                            subtotal.setVisibility(View.GONE);
                        }
                    }
                });

                // Ocultar por default
                recyclerContainer.setVisibility(View.GONE);

                if (recyclerContainer.getVisibility() == View.VISIBLE) {
                    arrowImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    subtotal.setVisibility(View.GONE);
                } else {
                    arrowImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    subtotal.setVisibility(View.VISIBLE);
                }

                // Each endorsement gets its own adapter, with no AdapterListener and the policy
                // exchange rate as its conversion rate.
                final PaymentFeeAdapter adapter = new PaymentFeeAdapter(this, null, policyAmount, this);
                adapter.setFeeSelectionListener(new PaymentFeeAdapter.FeeSelectionListener() {
                    @Override
                    public void onFeeChecked(FeeBean fee, int position) {
                        // Si la cuota no es prima planeada ni cuota de prestamo, actualiza las demas
                        if (!fee.getFeeType().equals("planned_premium") && !fee.getFeeType().equals("loan_fee")) {
                            // Planned premium and loan fees can be toggled individually; other
                            // fees cascade through the ordering rules in updateFeeStates.
                            updateFeeStates(endorsementBean.getFeesBeanList(), adapter, fee);
                        }

                        updateEndorsementSubtotal(endorsementBean, subtotal);
                        // Actualiza el total a pagar
                        recalculateTotal(false);
                    }
                });

                adapter.attachTo(recyclerView);
                // After the items are set, updateFeeStates runs with no acted-on fee, so only the
                // enable/disable chain is applied before the subtotal and total are computed.
                adapter.setItems(endorsementBean.getFeesBeanList());

                endorsementsContainer.addView(createdView);

                // Actualiza el estado de las cuotas
                updateFeeStates(endorsementBean.getFeesBeanList(), adapter, null);

                // Actualiza el subtotal
                updateEndorsementSubtotal(endorsementBean, subtotal);

                // Actualiza el total a pagar
                recalculateTotal(false);
            }
            showContent();
        } catch (Exception e) {
            e.printStackTrace();
            showConfirmDialog("Error", "Ocurrió un error, intenta nuevamente más tarde.", this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PendingPaymentsActivity.this.finish();
                }
            });
        }
    }

    private void confirmPayment() {
        // Verificar total a pagar
        recalculateTotal(true);
        // An exact zero means no fee is selected, or the selected fees add up to nothing, so no
        // confirmation dialog is shown.
        if (selectedTotal == 0) {
            showAndReturnMessageDialog("Pago", "El monto a pagar debe ser superior a cero.", this);
        } else {
            String totalNumber = getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(selectedTotal);
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_total_payment);
            TextView cancel = dialog.findViewById(R.id.tvCancel);
            TextView ok = dialog.findViewById(R.id.tvOk);
            TextView body = (TextView) dialog.findViewById(R.id.tvBody);
            // Picks the singular sentence only when exactly one fee is selected; the count is
            // fresh because recalculateTotal(true) ran just above.
            body.setText(selectedCount == 1 ? selectedCount + " cuota con un monto total de " + totalNumber : selectedCount + " cuotas con un monto total de " + totalNumber);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancelling the confirmation also closes the screen, not just the dialog.
                    PendingPaymentsActivity.this.finish();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole policy bean, whose fee beans carry the selected flags and
                    // any edited amounts, then closes this screen.
                    presenter.openPaymentScreen(policyPayment);
                    dialog.dismiss();
                    PendingPaymentsActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Keeps the selection ordered: if the user checks the third of fees A, B and C, A and B are
     * checked too; if the user unchecks A, B and C are cleared. A null feeActual skips the cascade
     * and only runs the second loop. That loop enables the fee after each selected one and
     * disables, deactivates and clears the non-expired fee after each unselected one. Every
     * changed fee is pushed to the adapter through updateItem.
     */
    private void updateFeeStates(List<FeeBean> fees, PaymentFeeAdapter adapter, FeeBean feeActual) {

        // Verifica si se presiono el chek manualmente
        if (feeActual != null) {
            // If the fee is not in the list, indexOf returns -1: checking then marks nothing
            // above, while unchecking clears every fee from index 0.
            int index = fees.indexOf(feeActual);

            // Check activado
            if (feeActual.isSelected()) {
                // Marcar cuotas superiores
                for (int i = index - 1; i >= 0; i--) {

                    // Recuperar la cuota superior a la actual
                    FeeBean item = fees.get(i);

                    // Marcar la cuota
                    item.setSelected(true);

                    // Actualizar estado de cuotas
                    adapter.updateItem(item);
                }
            } else {
                // Quitar marca cuotas inferiores

                for (int i = index + 1; i < fees.size(); i++) {

                    // Recuperar la cuota inferior a la actual
                    FeeBean item = fees.get(i);

                    // Desmarcar la cuota
                    item.setSelected(false);

                    // Actualizar estado de cuotas
                    adapter.updateItem(item);
                }
            }
        }

        // Actualizar el estado de todas las cuotas
        for (int i = 0; i < fees.size(); i++) {

            // The state is read after the cascade, so the enable/disable chain uses the updated
            // selections in list order; a fee cleared at step i is seen as unselected when step
            // i+1 runs.
            IncidentItem currentFee = fees.get(i);


            // Verifica el estado del check actual
            boolean isChecked = currentFee.isSelected();
            // For the last fee, get(i + 1) throws IndexOutOfBoundsException, which the empty catch
            // absorbs so that fee is still refreshed below.
            try {
                if (isChecked) {
                    // Desbloquear la cuota inferior
                    FeeBean fee = fees.get(i + 1);
                    fee.setEnabled(true);
                } else {
                    FeeBean fee = fees.get(i + 1);

                    if (!fee.isExpired()) {
                        fee.setEnabled(false);
                        fee.setActive(false);
                        fee.setSelected(false);
                    }
                }
            } catch (Exception e) {
                // La ultima cuota no tiene cuota inferior
            }


            // Actualizar estado de cuotas
            adapter.updateItem(currentFee);
        }
    }


    /**
     * Sums the quetzal amount of the selected fees in one endorsement only; for dollar fees this
     * is the converted amount kept by applyAmountChange.
     */
    private void updateEndorsementSubtotal(EndorsementBean endorsementBean, CustomTextView subtotal) {
        double amount = 0.0;
        for (FeeBean feeBean : endorsementBean.getFeesBeanList()) {
            if (feeBean.isSelected()) {
                amount += feeBean.getAmount();
            }
        }

        subtotal.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(amount));
    }

    /**
     * The flag only decides whether selectedCount is filled; the total always includes every
     * selected fee. With no policy loaded yet, both values stay zero.
     */
    private void recalculateTotal(boolean onlySelected) {
        selectedTotal = 0;
        selectedCount = 0;
        if (policyPayment != null) {
            for (EndorsementBean endorsementBean : policyPayment.getEndorsementsBeanList()) {
                List<FeeBean> fees = endorsementBean.getFeesBeanList();
                for (FeeBean feeBean : fees) {
                    if (feeBean.isSelected()) {
                        selectedTotal += feeBean.getAmount();
                        if (onlySelected) {
                            selectedCount++;
                        }
                    }
                }
            }
        }
        totalPayable.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(selectedTotal));
    }

    @Override
    protected void onBusEvent(Object eventId, Object eventData) {
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return PendingPaymentsActivity.this;
    }

    @Override
    public void showPayment(APolicyPaymentBean paymentDetail) {
        // Called by the presenter once the policy details are loaded; this builds the sections and
        // switches from loading to content.
        renderPolicy(paymentDetail);
    }

    /**
     * Any other ErrorEvent only hides loading and keeps the screen open.
     */
    @Override
    public void onRegistrationError(ErrorEvent serviceError) {
        hideLoading2();
        if (serviceError instanceof ConnectionError) {
            // Connection and service errors both show a toast and close the screen.
            showToast(getString(R.string.ServiceConnectionError));
            PendingPaymentsActivity.this.finish();
        } else if (serviceError instanceof errors.ServiceError) {
            showToast(getString(R.string.ServiceError));
            PendingPaymentsActivity.this.finish();
        }
    }

    @Override
    public void showPaymentError(String title, String message) {
        // Closes the screen once the user acknowledges the payment error.
        showConfirmDialog(title, message, this, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PendingPaymentsActivity.this.finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only while the screen is started, so edit events posted after
        // onStop are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
