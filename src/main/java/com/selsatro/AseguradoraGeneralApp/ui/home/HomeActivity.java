/*
 * Home screen that shows a welcome placeholder, then a swipeable carousel of slides fetched
 * through SlidesPresenter, with the title and description under the pager following the selected
 * slide. onCreate binds views, wires the call button and shows the welcome text. It then starts
 * the presenter and asks it for slides; the presenter answers through onSlidesLoaded,
 * onSlidesEmpty or onSlidesError. It also sets up a navigation drawer chosen by session state,
 * which onBackPressed closes before leaving the screen, and shows a help overlay anchored to the
 * call button once.
 */
package com.selsatro.AseguradoraGeneralApp.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.drawer.SignedOutDrawer;
import app.menu.presenter.BaseToolbarPresenter;
import app.menu.presenter.MainMenuPresenter;
import app.onboarding.SlidesLoader;
import app.util2.AppPreferences;
import app.util2.ImageLoader;

import slides.SlidesPresenter;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import help.HelpLauncher;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeActivity extends BaseActivity implements SlidesPresenter.SlidesView {

    private ViewPager viewPager;
    private CircleIndicator pageIndicator;
    private LinearLayout waitLayout;
    private LinearLayout retryLayout;
    private CustomTextView skipText;

    private boolean tutorialShown = false;

    private ImageView placeholderImage;
    private CustomTextViewBold featureTitle;
    private CustomTextView featureDescription;

    /**
     * Created with this activity as both context and SlidesView, so loaded slides come back to the
     * callbacks below.
     */
    private SlidesPresenter carouselController;

    private Toolbar toolbar;
    private CustomTextViewBold titleText;

    private FloatingActionButton callButton;

    /**
     * Kept so onBackPressed can close the drawer. It is assigned in onCreate, so back handling
     * relies on onCreate having run.
     */
    private BaseToolbarPresenter navigationDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        viewPager = findViewById(R.id.viewpager);
        pageIndicator = findViewById(R.id.indicator_feature);
        waitLayout = findViewById(R.id.lyWait);
        retryLayout = findViewById(R.id.lyRetry);
        skipText = findViewById(R.id.tvOmitir);
        featureTitle = findViewById(R.id.text_feature_title);
        featureDescription = findViewById(R.id.text_feature_description);
        placeholderImage = findViewById(R.id.image_placeholder);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleText.setText("Inicio");

        callButton = findViewById(R.id.btCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users open the service request screen. Others get the dialer prefilled
                // with the emergency number, and a missing dialer app is ignored.
                if(AppPreferences.getInstance().hasActiveSession()) {
                    Intent intent = new Intent(HomeActivity.this, EmergencyServiceRequestActivity.class);
                    startActivity(intent);
                } else {
                    String numberPhone = getString(R.string.emergency_call_number);
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numberPhone, null));
                    try {
                        startActivity(intentCall);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            }
        });

        // The welcome text and placeholder go up first so the screen has content while slides
        // load. Only onSlidesLoaded, through showSlides, swaps them for the pager.
        showWelcome();

        carouselController = new SlidesPresenter(this, this);
        // start() is called before loadSlides(), so the presenter is running when the request is
        // made.
        carouselController.start();

        carouselController.loadSlides();

        BaseToolbarPresenter baseDrawer;

        // A signed-in user gets the main menu built from the stored profile; anyone else gets the
        // signed-out drawer. Both are held as BaseToolbarPresenter and set up the same way.
        if(AppPreferences.getInstance().hasActiveSession()) {

            baseDrawer = new MainMenuPresenter(this, AppPreferences.getInstance().getUserProfile(), toolbar);
        }else {

            baseDrawer = new SignedOutDrawer(this, toolbar);
        }

        navigationDelegate = baseDrawer;
        baseDrawer.setup();

        // Show the tutorial overlay only the first time
        if(!AppPreferences.getInstance().isHelpQuotationsDisplayed()) {
            // The flag is saved before the overlay is shown, so later launches skip it even if
            // this one is dismissed early.
            AppPreferences.getInstance().setHelpQuotationsDisplayed(true);

            HelpLauncher.with(this).setLayout(R.layout.tuto_insurance_activity)
                    .setAnchor(callButton)
                    .build()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();


        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object theEvent, Object value) {
    }

    @Override
    public void onSlidesLoaded(final List<SlideBean> slides) {

        showSlides();

        SlidePagerAdapter pagerAdapter = new SlidePagerAdapter(slides);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // Position i indexes the same list the adapter pages over, so selecting page 2
                // shows slides.get(2)'s title and description.
                featureTitle.setText(slides.get(i).getTitle());
                featureDescription.setText(slides.get(i).getDescription());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The indicator is attached after the adapter is set so it can read the page count.
        pageIndicator.setViewPager(viewPager);

        featureTitle.setText(slides.get(0).getTitle());
        featureDescription.setText(slides.get(0).getDescription());
    }

    private void showWelcome() {
        viewPager.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
        featureTitle.setVisibility(View.VISIBLE);
        featureTitle.setText("\u00a1Bienvenido!");
        featureDescription.setVisibility(View.VISIBLE);
        featureDescription.setText("Nos enfocamos en proveer a nuestros asegurados, las mejores coberturas de seguro.");
    }

    private void showSlides() {
        viewPager.setVisibility(View.VISIBLE);
        placeholderImage.setVisibility(View.GONE);
        featureTitle.setVisibility(View.VISIBLE);
        featureDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSlidesEmpty() {
        viewPager.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
        featureTitle.setVisibility(View.VISIBLE);
        featureTitle.setText("\u00a1Bienvenido!");
        featureDescription.setVisibility(View.VISIBLE);
        featureDescription.setText("Nos enfocamos en proveer a nuestros asegurados, las mejores coberturas de seguro.");
    }

    @Override
    public void onSlidesError(SlidesLoader.SlidesError error) {
        viewPager.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
        featureTitle.setVisibility(View.VISIBLE);
        featureTitle.setText("\u00a1Bienvenido!");
        featureDescription.setVisibility(View.VISIBLE);
        featureDescription.setText("Nos enfocamos en proveer a nuestros asegurados, las mejores coberturas de seguro.");
    }


    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the activity.
        if(navigationDelegate.getDrawer().isDrawerOpen())
            navigationDelegate.getDrawer().closeDrawer();
        else
            super.onBackPressed();
    }

    /**
     * Pages through the slide images. Each page is a fresh item_home_feature view, added to the
     * container and returned as its own key. isViewFromObject therefore compares by identity, and
     * destroyItem removes that same view.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        private List<SlideBean> slides = new ArrayList<>();

        public SlidePagerAdapter(List<SlideBean> slides) {
            this.slides = slides;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = getLayoutInflater().inflate(R.layout.item_home_feature, container, false);

            ImageView image = view.findViewById(R.id.image_feature);
            // Only the image is bound per page. The title and description sit outside the pager
            // and are updated by the page-change listener.
            ImageLoader.loadImage(view.getContext(), image, slides.get(position).getImage());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == (View) o;
        }
    }

}
