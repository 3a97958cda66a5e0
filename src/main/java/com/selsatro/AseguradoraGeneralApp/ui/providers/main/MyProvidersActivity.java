/*
 * Shows the provider network screen as two swipeable tabs, a map fragment and a list fragment,
 * under a toolbar with a navigation drawer. onCreate builds a ProvidersPresenter from the intent
 * extras and starts it. It then asks that presenter whether a session is active and picks the
 * drawer presenter from the answer: a MainMenuPresenter that also triggers loadStates, or a
 * SignedOutDrawer. Most presenter view callbacks are empty here. showProgress only feeds the
 * drawer badge, and a registration error only clears loading. Tab titles are custom views whose
 * colour is toggled between black and gray as the selected tab changes.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.drawer.SignedOutDrawer;
import app.events.ErrorEvent;
import providers.ui.ProvidersListFragment;
import fragments.ProvidersMapFragment;
import app.menu.presenter.BaseToolbarPresenter;
import app.menu.presenter.MainMenuPresenter;
import app.util2.AppPreferences;
import app.providers.ProvidersPresenter;

public class MyProvidersActivity extends BaseActivity implements ProvidersPresenter.ProvidersView {

    /**
     * Drawer and toolbar presenter chosen in onCreate by session state. Back handling,
     * showProgress and onResume all go through it, and the last two act only when it is a
     * MainMenuPresenter.
     */
    private BaseToolbarPresenter contentPresenter;

    /**
     * Built in onCreate from the intent extras and also returned by createPresenter. It answers
     * isSessionActive and serves the loadStates requests.
     */
    private ProvidersPresenter providersPresenter;

    private Toolbar toolbar;
    private CustomTextViewBold toolbarTitle;
    private TabLayout tabLayout;
    private LinearLayout waitLayout;
    private LinearLayout retryLayout;
    private CustomButton retryButton;
    private ViewPager viewPager;

    /**
     * When false, onCreate builds the adapter and tabs. When true, it only reselects the tab at
     * selectedTab.
     */
    private boolean tabsInitialized = false;
    private int selectedTab = 0;


    @Override
    public EventSubscriber createPresenter() {
        return providersPresenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onBusEvent(Object event, Object obj) {

    }

    /**
     * Wait state: only the progress layout is visible, and both the retry layout and the pager are
     * hidden.
     */
    private void showWaitState() {
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void showContentState() {
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * The progress value is used as the drawer menu's badge count. It is ignored unless the
     * content presenter is a MainMenuPresenter.
     */
    @Override
    public void showProgress(int progress) {
        if(contentPresenter instanceof MainMenuPresenter) {
            ((MainMenuPresenter) contentPresenter).setBadgeCount(progress);
        }
    }

    @Override
    public void showDialog(String title, String message) {

    }

    /**
     * A registration error only clears the loading indicator through the inherited hideLoading2.
     * It does not switch this screen to the retry layout.
     */
    @Override
    public void onRegistrationError(ErrorEvent instructionsError) {
        hideLoading2();
    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    public void showAlert(String title, String message) {

    }

    @Override
    public void showError(String title, String message) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCategories(List<ProviderCategoryBean> categories) {

    }

    @Override
    public void showPolicies(List<ProviderBean.Policy> list) {

    }

    @Override
    public void showProviders(List<ProviderBean> data) {

    }

    @Override
    public void showFilteredProviders(List<ProviderBean> filteredData) {

    }

    /**
     * Back first closes an open drawer. The default back behaviour runs only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (contentPresenter.getDrawer().isDrawerOpen()) {
            contentPresenter.getDrawer().closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_providers);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // used to enable up navigation.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarTitle.setText("Red de proveedores");

        waitLayout = findViewById(R.id.lyWait);
        retryLayout = findViewById(R.id.lyRetry);
        retryButton = findViewById(R.id.btRetry);
        viewPager = findViewById(R.id.viewpager);

        // The presenter is created and started before the session check, because isSessionActive
        // is asked of it.
        providersPresenter = new ProvidersPresenter(this, getIntent().getExtras());
        providersPresenter.start();

        // Signed in, the full menu is built from the stored user profile and states are requested
        // with a null argument. Signed out, no data is requested.
        if(providersPresenter.isSessionActive()) {
            contentPresenter = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile());
            providersPresenter.loadStates(null);
        } else {
            contentPresenter = new SignedOutDrawer(this);
        }
        contentPresenter.setup();

        // The screen starts in the wait state. The retry button returns to it and requests states
        // again only when a session is active, so a signed-out user stays on the wait layout.
        showWaitState();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitState();
                if (providersPresenter.isSessionActive()) {
                    providersPresenter.loadStates(null);
                }
            }
        });

        if(!tabsInitialized) {
            viewPager = findViewById(R.id.viewpager);
            // Any previously attached adapter is cleared before the new one is set.
            viewPager.setAdapter(null);

            // Both tab fragments receive the same empty ProviderBean.
            ProvidersPagerAdapter adapter = new ProvidersPagerAdapter(getSupportFragmentManager(), new ProviderBean());
            viewPager.setAdapter(adapter);

            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, so two tabs at positions 0 and
            // 1. These are the positions getTabView handles.
            tabLayout.setupWithViewPager(viewPager);

            // Custom title views must be installed here before the next loop, which looks up
            // tvTitle inside each tab's custom view.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(adapter.getTabView(i));
            }

            // Initial colours: every title is gray except position 0, which is black because the
            // pager opens on its first page.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    CustomTextView vTabTitle = tab.getCustomView().findViewById(R.id.tvTitle);
                    vTabTitle.setTextColor(getResources().getColor(R.color.gray_tabs));
                    vTabTitle.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    vTabTitle.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    if (i == 0) {
                        vTabTitle.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
            // Keeps the title colours in step with selection: black when selected, gray when
            // unselected. Reselecting changes nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        if (tab.getCustomView() != null) {
                            CustomTextView vTabTitle = tab.getCustomView().findViewById(R.id.tvTitle);
                            vTabTitle.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }

                @Override
                public void onTabUnselected(final TabLayout.Tab tab) {
                    if (tab != null) {
                        if (tab.getCustomView() != null) {
                            CustomTextView vTabTitle = tab.getCustomView().findViewById(R.id.tvTitle);
                            vTabTitle.setTextColor(getResources().getColor(R.color.gray_tabs));
                        }
                    }
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // onCreate ends here with the pager visible, replacing the wait state set above.
            showContentState();
        } else {
            tabLayout.getTabAt(selectedTab).select();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_providers, menu);
        return true;
    }

    /**
     * Only the rpn item acts, opening its address in whatever app handles ACTION_VIEW. Every item
     * returns true and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.rpn) {
            String url = "http://www.rpnglobal.com/rpnglobal/index.php";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

        return true;
    }

    /**
     * On each resume the drawer header is rebound from the stored user profile, but only for the
     * signed-in menu.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(contentPresenter instanceof MainMenuPresenter) {
            ((MainMenuPresenter) contentPresenter).bindHeader(AppPreferences.getInstance().getUserProfile());
        }
    }

    /**
     * Pager adapter over a fixed list filled in its constructor: position 0 is the map fragment
     * and position 1 is the list fragment. getCount and getItem read straight from that list.
     */
    class ProvidersPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final ProviderBean provider;

        public ProvidersPagerAdapter(FragmentManager fragmentManager, ProviderBean provider) {
            super(fragmentManager);
            this.provider = provider;

            Fragment fragment = ProvidersMapFragment.newInstance(provider);
            fragments.add(fragment);

            fragment = ProvidersListFragment.newInstance(provider);
            fragments.add(fragment);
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
         * Inflates the shared custom tab layout and sets a title for position 0 or 1. Any other
         * position returns null. getContext here is the enclosing activity's.
         */
        public View getTabView(int position) {
            View tab = null;
            switch (position) {
                case 0:
                    tab = LayoutInflater.from(getContext()).inflate(R.layout.customtab_providers, null, false);
                    TextView tabTitle = tab.findViewById(R.id.tvTitle);
                    tabTitle.setText("Cerca de mí");
                    break;
                case 1:
                    tab = LayoutInflater.from(getContext()).inflate(R.layout.customtab_providers, null, false);
                    tabTitle = tab.findViewById(R.id.tvTitle);
                    tabTitle.setText("Lista de proveedores");
                    break;
            }

            return tab;
        }
    }
}
