/*
 * Hosts the online-payment screen, with a toolbar, a side drawer managed by MainMenuPresenter and
 * two swipeable tabs for pending balance and payment history. onCreate creates and starts a
 * PolicyDetailsPresenter, then builds the drawer controller from the stored user profile, followed
 * by the tab pager. Tab titles use custom views whose text is gray when unselected and black when
 * selected, and the first tab starts black. The drawer controller is shared by back handling and
 * by showProgress, which passes a count to its badge.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPaymentsHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.menu.presenter.MainMenuPresenter;
import app.payment.PolicyDetailsPresenter;
import app.ui.payments.OPayHistoryFragment;
import app.ui.payments.PendingPaymentsFragment;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

public class OPayMainActivity extends BaseActivity implements PolicyDetailsPresenter.PolicyDetailsView {

    private Toolbar toolbar;
    private CustomTextViewBold titleText;
    private PolicyDetailsPresenter paymentPresenter;
    private MainMenuPresenter controller;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Both fragment fields are filled by the TabsPagerAdapter constructor, not by onCreate
     * directly.
     */
    private PendingPaymentsFragment pendingFragment;
    private OPayHistoryFragment historyFragment;
    /**
     * While false, onCreate builds the pager and tabs; otherwise it only reselects the tab at
     * selectedTab.
     */
    private boolean tabsInitialized = false;
    private int selectedTab = 0;

    @Override
    public void hideLoading() {
        // Delegates to the base activity's hideLoading2.
        hideLoading2();
    }

    @Override
    public void showPolicyError(String message, String s1) {

    }

    @Override
    public void showHistory(OPayPaymentsHistoryBean historyBean) {

    }

    @Override
    public void showPendingPayments(OPayPendingPaymentsBean pendingPaymentsBean) {

    }

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onRegistrationError(ErrorEvent serviceError) {

    }

    @Override
    public void showInfo(String titulo, String contenido) {

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and it leaves the screen only when the drawer is
        // already closed.
        if( controller.getDrawer().isDrawerOpen() ){
            controller.getDrawer().closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button acts, by closing this screen; every item is reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator each time the screen returns to the foreground.
        hideLoading2();
    }

    @Override
    public void showProgress(int i) {
        // The given count is passed to the drawer controller, which shows it as a badge number.
        controller.setBadgeCount(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opay_main);

        // Presenter creation
        paymentPresenter = new PolicyDetailsPresenter( this );
        // The presenter is initialized and asked to refresh notifications before the toolbar and
        // tabs are set up.
        paymentPresenter.initialize();
        paymentPresenter.refreshNotifications();

        toolbar = findViewById( R.id.toolbar );
        titleText = findViewById( R.id.tvToolbarTitle );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleText.setText("Pago en l\u00ednea");

        if(!tabsInitialized){
            viewPager = findViewById(R.id.viewpager);

            // The drawer controller is built from the user profile kept in AppPreferences and set
            // up before the pager is configured.
            UserBean role = AppPreferences.getInstance().getUserProfile();
            controller = new MainMenuPresenter(this, role);
            controller.setup();

            // Clearing the adapter first drops any earlier pager content before the new two-page
            // adapter is attached.
            viewPager.setAdapter(null);
            TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, so the loops below see two
            // tabs.
            tabLayout.setupWithViewPager(viewPager);

            // Replaces each tab's default look with the adapter's custom title view; this must
            // come before the color loop, which reads those custom views.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab=tabLayout.getTabAt(i);
                tab.setCustomView(adapter.getTabView(i));
            }

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if(tab != null){
                    CustomTextView tvTitle = tab.getCustomView().findViewById(R.id.tvTitle);
                    tvTitle.setTextColor(getResources().getColor(R.color.gray_tabs));
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the title sizes to its text in
                    // both directions.
                    tvTitle.getLayoutParams().width = -2;
                    tvTitle.getLayoutParams().height = -2;
                    // The first tab is the one selected at start, so its title begins black while
                    // the others stay gray.
                    if(i==0){
                        tvTitle.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }

            // Keeps title colors in step with selection: the tab that loses selection turns gray
            // and the newly selected one turns black, while reselecting changes nothing.
            tabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    if(tab != null && tab.getCustomView() != null){
                        CustomTextView textView = tab.getCustomView().findViewById(R.id.tvTitle);
                        textView.setTextColor(getResources().getColor(R.color.gray_tabs));
                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    if(tab != null && tab.getCustomView() != null){
                        CustomTextView textView = tab.getCustomView().findViewById(R.id.tvTitle);
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            } );


        }else {
            // Reselects the remembered tab instead of rebuilding the pager.
            tabLayout.getTabAt(selectedTab).select();
        }
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }

    /**
     * Fixed two-page adapter with pending balance at position 0 and history at position 1.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        /**
         * Creating the fragments here also stores them in the activity's fields, so the activity
         * holds the same instances the pager shows.
         */
        public TabsPagerAdapter(FragmentManager fm) {
            super (fm);
            pendingFragment = PendingPaymentsFragment.newInstance();
            historyFragment = OPayHistoryFragment.newInstance();
            fragments.add( pendingFragment );
            fragments.add( historyFragment );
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
         * Builds a tab's custom title view from the customtab_opay_main layout; any position other
         * than 0 or 1 gets null.
         */
        public View getTabView(int position) {
            if(position == 0){
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.customtab_opay_main, null,false);
                CustomTextView tab_title =  v.findViewById(R.id.tvTitle);
                tab_title.setText("Saldo pendiente");
                return v;
            }
            else if(position == 1){
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.customtab_opay_main, null,false);
                CustomTextView tab_title =  v.findViewById(R.id.tvTitle);
                tab_title.setText("Historial");
                return v;
            }
            return null;
        }
    }
}
