/*
 * Shows the details of one insurance product and hands off to its quotation. onCreate sets up the
 * toolbar with an up arrow, binds the views and attaches the list adapter, then builds a
 * ProductPresenter from the launching intent's extras and starts it. The presenter fills the
 * screen through showProduct, and the quotation button forwards to presenter.openQuotation.
 * Failures arrive at onRegistrationError, which shows a toast and closes the screen for connection
 * or service errors.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.events.ErrorEvent;
import app.quotation.ProductPresenter;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.details.QuotationDetailsAdapter;
import app.details.QuotationDetailsModel;

import errors.ConnectionError;
import errors.ServiceError;

public class QuotationDetailsActivity extends BaseActivity implements ProductPresenter.ProductView {

    private ProductPresenter presenter;
    private ImageView bannerView;
    private TextView titleView;
    private TextView descriptionView;
    private RecyclerView recyclerView;
    private QuotationDetailsAdapter adapter;
    private CustomTextViewBold toolbarTitle;


    /**
     * Stores only the enum constant's name() under "InsuranceKey", so the reader must map it back
     * through the same enum; a null insurance throws NullPointerException here.
     */
    public static Intent newIntent(Context packageContext, QuoteBean.Insurance insurance) {
        Intent intent = new Intent(packageContext, QuotationDetailsActivity.class);
        intent.putExtra("InsuranceKey", insurance.name());
        return intent;
    }


    @Override
    public EventSubscriber createPresenter() {
        // Returns whatever the field holds at call time, which is null until onCreate reaches the
        // line that builds the presenter.
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            setBackIcon();
        }


        // Views are bound before the adapter attaches to recyclerView and before the presenter
        // starts, so the fields that showProduct writes into are already set if the presenter
        // calls back during onStart.
        bindViews();


        adapter = new QuotationDetailsAdapter(this);
        adapter.attachTo(recyclerView);


        // The extras bundle written by newIntent reaches the presenter unchanged, including the
        // "InsuranceKey" string.
        presenter = new ProductPresenter(this, getIntent().getExtras());
        presenter.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate reports android.R.id.home; finishing pops back to
            // whatever screen launched this one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void bindViews() {
        bannerView = findViewById(R.id.ivBanner);
        recyclerView = findViewById(R.id.rv);
        titleView = findViewById(R.id.tvTitle);
        descriptionView = findViewById(R.id.tvDescription);

        // The listener reads the presenter field when clicked, not when registered, so it sees the
        // presenter that onCreate assigns after bindViews returns.
        findViewById(R.id.btQuotation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openQuotation();
            }
        });
    }

    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    @Override
    public void showMessage(int message) {

    }

    /**
     * Only ConnectionError and ServiceError produce a toast and finish; any other ErrorEvent
     * subtype returns early with the loader hidden and the screen left open.
     */
    @Override
    public void onRegistrationError(ErrorEvent failure) {
        hideLoading2();
        int message;
        if (failure instanceof ConnectionError) {
            message = R.string.ServiceConnectionError;
        } else {
            if (!(failure instanceof ServiceError)) {
                return;
            }
            message = R.string.ServiceError;
        }
        showToast(getString(message));
        finish();
    }

    @Override
    public void showProduct(QuotationDetailsModel quotationDetailsModel) {
        titleView.setText(quotationDetailsModel.getTitle());
        descriptionView.setText(quotationDetailsModel.getDescription());
        adapter.setItems(quotationDetailsModel.getItems());
        bannerView.setImageResource(quotationDetailsModel.getBannerResId());
        toolbarTitle.setText(quotationDetailsModel.getToolbarTitle());

    }

    @Override
    public Context getContext() {
        return this;
    }
}
