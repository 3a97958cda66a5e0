/*
 * Lists electronic cards supplied by a CardsPresenter in a RecyclerView and switches among a
 * waiting panel, a retry panel and a content panel. onCreate builds the presenter from the launch
 * intent's extras and starts it. The presenter answers through the CardsView callbacks: showCards
 * fills the adapter, while showError and showServiceError show the retry panel. Card taps flow
 * back to the presenter through onItemClick. A MainMenuPresenter built from the stored user
 * profile handles the header and badge count. Each resume and each retry tap asks the presenter to
 * refresh and reload.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import adapters.CardsAdapter;
import app.common.BaseActivity;
import cards.CardsPresenter;
import errors.ServiceError;
import adapters.AdapterListener;
import app.menu.presenter.MainMenuPresenter;
import errors.ConnectionError;
import app.base.EventSubscriber;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

/**
 * Acts as the presenter's view through CardsView and as the adapter's click listener through
 * AdapterListener.
 */
public class MyElectronicCardsActivity extends BaseActivity implements CardsPresenter.CardsView, AdapterListener {

    private Toolbar toolbar;
    private CustomTextViewBold toolbarTitle;
    private FloatingActionButton callButton;

    /**
     * Despite its name, this MainMenuPresenter does not load cards; it only receives the badge
     * count and rebinds the header from the user profile.
     */
    private MainMenuPresenter cardsLoader;
    private RecyclerView cardsList;
    private CardsAdapter cardsAdapter;

    /**
     * Panels of the screen; each show helper below leaves exactly one of them visible.
     */
    private LinearLayout waitLayout;
    private LinearLayout retryLayout;
    private LinearLayout contentLayout;
    private CustomButton retryButton;

    /**
     * Waiting state, entered at creation and on every retry tap until the presenter calls back
     * with cards or an error.
     */
    private void showLoading3() {
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showRetry() {
        contentLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
    }

    @Override
    public EventSubscriber createPresenter() {
        return cardsPresenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {
        // Only ElectronicCardBean items reach the presenter; taps on any other item type are
        // ignored.
        if (item instanceof ElectronicCardBean) {
            cardsPresenter.onCardSelected((ElectronicCardBean) item);
        }
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }

    @Override
    public void setBadgeCount(int count) {
        // Badge count is passed straight through to the MainMenuPresenter.
        cardsLoader.setBadgeCount(count);
    }

    @Override
    public void showCards(List<ElectronicCardBean> cards) {
        // Clears the base activity's loading state, binds the items, then reveals the content
        // panel, so the list is filled before it becomes visible.
        hideLoading2();
        cardsAdapter.setItems(cards);
        showContent();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(String title, String message) {
        hideLoading2();
        showRetry();

        // The presenter's message replaces the retry text; the title argument is not shown
        // anywhere.
        CustomTextView tvRetry = (CustomTextView) findViewById(R.id.tvRetry);
        tvRetry.setText(message);
    }

    @Override
    public void showServiceError(ErrorEvent serviceError) {
        hideLoading2();
        showRetry();

        // Only connection and server errors replace the retry text. Other ServiceError kinds leave
        // it unchanged.
        if (serviceError instanceof ConnectionError || serviceError instanceof ServiceError) {
            CustomTextView tvMessage = (CustomTextView) findViewById(R.id.tvRetry);
            tvMessage.setText(getString(R.string.ServiceConnectionError));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_electronic_cards);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The title is a fixed string here rather than a string resource.
        toolbarTitle.setText("Carné electrónico");

        waitLayout = (LinearLayout) findViewById(R.id.lyWait);
        retryLayout = (LinearLayout) findViewById(R.id.lyRetry);
        contentLayout = (LinearLayout) findViewById(R.id.lyContent);

        retryButton = (CustomButton) findViewById(R.id.btRetry);

        cardsList = (RecyclerView) findViewById(R.id.rvCards);
        callButton = (FloatingActionButton) findViewById(R.id.btCall);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With an active session, the button opens the emergency service request screen.
                // Without one, ACTION_DIAL opens the dialer with the emergency number from
                // resources filled in, and the user still has to place the call.
                if (AppPreferences.getInstance().hasActiveSession()) {
                    Intent intent = new Intent(MyElectronicCardsActivity.this, EmergencyServiceRequestActivity.class);
                    startActivity(intent);
                } else {

                    String emergencyCallNumber = getString(R.string.emergency_call_number);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", emergencyCallNumber, null));
                    try {
                        // If no app can handle dialing, the exception is swallowed and the tap
                        // does nothing.
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        // getExtras returns null when the intent carries no extras, so the presenter may receive
        // null.
        cardsPresenter = new CardsPresenter(this, getIntent().getExtras());
        cardsPresenter.start();

        AppPreferences preferences = AppPreferences.getInstance();
        // The profile is read once here; onResume reads it again for the header.
        cardsLoader = new MainMenuPresenter(this, preferences.getUserProfile());
        cardsLoader.setup();

        cardsAdapter = new CardsAdapter(this, this);
        cardsAdapter.attachTo(cardsList);
        showLoading3();

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same refresh-then-load pair as in onResume, preceded by the waiting panel so the
                // old error text is hidden during the reload.
                showLoading3();
                cardsPresenter.refresh();
                cardsPresenter.loadCards(null);
            }
        });

    }

    /**
     * Assigned in onCreate; createPresenter hands this same instance to the base activity.
     */
    private CardsPresenter cardsPresenter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_electronic_cards, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check is false only while cardsLoader is null, because the field is declared as
        // MainMenuPresenter.
        if (cardsLoader instanceof MainMenuPresenter) {

            // Reads the stored profile on every resume, so the header shows the profile stored at
            // that moment.
            cardsLoader.bindHeader(AppPreferences.getInstance().getUserProfile());
        }


        // onResume follows onCreate in the lifecycle, so this reload also runs on first display,
        // not only when returning to the screen.
        cardsPresenter.refresh();
        cardsPresenter.loadCards(null);
    }
}
