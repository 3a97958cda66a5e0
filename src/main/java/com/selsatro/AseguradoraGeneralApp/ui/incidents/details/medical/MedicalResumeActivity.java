/*
 * Shows the breakdown of a medical claim's settlement. onCreate reads a
 * FullIncidentBean.States.Settlement from the intent extras under "settlement", formats each of
 * its eight amounts, from the reclaimed sum to the total, to two decimals, puts the settlement's
 * currency sign in front and writes the result into the layout's text views. The screen has no
 * presenter and sends no requests. Leaving is through the up arrow or the error dialog.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.common.BaseActivity;
import app.common.NumberFormatUtils;

import app.base.EventSubscriber;

public class MedicalResumeActivity extends BaseActivity {

    private Toolbar toolbar;

    private CustomTextViewBold toolbarTitleView;

    private CustomTextView reclaimedView;
    private CustomTextView eligibleView;
    private CustomTextView deductibleView;
    private CustomTextView coinsuranceView;
    private CustomTextView expensesView;
    private CustomTextView ivaView;
    private CustomTextView revenueView;
    private CustomTextViewBold totalView;
    /**
     * Stays null until onCreate reads it; nothing else writes it.
     */
    private FullIncidentBean.States.Settlement settlement = null;

    /**
     * Must run before the values are written in onCreate, since the text view fields are null
     * until found.
     */
    private void findViews() {
        this.reclaimedView = findViewById(R.id.tvReclaimed);
        this.eligibleView = findViewById(R.id.tvEligible);
        this.deductibleView = findViewById(R.id.tvDeductible);
        this.coinsuranceView = findViewById(R.id.tvCoinsurance);
        this.expensesView = findViewById(R.id.tvExpenses);
        this.ivaView = findViewById(R.id.tvIva);
        this.revenueView = findViewById(R.id.tvRevenue);
        this.totalView = findViewById(R.id.tvTotal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_resume);
        this.findViews();
        try {
            this.settlement = (FullIncidentBean.States.Settlement) getIntent().getExtras().getSerializable("settlement");
            // The sign is joined with no space, so a sign "$" and a formatted amount "1500.00"
            // give "$1500.00".
            String currency_sign = this.settlement.getCurrency_sign();
            String reclaimed = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getReclaimed());
            String eligible = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getEligible());
            String deductible = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getDeductible());
            String coinsurance = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getCoinsurance());
            String expenses = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getExpenses_not_covered());
            String iva = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getIva_not_covered());
            String revenue = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getRevenue_stamps());
            // Views are written only after all eight strings are built, so a getter or format
            // failure leaves every field as the layout set it.
            String total = currency_sign + NumberFormatUtils.formatTwoDecimals(this.settlement.getTotal_amount());

            this.reclaimedView.setText(reclaimed);
            this.eligibleView.setText(eligible);
            this.deductibleView.setText(deductible);
            this.coinsuranceView.setText(coinsurance);
            this.expensesView.setText(expenses);
            this.ivaView.setText(iva);
            this.revenueView.setText(revenue);
            this.totalView.setText(total);
        } catch (Exception e) {
            this.hideLoading2();
            e.printStackTrace();
            this.showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        // Toolbar setup sits outside the try, so the back arrow still works when the values could
        // not be shown.
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitleView.setText("Procesado");
            this.setBackIcon();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up arrow closes the screen; true is returned for every item.
        if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object event, Object sender) {

    }
}
