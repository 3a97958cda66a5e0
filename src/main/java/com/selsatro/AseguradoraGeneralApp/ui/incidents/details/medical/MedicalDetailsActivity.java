/*
 * Shows one medical claim by reading a MedicalIncidentBean from the intent extras under "medical"
 * and asking CarDetailsPresenter to load the full incident by that bean's number, with progress
 * shown until the presenter answers through the CarDetailsView callbacks. showIncident fills the
 * header, stores the loaded FullIncidentBean for getIncident and posts a ValueHolder on the
 * default EventBus. A two-page ViewPager holds the claim data and state tabs, whose titles turn
 * black when selected and gray otherwise. Load errors close the screen after a toast or a dialog.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.MedicalIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.tabs.TabLayout;

import incidents.CarDetailsPresenter;

import adapters.TabsPagerAdapter;

import medical.MedicalDataFragment;
import medical.MedicalStatesFragment;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.ValueHolder;
import app.util2.ImageLoader;

import app.events.ErrorEvent;

import org.greenrobot.eventbus.EventBus;

public class MedicalDetailsActivity extends BaseActivity implements CarDetailsPresenter.CarDetailsView {

    private ImageView iconView;
    private CustomTextViewBold nameView;
    private CustomTextView claimView;
    private CarDetailsPresenter presenter;
    /**
     * Set only by showIncident, so getIncident returns null until the presenter has delivered the
     * incident.
     */
    private FullIncidentBean incident;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    /**
     * Summary bean from the intent; the header image comes from it rather than from the loaded
     * incident.
     */
    private MedicalIncidentBean medicalIncident = null;
    private CustomTextViewBold toolbarTitleView;

    /**
     * onCreate calls this before the load request, so showIncident has views to write into.
     */
    private void findViews() {
        iconView = findViewById(R.id.ivIcon);
        nameView = findViewById(R.id.tvName);
        claimView = findViewById(R.id.tvClaim);
    }

    private void setupTabs() {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        // setupViewPager must attach the adapter before setupWithViewPager, because the TabLayout
        // builds one tab per adapter page, two here.
        viewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        /* Creating custom view for tab and set custom font */
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets an inflated custom_tab view with a font from the assets; the next loop
            // relies on this, since it reads tvTitle through getCustomView().
            TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            Typeface font = Typeface.createFromAsset(getAssets(), "GothamHTF-Book.ttf");
            tabOne.setTypeface(font);
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }

        /* Customized Tabs */
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                CustomTextView customTextView = tab.getCustomView().findViewById(R.id.tvTitle);
                customTextView.setTextColor(getResources().getColor(R.color.gray_tabs));
                customTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                customTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Tab 0 is the page shown first, so it starts black and the other gray; later the
                // listener does the recoloring. Labels are set by hand because the custom view
                // replaces the text taken from the adapter.
                if (i == 0) {
                    customTextView.setTextColor(getResources().getColor(R.color.black));
                    customTextView.setText("Datos del reclamo");
                }else{
                    customTextView.setText("Estado");
                }

            }
        }

        /* Handling custom TabLayout selection events */
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab != null && tab.getCustomView() != null) {
                    CustomTextView customTextView = tab.getCustomView().findViewById(R.id.tvTitle);
                    customTextView.setTextColor(getResources().getColor(R.color.gray_tabs));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab != null && tab.getCustomView() != null) {
                    CustomTextView customTextView = tab.getCustomView().findViewById(R.id.tvTitle);
                    customTextView.setTextColor(getResources().getColor(R.color.black));

                }
            }
        });

    }

    /**
     * Pages are added in order, so index 0 is MedicalDataFragment and index 1
     * MedicalStatesFragment, matching the titles set in setupTabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new MedicalDataFragment(), "Datos del reclamo");
        adapter.addFragment(new MedicalStatesFragment(), "Estado");
        viewPager.setAdapter(adapter);
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void showIncident(FullIncidentBean incidentBean) {
        hideLoading2();
        nameView.setText(incidentBean.getTitle());
        claimView.setText(incidentBean.getSubtitle());
        // medicalIncident is already set here because onCreate assigns it before calling
        // loadIncidentDetails.
        ImageLoader.loadImage(this, this.iconView, medicalIncident.getImage());
        this.incident = incidentBean;
        ValueHolder valueHolder = new ValueHolder();
        // The string names the incident kind for whatever subscribes to ValueHolder posts on the
        // default bus.
        valueHolder.setValue("Medical incident");
        EventBus.getDefault().post(valueHolder);

    }
    public FullIncidentBean getIncident() {
        return incident;
    }

    @Override
    public void onServiceError(ErrorEvent serviceError) {
        hideLoading2();
    }

    @Override
    public void onLoadingChanged(int cause) {

    }

    @Override
    public void showError(String code, String message) {
        // Unlike onServiceError, which only clears progress, this also closes the screen.
        hideLoading2();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_details);
        // Progress stays up until showIncident, showError, onServiceError or the catch block below
        // hides it.
        showProgress2();
        this.findViews();
        this.presenter = new CarDetailsPresenter(this, getIntent().getExtras());

        presenter.start();
        // Missing extras, a value of another type under "medical" or a null bean throw here; the
        // catch hides progress and shows the exception text in a dialog whose OK button closes the
        // screen.
        try {
            this.medicalIncident = (MedicalIncidentBean) getIntent().getExtras().getSerializable("medical");

            this.presenter.loadIncidentDetails(medicalIncident.getNumber());
        } catch (Exception e) {
            hideLoading2();
            e.printStackTrace();
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        // Toolbar and tabs are built after the try block, so they appear even when loading failed.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitleView.setText("Reclamo");
            setBackIcon();
        }
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The up arrow closes the screen; every item returns true, so none is passed on.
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
