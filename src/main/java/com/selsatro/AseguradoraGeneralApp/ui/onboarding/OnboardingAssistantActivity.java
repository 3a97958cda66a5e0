/*
 * Runs a full-screen onboarding slideshow. onCreate shows a waiting layout and asks the presenter
 * to load slides. The presenter answers through showSlides, which stores the list, swaps the
 * waiting layout for the pager, and builds one fragment per slide. A page listener keeps the
 * description text in step with the current slide. It shows the skip text on every slide but the
 * last, where the start button appears instead. Both controls call presenter.skip.
 */
package com.selsatro.AseguradoraGeneralApp.ui.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.onboarding.OnboardingPresenter;
import app.slides.SlideFragment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class OnboardingAssistantActivity extends BaseActivity implements OnboardingPresenter.OnboardingView {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Rebuilt on each showSlides call, with one fragment per slide, in list order.
     */
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout waitLayout;
    private CustomTextView skipText;
    private CustomButton startButton;
    private CustomTextView descriptionText;

    private OnboardingPresenter presenter;
    /**
     * Null until showSlides runs. setupPager and the page listener read it, so it must be set
     * before the pager is built.
     */
    private List<SlideBean> slides = null;

    /**
     * Hides the pager and tabs while slides are loading, the opposite of showPagerLayout.
     */
    private void showWaitLayout() {
        waitLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the field as it stands, which is null until onCreate assigns it.
        return presenter;
    }

    @Override
    protected void onBusEvent(Object sender, Object aeventData) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Shared by the skip text and the start button, so leaving early and finishing the last slide
     * take the same path.
     */
    public void onSkipClicked() {
        presenter.skip();
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < slides.size(); i++) {
            // Each fragment also receives the total slide count, for example 3 when three slides
            // were loaded.
            SlideFragment slideFragment = SlideFragment.newInstance(slides.get(i), slides.size());
            pagerAdapter.addFragment(slideFragment, "");
        }

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Reads the first slide directly, so the list must hold at least one slide or this throws.
        descriptionText.setText(slides.get(0).getDescription());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            // Called with the index of the newly shown slide
            @Override
            public void onPageSelected(int position) {
                descriptionText.setText(slides.get(position).getDescription());
                if (position < slides.size() - 1) {
                    skipText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                } else {
                    skipText.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Attached after the adapter is set, so the indicator reflects the pager's page count.
        indicator.setViewPager(viewPager);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onboarding_assistant);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        waitLayout = (LinearLayout) findViewById(R.id.lyWait);
        skipText = (CustomTextView) findViewById(R.id.tvOmitir);
        startButton = (CustomButton) findViewById(R.id.btStartNow);
        descriptionText = (CustomTextView) findViewById(R.id.tvDescription);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });

        // The waiting layout is shown before loading starts, so the pager stays hidden until
        // showSlides arrives.
        showWaitLayout();
        presenter = new OnboardingPresenter(this);
        // start runs before loadSlides, matching the order the presenter is used in elsewhere in
        // this code.
        presenter.start();
        presenter.loadSlides();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        switch (menuItem) {
            // Only the up button is handled, closing the activity; every item is reported as
            // consumed.
            case android.R.id.home: { // UP button
                finish();
                break;
            }
        }

        return true;
    }



    @Override
    public void showSlides(List<SlideBean> slides) {
        this.slides = slides;
        // The layout is switched before the pager is filled, and this.slides is set first because
        // setupPager reads it.
        showPagerLayout();
        setupPager(viewPager);
    }

    private void showPagerLayout() {
        waitLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    class SlidePagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept parallel to titles, so position n in one list matches position n in the other.
         * addFragment is the only place both grow.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SlidePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every title added here is an empty string, so each page reports an empty title.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
