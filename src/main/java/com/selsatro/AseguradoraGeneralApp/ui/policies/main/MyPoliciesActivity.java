/*
 * Shows the policies in a two-page ViewPager with tabs for active and expired policies, keeping
 * one of a wait panel, a retry panel or the pager on screen. onCreate wires the views, builds
 * MyPoliciesPresenter and the drawer's MainMenuPresenter, and starts in the wait state. The retry
 * button, a RESULT_OK return for request code 4000, and onResume when consumeFirstLoad returns
 * true all ask the presenter to reload. The presenter answers through the view callbacks:
 * showLitePolicies builds a fresh adapter and tab views, and the error callbacks show the retry
 * panel or a dialog. A floating call button either goes through the presenter or opens the phone
 * dialer, depending on whether AppPreferences reports an active session.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.main;

import android.app.Activity;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LitePoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import errors.ConnectionError;
import help.HelpLauncher;
import app.menu.presenter.MainMenuPresenter;
import app.policies.main.MyPoliciesPresenter;
import y3.ActivePoliciesFragment;
import y3.ExpiredPoliciesFragment;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MyPoliciesActivity extends BaseActivity implements MyPoliciesPresenter.MyPoliciesView{

    private Toolbar toolbar;
    private CustomTextViewBold titleView;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout waitLayout, retryLayout;
    private CustomButton retryButton;

    private FloatingActionButton callButton;

    private MyPoliciesPresenter policiesPresenter;
    private MainMenuPresenter menuController;

    private int currentTab = 0;

    /**
     * Counter shared by every adapter instance in the process. Each new PoliciesPagerAdapter takes
     * the current value and bumps it, so successive adapters get separate item id ranges.
     */
    private static long pagerGeneration = 0;

    /**
     * The three panel helpers each leave exactly one of the wait panel, the retry panel and the
     * pager visible; the tab strip is not touched.
     */
    private void showWaitState(){
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void showContent(){
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * The message view is looked up on every call rather than kept in a field, and the message is
     * shown as given.
     */
    private void showRetry(String message){
        retryLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        CustomTextView textView = (CustomTextView) this.findViewById(R.id.tvRetry);
        textView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_policies);

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        titleView = (CustomTextViewBold) this.findViewById(R.id.tvToolbarTitle);

        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleView.setText("Mis seguros");

        waitLayout = (LinearLayout) this.findViewById(R.id.lyWait);
        retryLayout = (LinearLayout) this.findViewById(R.id.lyRetry);
        retryButton = (CustomButton) this.findViewById(R.id.btRetry);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        callButton = (FloatingActionButton) this.findViewById(R.id.btCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an active session the presenter handles the emergency. Otherwise the user
                // gets the dialer with the emergency number from resources.
                if(AppPreferences.getInstance().hasActiveSession()) {
                    policiesPresenter.openEmergencyRequest();
                } else {
                    String phoneNumber = MyPoliciesActivity.this.getString(R.string.emergency_call_number);
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // places the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                    // If no app handles the dial intent, ActivityNotFoundException is swallowed
                    // and the tap does nothing.
                    try {
                        MyPoliciesActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        // Receives the launching intent's extras. It must exist before start() and before
        // onResume, which calls consumeFirstLoad and reloadPolicies on it.
        policiesPresenter = new MyPoliciesPresenter(this, this.getIntent().getExtras(), this);

        policiesPresenter.start();

        // Must exist before onBackPressed, onResume and setNotificationCount, which all call it.
        menuController = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile());
        menuController.setup();

        // The wait panel stays up until a presenter callback switches to the content or the retry
        // panel.
        showWaitState();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait state is shown before reloading so the retry panel does not stay
                // visible while the request runs.
                showWaitState();
                policiesPresenter.reloadPolicies();
            }
        });

        //Mostrar Tutorial
        boolean first = AppPreferences.getInstance().isFirstTime(this);
        // The flag is cleared right after show(), so the tutorial pointing at the call button
        // appears only while isFirstTime returns true.
        if(first) {
            HelpLauncher.with(this)
                    .setLayout(R.layout.tuto_insurance_activity)
                    .setKey("help_my_policies_activity")
                    .setTarget(callButton)
                    .build()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View nada) {}
                    })
                    .show();

            AppPreferences.getInstance().setFirstTime(this, false);
        }
    }

    /**
     * Non-static inner class, so it can use the activity's getContext and the static counter. It
     * holds two pages, active then expired, built from one container.
     */
    class PoliciesPagerAdapter extends FragmentPagerAdapter {

        private LitePoliciesContainer policiesContainer;

        private final List<Fragment> fragments = new ArrayList<>();

        /**
         * Post-increment gives the first adapter base 0, the second base 2 and the third base 4.
         * The value is doubled because each adapter has two pages.
         */
        private final long idBase = (pagerGeneration++) * 2;

        public PoliciesPagerAdapter(FragmentManager fm, LitePoliciesContainer _policiesContainer) {
            super(fm);

            policiesContainer = _policiesContainer;

            // Both fragments are created eagerly here, so getItem returns the same instances each
            // time instead of building pages on demand.
            ActivePoliciesFragment f1 = ActivePoliciesFragment.newInstance(_policiesContainer.getActivePolicies());
            ExpiredPoliciesFragment f2 = ExpiredPoliciesFragment.newInstance(_policiesContainer.getExpiredPolicies());

            fragments.add(f1);
            fragments.add(f2);


        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Example: with idBase 2, page 0 gets id 2 and page 1 gets id 3. FragmentPagerAdapter
            // builds each page fragment's tag from this id, so a new adapter's pages never match
            // fragments that an older adapter, with ids 0 and 1, left in the FragmentManager.
            return idBase + position;
        }

        /**
         * Position 0 gets the active title and count, and position 1 the expired title and count.
         * Both inflate the same title-and-badge layout. Any other position returns null.
         */
        public View createTabView(int i){
            View v = null;

            if(i == 0){
                //pólizas vigentes
                v = LayoutInflater.from(getContext()).inflate(R.layout.customtab_policies, null, false);
                CustomTextView title = (CustomTextView) v.findViewById(R.id.tvTitle);
                CustomTextView badge = (CustomTextView) v.findViewById(R.id.tvBadge);

                title.setText("Pólizas vigentes");
                // The badge shows the size of that group as text; for example, a count of 3 is
                // shown as "3".
                badge.setText(String.valueOf(policiesContainer.getActivePolicies().getCount()));

            } else if(i == 1){
                //pólizas vencidas
                v = LayoutInflater.from(getContext()).inflate(R.layout.customtab_policies, null, false);
                CustomTextView title = (CustomTextView) v.findViewById(R.id.tvTitle);
                CustomTextView badge = (CustomTextView) v.findViewById(R.id.tvBadge);

                title.setText("Pólizas vencidas");
                badge.setText(String.valueOf(policiesContainer.getExpiredPolicies().getCount()));
            }
            return v;
        }

    }

    @Override
    protected void onBusEvent(Object o, Object o2) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload runs only when the activity started with request code 4000 returns RESULT_OK.
        // Other results go only to the superclass.
        if(requestCode == 4000 && resultCode == Activity.RESULT_OK){
            showWaitState();

            policiesPresenter.reloadPolicies();
            policiesPresenter.loadNotifications(null);
        }
    }

    @Override
    public void onBackPressed() {

        // When the drawer is open, back is consumed by closing it. Otherwise the default
        // back handling runs.
        if (menuController.getDrawer().isDrawerOpen()) {
            menuController.getDrawer().closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the field is declared as MainMenuPresenter, this test fails only when it is
        // null. The header is rebound on each resume from the stored profile, so profile changes
        // show on return.
        if(menuController instanceof MainMenuPresenter) {
            ((MainMenuPresenter)menuController).bindHeader(AppPreferences.getInstance().getUserProfile());
        }

        // A reload runs only when consumeFirstLoad returns true. Otherwise the panel shown before
        // the pause stays.
        if(policiesPresenter.consumeFirstLoad()) {
            showWaitState();
            policiesPresenter.reloadPolicies();

            policiesPresenter.loadNotifications(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_policies, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.payments){

            policiesPresenter.openOnlinePayment();
        }

        return true;
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the presenter assigned in onCreate; before that assignment this is null.
        return policiesPresenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setNotificationCount(int count) {
        // Forwards the presenter's notification count to the drawer's badge.
        menuController.setBadgeCount(count);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        this.showProgress2();
    }

    @Override
    public void hideProgress() {
        this.hideLoading2();
    }

    @Override
    public void showLitePolicies(LitePoliciesContainer policiesContainer) {
        // When active is false the result is dropped, and whichever panel was showing stays.
        if (active) {

            // Setting null first detaches the previous adapter and its pages before the new
            // adapter, with its new id range, is attached.
            viewPager.setAdapter(null);
            final PoliciesPagerAdapter adapterViewPager = new PoliciesPagerAdapter(getSupportFragmentManager(), policiesContainer);
            viewPager.setAdapter(adapterViewPager);

            //TABS
            tabLayout = (TabLayout)findViewById(R.id.tabs);
            // setupWithViewPager rebuilds the tabs from the adapter, one per page, so the loops
            // below run over two tabs.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Custom views replace the default labels. The styling loop below reads the title
                // and badge from each of them.
                tabLayout.getTabAt(i).setCustomView(adapterViewPager.createTabView(i));
            }

            // Tab 0 is the first page shown, so it starts with the look onTabSelected applies. The other
            // tabs start with the look onTabUnselected applies.
            for(int i = 0; i < tabLayout.getTabCount(); i++){
                TabLayout.Tab t = tabLayout.getTabAt(i);
                if(t != null) {

                    View tabView = t.getCustomView();

                    CustomTextView titleView = (CustomTextView) tabView.findViewById(R.id.tvTitle);
                    CustomTextView badgeView = (CustomTextView) tabView.findViewById(R.id.tvBadge);

                    titleView.setTextColor(getResources().getColor(R.color.gray_tabs));
                    titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    titleView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (i == 0) {
                        titleView.setTextColor(getResources().getColor(R.color.black));
                        badgeView.setBackgroundResource(R.drawable.custom_badge_tab_active);
                    }
                }
            }

            // onTabUnselected applies a gray title and the plain badge; onTabSelected applies a black title and the
            // active badge. onTabReselected does nothing. The initial styling above must match these.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    if(tab != null && tab.getCustomView() != null) {
                        View tabView = tab.getCustomView();

                        CustomTextView titleView = (CustomTextView) tabView.findViewById(R.id.tvTitle);
                        CustomTextView badgeView = (CustomTextView) tabView.findViewById(R.id.tvBadge);

                        titleView.setTextColor(getResources().getColor(R.color.gray_tabs));
                        badgeView.setBackgroundResource(R.drawable.custom_badge_tab);
                    }

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if(tab != null && tab.getCustomView() != null) {
                        View tabView = tab.getCustomView();

                        CustomTextView titleView = (CustomTextView) tabView.findViewById(R.id.tvTitle);
                        CustomTextView badgeView = (CustomTextView) tabView.findViewById(R.id.tvBadge);

                        titleView.setTextColor(getResources().getColor(R.color.black));
                        badgeView.setBackgroundResource(R.drawable.custom_badge_tab_active);
                    }
                }
            });

            // The pager is shown only after the adapter, the tab views and the listener are in
            // place.
            showContent();
        }
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        this.hideLoading2();

        // Only a ConnectionError switches to the retry panel. Any other error hides the loader and
        // leaves the current panel, which may still be the wait panel.
        if(error instanceof ConnectionError) {
            showRetry(MyPoliciesActivity.this.getString(R.string.ServiceConnectionError));
        }

    }

    @Override
    public void showError(String line1, String line2) {
        this.hideLoading2();
        // line1 is not shown; line2 becomes the retry panel's message.
        showRetry(line2);
    }

    @Override
    public void showErrorMessage(String title, String message){
        this.hideLoading2();
        // Uses a dialog instead of the retry panel, so the visible panel does not change.
        showAndReturnMessageDialog(title, message, this);
    }
}
