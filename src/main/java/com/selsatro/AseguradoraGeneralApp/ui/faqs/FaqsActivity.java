/*
 * Hosts three tabs (FAQs, complaints and suggestions) in a ViewPager, and acts as the view that
 * FaqsPresenter calls back. onCreate builds and initializes the presenter from the intent extras,
 * picks a signed-in main menu or a signed-out drawer based on presenter.isSignedIn, and shows the
 * wait panel. Each onResume asks the presenter to load FAQs, and the result returns through
 * showFaqs, showFaqsError or onRegistrationError. The wait, retry and pager views are switched so
 * that one of them is visible at a time. The adapter and tabs are built on the first successful
 * load; later loads only reselect the remembered tab.
 */
package com.selsatro.AseguradoraGeneralApp.ui.faqs;

import faqs.presenter.FaqsPresenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.drawer.SignedOutDrawer;
import app.complaints.ComplaintsFragment;
import app.faqs.FaqsFragment;
import app.faqs2.SuggestionsFragment;
import app.menu.presenter.BaseToolbarPresenter;
import app.menu.presenter.MainMenuPresenter;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.events.ErrorEvent;
import base.IncidentItem;
import errors.ConnectionError;
import errors.ServiceError;

public class FaqsActivity extends BaseActivity implements FaqsPresenter.FaqsView {

    private Toolbar toolbar;
    private LinearLayout retryLayout, waitLayout;
    private CustomButton retryButton;
    private ViewPager viewPager;

    private FaqsPresenter presenter;
    private BaseToolbarPresenter sessionHelper;

    private TabLayout tabLayout;
    /**
     * Set by the first showFaqs once the pager and tabs exist. Later loads, from onResume or the
     * retry button, keep the existing adapter.
     */
    private boolean tabsInitialized = false;
    /**
     * Updated by the tab listener and reselected on each later load. It starts at 0, the FAQ tab,
     * which is also where the pager opens.
     */
    private int selectedTabIndex = 0;

    private CustomTextViewBold titleText;

    /**
     * The extra is added only when userSignedIn is true, so a false value shows up as the extra
     * being absent.
     */
    public static Intent newIntent(Context context, boolean userSignedIn) {
        Intent i = new Intent(context, FaqsActivity.class);
        if (userSignedIn)
            i.putExtra("with_user_signedin", true);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        // get controls
        toolbar = findViewById(R.id.toolbar);
        titleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        // The action bar is used without a null check, so this depends on setSupportActionBar
        // above having installed the toolbar.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        titleText.setText("FAQs / Quejas / Sugerencia");

        waitLayout = (LinearLayout) findViewById(R.id.lyWait);
        retryLayout = (LinearLayout) findViewById(R.id.lyRetry);
        retryButton = (CustomButton) findViewById(R.id.btRetry);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // init runs before isSignedIn is queried, and both read state built from the launching
        // intent's extras.
        presenter = new FaqsPresenter(this, getIntent().getExtras());
        presenter.init();
        // The session helper drives the drawer. Signed-in users get the main menu, built from the
        // stored profile; everyone else gets the signed-out drawer.
        sessionHelper = presenter.isSignedIn() ?
                new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile())
                : new SignedOutDrawer(this);
        sessionHelper.setup();
        // The screen starts on the wait panel. The first load is issued from onResume, which runs
        // after onCreate.
        this.showLoading();

        //Click listener for retry button
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to the wait panel before reloading, so the retry panel disappears
                // while the request runs.
                showLoading();
                presenter.loadFaqs();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the signed-in menu rebinds its header, and it does so on every return to this
        // screen, so profile changes made elsewhere appear.
        if (sessionHelper instanceof MainMenuPresenter)
            ((MainMenuPresenter) sessionHelper).bindHeader(AppPreferences.getInstance().getUserProfile());
        // FAQs reload on every resume, including the first. showFaqs therefore runs again each
        // time the screen comes back.
        this.presenter.loadFaqs();
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void showComplaintError(String title, String message) {

    }

    @Override
    public void showSuggestionError(String title, String message) {

    }

    @Override
    public void showSuggestionSuccess(String title, String message) {

    }

    /**
     * FAQ load failures show the retry panel with the message from the caller. The other show
     * callbacks here do nothing.
     */
    @Override
    public void showFaqsError(String title, String message) {
        this.hideLoading2();
        this.showRetry();
        CustomTextView tvMsg = (CustomTextView) findViewById(R.id.tvRetry);
        tvMsg.setText(message);
    }

    @Override
    public void showComplaintSuccess(String title, String message) {

    }

    /**
     * The retry panel is always shown. Only connection and service errors replace its text with
     * the generic ServiceConnectionError string; for any other error, tvRetry keeps whatever text
     * it already had.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        this.hideLoading2();
        this.showRetry();
        if (error instanceof ConnectionError || error instanceof ServiceError) {
            CustomTextView tvMsg = (CustomTextView) findViewById(R.id.tvRetry);
            tvMsg.setText(this.getString(R.string.ServiceConnectionError));
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }

    /**
     * Only FaqsBean items are forwarded to the presenter to open their detail. Any other
     * IncidentItem is ignored.
     */
    public void onFaqsBeanReceived(IncidentItem bean) {
        if (bean instanceof FaqsBean)
            this.presenter.openFaqDetail((FaqsBean) bean);
    }

    /**
     * showLoading, showRetry and showContent each make one of the wait, retry and pager views
     * visible and hide the other two.
     */
    private void showLoading() {
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void showRetry() {
        retryLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void showContent() {
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * On the first call this builds the adapter, tabs and listener and sets tabsInitialized. On
     * later calls it reselects selectedTabIndex and shows the pager; the faqsResult passed to
     * those calls is not used.
     */
    @Override
    public void showFaqs(FaqsContainer faqsResult) {
        if (!this.tabsInitialized) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            // Clears any adapter the pager already holds before installing the new one.
            viewPager.setAdapter(null);

            FaqsActivity.FaqsPagerAdapter adapter =
                    new FaqsActivity.FaqsPagerAdapter(getSupportFragmentManager(), faqsResult);
            viewPager.setAdapter(adapter);

            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, three in all, and the loops
            // below give each one a custom view and style it.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Each custom view comes from createTabView, which returns null for positions
                // beyond 2. That never happens here, because the adapter has exactly three pages.
                tab.setCustomView(adapter.createTabView(i));
            }

            // Every title is first set to gray, then tab 0 is set to black because the pager opens
            // on its first page. The listener below keeps the colors in step after that.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    CustomTextView tabName = ((CustomTextView) tab.getCustomView()
                            .findViewById(R.id.tvTitle));
                    tabName.setTextColor(getResources().getColor(R.color.gray_tabs));
                    // Wrap-content sizing keeps each title only as large as its text inside the
                    // tab.
                    tabName.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tabName.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (i == 0)
                        tabName.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // Selecting a tab records its position and turns its title black. Unselecting turns
            // the title gray, and reselecting does nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null)
                        selectedTabIndex = tab.getPosition();
                    if (tab != null && tab.getCustomView() != null)
                        ((CustomTextView) tab.getCustomView().findViewById(R.id.tvTitle)).
                                setTextColor(getResources().getColor(R.color.black));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab != null && tab.getCustomView() != null)
                        ((CustomTextView) tab.getCustomView().findViewById(R.id.tvTitle)).
                                setTextColor(getResources().getColor(R.color.gray_tabs));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            this.tabsInitialized = true;
            this.showContent();
        }else{
            // Restores the tab the user last picked when the data reloads, for example after
            // returning from an FAQ detail.
            tabLayout.getTabAt(selectedTabIndex).select();
            this.showContent();
        }
    }

    /**
     * An inner class, so it can inflate tab views with the activity's getContext.
     */
    class FaqsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor, so getItem returns the same three instances for
         * positions 0 to 2, and getCount is always 3.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final FaqsContainer faqsContainer;

        public FaqsPagerAdapter(FragmentManager fm, FaqsContainer faqsResult) {
            super(fm);
            faqsContainer = faqsResult;

            FaqsFragment faqsFragment = FaqsFragment.newInstance(faqsContainer);
            ComplaintsFragment complaintsFragment = ComplaintsFragment.newInstance();
            SuggestionsFragment sugerenciasFragment = SuggestionsFragment.newInstance();

            fragments.add(faqsFragment);
            fragments.add(complaintsFragment);
            fragments.add(sugerenciasFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Tab titles follow the fragment order above: 0 is FAQ's, 1 is Quejas and 2 is
         * Sugerencias. Any other position returns null.
         */
        public View createTabView(int i) {
            if (i == 0) {

                // Inflated with no parent, because TabLayout attaches the view itself through
                // setCustomView.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_simple, null, false);
                // Set your tab titles here
                CustomTextView name = (CustomTextView) view.findViewById(R.id.tvTitle);

                name.setText("FAQ's");

                return view;
            } else if (i == 1) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_simple, null, false);
                // Set your tab titles here
                CustomTextView name = (CustomTextView) view.findViewById(R.id.tvTitle);

                name.setText("Quejas");

                return view;
            } else if (i == 2) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_simple, null, false);
                // Set your tab titles here
                CustomTextView name = (CustomTextView) view.findViewById(R.id.tvTitle);

                name.setText("Sugerencias");

                return view;
            }

            return null;
        }
    }

    /**
     * The first Back press closes an open drawer. Only when the drawer is closed does Back leave
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (sessionHelper.getDrawer().isDrawerOpen())
            sessionHelper.getDrawer().closeDrawer();
        else super.onBackPressed();
    }
}
