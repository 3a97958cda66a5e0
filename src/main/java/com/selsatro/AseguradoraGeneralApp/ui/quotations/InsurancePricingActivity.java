/*
 * Insurance quoting hub. Five category views open QuotationDetailsActivity with the matching
 * QuoteBean.Insurance value. A floating call button opens the emergency service request screen
 * when a session is active, and otherwise prefills the dialer with the emergency number from
 * resources. onCreate builds and starts a QuotePresenter from the intent extras. Its session check
 * picks either a MainMenuPresenter, which also triggers loadData, or a SignedOutDrawer, and stores
 * it in one of two fields. Back and home handling test both fields for null. A help overlay
 * pointing at the call button is shown once, with the shown flag kept in AppPreferences.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.details.QuotationDetailsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.drawer.SignedOutDrawer;
import help.HelpLauncher;
import app.menu.presenter.BaseToolbarPresenter;
import app.menu.presenter.MainMenuPresenter;
import app.util2.AppPreferences;
import quotation.QuotePresenter;

public class InsurancePricingActivity extends BaseActivity implements QuotePresenter.QuoteView {

    /**
     * Set only when the session is active, and null otherwise. showProgress uses it to set the
     * badge count.
     */
    private MainMenuPresenter presenter;
    /**
     * Set only when signed out, so after onCreate exactly one of this and presenter is non-null.
     */
    private BaseToolbarPresenter fallbackPresenter;
    private QuotePresenter quotePresenter;

    private Toolbar toolbar;
    private CustomTextViewBold toolbarTitle;
    private FloatingActionButton callButton;

    @Override
    public EventSubscriber createPresenter() {
        return quotePresenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onBusEvent(Object event, Object obj) {

    }

    @Override
    public void showProgress(int progress) {
        presenter.setBadgeCount(progress);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * One listener serves all category views. It maps the clicked view's id to an insurance
     * category, and an unmatched id leaves category null so nothing is started.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            QuoteBean.Insurance category = null;
            switch (view.getId()) {
                case R.id.safe_people:
                    category = QuoteBean.Insurance.safe_people;
                    break;
                case R.id.genauto:
                    category = QuoteBean.Insurance.genauto;
                    break;
                case R.id.living_place:
                    category = QuoteBean.Insurance.living_place;
                    break;
                case R.id.student_insurance:
                    category = QuoteBean.Insurance.student_insurance;
                    break;
                case R.id.personal_accidents:
                    category = QuoteBean.Insurance.personal_accidents;
                    break;
            }

            if (category != null) {
                Intent intent = QuotationDetailsActivity.newIntent(InsurancePricingActivity.this, category);
                startActivity(intent);
            }
        }
    };

    /**
     * Each of the five category views gets the shared listener. Their ids are exactly the ones the
     * listener's switch handles.
     */
    private void bindCategoryClicks() {
        findViewById(R.id.safe_people).setOnClickListener(categoryClickListener);
        findViewById(R.id.genauto).setOnClickListener(categoryClickListener);
        findViewById(R.id.living_place).setOnClickListener(categoryClickListener);
        findViewById(R.id.student_insurance).setOnClickListener(categoryClickListener);
        findViewById(R.id.personal_accidents).setOnClickListener(categoryClickListener);
    }

    /**
     * The "with_user_signedin" extra is added only when the flag is true. For a signed-out launch
     * the key is absent rather than set to false.
     */
    public static Intent newIntent(Context context, boolean withUserSignedIn) {
        Intent args = new Intent(context, InsurancePricingActivity.class);
        if (withUserSignedIn) {
            args.putExtra("with_user_signedin", true);
        }
        return args;
    }

    /**
     * Since onCreate sets only one of the two presenters, only one branch runs. It either closes
     * that presenter's open drawer or performs the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if(fallbackPresenter != null) {
            if (fallbackPresenter.getDrawer().isDrawerOpen()) {
                fallbackPresenter.getDrawer().closeDrawer();
            } else {
                super.onBackPressed();
            }
        }

        if(presenter != null) {
            if(presenter.getDrawer().isDrawerOpen()) {
                presenter.getDrawer().closeDrawer();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pricing);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, so up navigation and the toolbar title are set only
        // when it exists.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

            toolbarTitle.setText("Cotizar seguros");
        }
        
        callButton = findViewById(R.id.btCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is checked at click time through AppPreferences, not through
                // quotePresenter.
                if(AppPreferences.getInstance().hasActiveSession()) {
                    Intent i = new Intent(InsurancePricingActivity.this, EmergencyServiceRequestActivity.class);
                    startActivity(i);
                } else {
                    String phone = getString(R.string.emergency_call_number);
                    // ACTION_DIAL with a "tel" URI opens the dialer with the number filled in but
                    // does not place the call. If no app can handle it, the exception is swallowed
                    // and the click does nothing.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });
        
        bindCategoryClicks();
        
        // Created after the click bindings. Its isSessionActive answer decides the drawer type and
        // whether loadData runs with a null argument.
        quotePresenter = new QuotePresenter(this, getIntent().getExtras());
        quotePresenter.start();

        if(quotePresenter.isSessionActive()) {
            presenter = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile());
            quotePresenter.loadData(null);
        } else {
            fallbackPresenter = new SignedOutDrawer(this);
        }

        if(presenter != null) {
            presenter.setup();
        }

        if(fallbackPresenter != null) {
            fallbackPresenter.setup();
        }

        // The help overlay is shown only the first time.
        if (!AppPreferences.getInstance().isHelpQuotationsDisplayed()) {
            // The flag is saved before the overlay is shown, so later launches skip the overlay.
            AppPreferences.getInstance().setHelpQuotationsDisplayed(Boolean.TRUE);
            
            // The tutorial layout is anchored on the call button, and its click listener does
            // nothing.
            HelpLauncher.with(this)
                    .setLayout(R.layout.tuto_insurance_activity)
                    .setTarget(callButton)
                    .build()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
        }
    }

    /**
     * No menu is inflated, so the options menu stays empty. Returning true still lets the home up
     * button reach onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Home finishes the activity and closes whichever drawer was created. Every other item is
     * ignored but still reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            if(fallbackPresenter != null) {
                fallbackPresenter.getDrawer().closeDrawer();
            }
            if(presenter != null) {
                presenter.getDrawer().closeDrawer();
            }
        }
        return true;
    }
}
