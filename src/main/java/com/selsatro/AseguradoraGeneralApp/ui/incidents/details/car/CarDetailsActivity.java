/*
 * Shows one car incident: a header with name, subtitle and icon, and two fragment tabs for
 * incident data and status. onCreate shows progress, creates CarDetailsPresenter from the Intent
 * extras and asks it to load the incident named by the "car" extra. The presenter answers through
 * showIncident, showError or onServiceError. showIncident stores the full details, which
 * getIncident exposes, then posts a ValueHolder on the default EventBus. A successful result for
 * request code 5000 triggers the same load again.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.ValueHolder;
import app.util2.ImageLoader;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.CarIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.tabs.TabLayout;

import incidents.CarDetailsPresenter;

import adapters.TabsPagerAdapter;

import ui.incidents.car.CarIncidentDataFragment;
import ui.incidents.car.CarStatesFragment;

import app.events.ErrorEvent;

import org.greenrobot.eventbus.EventBus;

public class CarDetailsActivity extends BaseActivity implements CarDetailsPresenter.CarDetailsView {

    private TabsPagerAdapter tabsAdapter;
    private ViewPager pager;

    private ImageView iconImage;
    private CustomTextViewBold nameText;
    private CustomTextView sinisterText;

    private CarIncidentBean incident = null;

    private TabLayout tabLayout;
    private CarDetailsPresenter presenter;
    private CustomTextViewBold toolbarTitle;
    private FullIncidentBean incidentDetails;

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object theEvent, Object value) {

    }

    @Override
    public void onLoadingChanged(int itemLoadingList) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);

        // Progress is shown before the presenter starts, so the screen stays covered until a
        // callback hides it.
        showProgress2();
        bindViews();

        presenter = new CarDetailsPresenter(this, getIntent().getExtras());
        presenter.start();

        // A missing "car" extra, or one of another type, throws here. The progress is then hidden
        // and a dialog shows the exception text, finishing the activity when its button is
        // pressed.
        try {
            incident = (CarIncidentBean) getIntent().getExtras().getSerializable("car");
            presenter.loadIncidentDetails(incident.getNumber());
        } catch(Exception e) {
            hideLoading2();
            e.printStackTrace();
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Siniestros");
            // The toolbar title and back icon are set only when an action bar exists after
            // setSupportActionBar.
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void bindViews() {
        iconImage = findViewById(R.id.ivIcon);
        nameText = findViewById(R.id.tvName);
        sinisterText = findViewById(R.id.tvSinister);
    }

    /**
     * The tab count comes from the pager adapter, which holds two fragments, so the loops below
     * run for indexes 0 and 1.
     */
    private void setupTabs() {

        tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.container);
        setupPagerAdapter(pager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        // give every tab a custom label view with the book font
        int counter = 0;
        // Each tab gets a custom_tab view with the book typeface; the font is loaded from assets
        // once per tab.
        while (counter < tabLayout.getTabCount()) {
            View v = LayoutInflater.from(CarDetailsActivity.this).inflate(R.layout.custom_tab, null);
            TextView tabLabel = (TextView) v;
            Typeface font = Typeface.createFromAsset(getAssets(), "GothamHTF-Book.ttf");
            tabLabel.setTypeface(font);
            tabLayout.getTabAt(counter).setCustomView(v);
            ++counter;
        }

        // The labels come from here rather than from the adapter titles. Tab 0 reads "Datos del
        // siniestro" in black because it starts selected; every other tab reads "Estado" in gray.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = tab.getCustomView();
                CustomTextView textView = tabView.findViewById(R.id.tvTitle);
                textView.setTextColor(getResources().getColor(R.color.gray_tabs));
                textView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                String title = "Estado";
                if (i == 0) {
                    title = "Datos del siniestro";
                    textView.setTextColor(getResources().getColor(R.color.black));
                }

                textView.setText(title);
            }
        }
        // Label colors follow selection: the newly selected label turns black and the one left
        // turns gray. Reselecting a tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    CustomTextView tv = tab.getCustomView().findViewById(R.id.tvTitle);
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    CustomTextView tv = tab.getCustomView().findViewById(R.id.tvTitle);
                    tv.setTextColor(getResources().getColor(R.color.gray_tabs));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Fragment order fixes tab order: index 0 is the incident data and index 1 the status.
     */
    private void setupPagerAdapter(ViewPager container) {
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        CarIncidentDataFragment dataFragment = new CarIncidentDataFragment();
        pagerAdapter.addFragment(dataFragment, "Datos del siniestro");

        CarStatesFragment fragment = new CarStatesFragment();
        pagerAdapter.addFragment(fragment, "Estado");

        container.setAdapter(pagerAdapter);
    }

    /**
     * Returns null until showIncident has run.
     */
    public FullIncidentBean getIncident() {
        return incidentDetails;
    }

    @Override
    public void onServiceError(ErrorEvent error) {
        hideLoading2();

    }

    @Override
    public void showIncident(FullIncidentBean incidentBean) {
        hideLoading2();
        nameText.setText(incidentBean.getTitle());
        sinisterText.setText(incidentBean.getSubtitle());
        ImageLoader.loadImage(this, iconImage, incident.getImage());

        // The details are stored before the ValueHolder is posted, so anything reacting to the
        // event and calling getIncident sees the new bean.
        this.incidentDetails = incidentBean;

        ValueHolder holder = new ValueHolder();
        holder.setValue("Car incident");
        EventBus.getDefault().post(holder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled result, leaves the screen as it is.
        if(requestCode == 5000 && resultCode == RESULT_OK) {
            showProgress2();
            presenter.loadIncidentDetails(incident.getNumber());
        }
    }

    @Override
    public void showError(String title, String message) {
        hideLoading2();

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public Context getContext() {
        return null;
    }
}
