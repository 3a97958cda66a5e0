/*
 * Shows the user's insurance claims in three tabs of a ViewPager, each with a custom title and a
 * count badge. The presenter is created in onCreate and asked for data on every resume, and it
 * answers through showIncidents or showDialog. Either path ends in showTabs, which rebuilds the
 * pager adapter, styles the tabs and swaps the wait layout for the pager. After onIncidentSaved
 * sets contentLoaded, later results only reselect the remembered tab instead of rebuilding. A
 * floating call button either opens the emergency service request or dials the emergency number,
 * depending on the session.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.incidents4.IncidentsPresenter;

import app.common.BaseActivity;
import app.base.EventSubscriber;
import base.IncidentItem;
import app.events.ErrorEvent;
import app.util2.AppPreferences;
import app.menu.presenter.MainMenuPresenter;
import app.incidents2.IncidentsTabFragment;
import app.incidents3.VariousIncidentsFragment;
import incidents.IncidentsFragment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.CarIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.IncidentsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.MedicalIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.VariousIncidentsBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyIncidentsActivity extends BaseActivity implements IncidentsPresenter.IncidentsView {
    private IncidentsPresenter presenter;

    private Toolbar toolbar;
    private FloatingActionButton callButton;
    private LinearLayout waitLayout, retryLayout;
    private ViewPager viewPager;

    private CustomButton retryButton;
    private TabLayout tabLayout;
    private CustomTextViewBold titleView;

    /**
     * Wait state shown from onCreate until the first result arrives; it hides both the retry
     * layout and the pager.
     */
    private void showWaitLayout() {
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Final step of showTabs; swaps the wait layout for the pager.
     */
    private void showViewPager() {
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the whole pager from one container. The tab styling below assumes the pager is on
     * page 0 right after the new adapter is set.
     */
    private void showTabs(IncidentsContainer incidents) {
        // Detaching the old adapter first lets the ViewPager drop its pages before the new adapter
        // is attached.
        viewPager.setAdapter(null);
        // Each new adapter takes the next pagerGeneration, so its item ids do not collide with
        // those of any earlier adapter.
        IncidentsPagerAdapter pagerAdapter = new IncidentsPagerAdapter(getSupportFragmentManager(), incidents);

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, so the loops below run over the three pages.
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each default tab with the inflated title-and-badge view. The second loop relies
        // on these custom views being set.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = pagerAdapter.createTabView(i);
            tabLayout.getTabAt(i).setCustomView(customView);
        }

        // Every tab starts gray, and tab 0 is drawn as active because it is the page shown after a
        // fresh adapter. From then on the listener below keeps the colors in step.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab currentTab = tabLayout.getTabAt(i);
            if (currentTab != null) {

                View customView = currentTab.getCustomView();

                CustomTextView title = customView.findViewById(R.id.tvTitle);
                CustomTextView badge = customView.findViewById(R.id.tvBadge);

                title.setTextColor(getResources().getColor(R.color.gray_tabs));
                title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (i == 0) {
                    title.setTextColor(getResources().getColor(R.color.black));
                    badge.setBackgroundResource(R.drawable.custom_badge_tab_active);
                }
            }

        }
        // Keeps selectedTab equal to the last chosen position, so showIncidents can return to it
        // later. The listener also swaps the title color and the badge background between the
        // active and inactive styles.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    selectedTab = tab.getPosition();
                    View tabView = tab.getCustomView();
                    CustomTextView title = tabView.findViewById(R.id.tvTitle);
                    CustomTextView badge = tabView.findViewById(R.id.tvBadge);
                    title.setTextColor(getResources().getColor(R.color.black));
                    badge.setBackgroundResource(R.drawable.custom_badge_tab_active);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    View tabView = tab.getCustomView();
                    CustomTextView title = tabView.findViewById(R.id.tvTitle);
                    CustomTextView badge = tabView.findViewById(R.id.tvBadge);
                    title.setTextColor(getResources().getColor(R.color.gray_tabs));
                    badge.setBackgroundResource(R.drawable.custom_badge_tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        showViewPager();

        // Applied only after the pager is visible; -1 means no known "tab" extra was given, so the
        // pager stays on page 0.
        int initTab = getInitialTabIndex();
        if (initTab >= 0) viewPager.setCurrentItem(initTab);
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    private boolean contentLoaded = false;
    private int selectedTab = 0;
    private int pagerGeneration = 0;

    @Override
    public void showIncidents(IncidentsContainer incidents) {

        // The first result builds the tabs. Once onIncidentSaved has set contentLoaded, the
        // existing tabs are kept and only the remembered tab is selected again.
        if (!contentLoaded) this.showTabs(incidents);
        else {
            tabLayout.getTabAt(selectedTab).select();
        }
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }

    @Override
    public void showErrorCode(int code) {
        navMenu.setBadgeCount(code);
    }

    @Override
    public void showDialog(String message, String code) {
        // When the presenter reports a message, loading is hidden and the tabs are still built
        // from an empty container, so the screen leaves the wait state.
        hideLoading2();
        showTabs(new IncidentsContainer());
    }

    @Override
    public Context getContext() {
        return this;
    }

    private MainMenuPresenter navMenu;

    @Override
    public void onBackPressed() {
        // A back press first closes the navigation drawer if it is open, and only otherwise leaves
        // the activity.
        if (navMenu.getDrawer().isDrawerOpen()) navMenu.getDrawer().closeDrawer();
        else super.onBackPressed();
    }

    private String initialTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_my_incidents);


        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleView.setText("Siniestros");

        waitLayout = findViewById(R.id.lyWait);
        retryLayout = findViewById(R.id.lyRetry);
        retryButton = findViewById(R.id.btRetry);

        viewPager = findViewById(R.id.viewpager);

        callButton = findViewById(R.id.btCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an active session, the button opens the in-app emergency request screen.
                // Without one, it opens the dialer prefilled with the emergency number, and
                // nothing happens if no app can handle ACTION_DIAL.
                if (AppPreferences.getInstance().hasActiveSession()) {
                    Intent intent = new Intent(MyIncidentsActivity.this, EmergencyServiceRequestActivity.class);
                    startActivity(intent);
                } else {
                    String call_number = (MyIncidentsActivity.this.getString(R.string.emergency_call_number));
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", call_number, null));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        // The presenter receives the launch extras and is started before any data request;
        // onResume then triggers the loads.
        presenter = new IncidentsPresenter(this, getIntent().getExtras());
        presenter.onStart();

        navMenu = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile());
        navMenu.setup();

        // The pager stays hidden until showTabs runs.
        showWaitLayout();

        // Stored here and read only when showTabs calls getInitialTabIndex.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tab")) initialTab = getIntent().getExtras().getString("tab");
    }

    /**
     * Case-insensitive match of the "tab" extra: "car" gives 0, "medical" gives 1, "various" gives
     * 2, and anything else or no extra gives -1.
     */
    public int getInitialTabIndex() {
        int out = -1;
        if (initialTab != null) {
            if (initialTab.equalsIgnoreCase("car")) out = 0;
            else if (initialTab.equalsIgnoreCase("medical")) out = 1;
            else if (initialTab.equalsIgnoreCase("various")) out = 2;
        }
        return out;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_electronic_cards, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the drawer header in case the profile changed while away.
        if (navMenu instanceof MainMenuPresenter)
            navMenu.bindHeader(AppPreferences.getInstance().getUserProfile());
        // Runs on every resume, including the first one after onCreate, so returning to the screen
        // asks the presenter again.
        presenter.loadIncidents();
        presenter.search(null);
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        hideLoading2();
    }

    /**
     * Marks the content as loaded so the next showIncidents reselects a tab instead of rebuilding.
     * The bean type decides both the detail screen and the tab index: car 0, medical 1, various 2.
     * Any other type leaves selectedTab unchanged.
     */
    public void onIncidentSaved(IncidentItem incident) {
        this.contentLoaded = true;
        if (incident instanceof CarIncidentBean) {
            presenter.showCarDetails((CarIncidentBean) incident);
            selectedTab = 0;
        } else if (incident instanceof MedicalIncidentBean) {
            presenter.showMedicalDetails((MedicalIncidentBean) incident);
            selectedTab = 1;
        } else if (incident instanceof VariousIncidentsBean) {
            presenter.showVariousDetails((VariousIncidentsBean) incident);
            selectedTab = 2;
        }
    }

    /**
     * Holds three fragments built from the same container and supplies matching custom tab views.
     */
    class IncidentsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        private final IncidentsContainer container;

        /**
         * Generation times three. For example, the first adapter gives ids 0, 1, 2 and the second
         * gives 3, 4, 5, so cached fragments from an earlier adapter are not reused.
         */
        private final long idOffset;

        public IncidentsPagerAdapter(FragmentManager fm, IncidentsContainer incidents) {
            super(fm);
            this.fragments = new ArrayList<>();
            this.container = incidents;
            // Post-increment: this adapter uses the current generation, and the next adapter gets
            // the following one.
            this.idOffset = (long) (pagerGeneration++) * 3L;

            IncidentsTabFragment tabFragment = IncidentsTabFragment.newInstance(incidents);
            IncidentsFragment carFragment = IncidentsFragment.newInstance(incidents);
            VariousIncidentsFragment variousIncidentsFragment = VariousIncidentsFragment.newInstance(incidents);

            fragments.add(tabFragment);
            fragments.add(carFragment);
            fragments.add(variousIncidentsFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter uses this id to find existing fragments, so the offset forces new
         * fragments per adapter.
         */
        @Override
        public long getItemId(int position) {
            return idOffset + position;
        }

        /**
         * Positions 0, 1 and 2 get the labels "Autos", "Gastos médicos" and "Diversos", with
         * badges showing the car, medical and various counts from the container. Any other
         * position returns null.
         */
        public View createTabView(final int position) {
            View v = null;
            TextView title, badge;
            if (position == 0) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.customtab_incidents, null, false);
                title = v.findViewById(R.id.tvTitle);
                badge = v.findViewById(R.id.tvBadge);
                title.setText("Autos");
                badge.setText(String.valueOf(container.getCarIncidentsCount()));
            } else if (position == 1) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.customtab_incidents, null, false);
                title = v.findViewById(R.id.tvTitle);
                badge = v.findViewById(R.id.tvBadge);
                title.setText("Gastos médicos");
                badge.setText(String.valueOf(container.getMedicalIncidentsCount()));
            } else if (position == 2) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.customtab_incidents, null, false);
                title = v.findViewById(R.id.tvTitle);
                badge = v.findViewById(R.id.tvBadge);
                title.setText("Diversos");
                badge.setText(String.valueOf(container.getVariousIncidentsCount()));
            }
            return v;
        }

    }
}
