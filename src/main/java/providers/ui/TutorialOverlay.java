/*
 * Makes a floating action button toggle an overlay of category buttons, inflated into the given
 * container. A click does nothing until setProviders supplies a non-empty list. A toggle with no
 * overlay builds one button per category, and the next toggle, a tap on the backdrop or a tap on a
 * row's hide area removes it. Choosing a category either sends the user to sign-in or reports it
 * to the ProviderSelectionListener and closes the overlay.
 */
package providers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.ImageLoader;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class TutorialOverlay {

    private View overlayView;
    private FloatingActionButton fab;
    private FrameLayout container;

    /**
     * Stays null until setProviders. The list is stored by reference and read only when the
     * overlay is built, so later changes show on the next open.
     */
    private List<ProviderCategoryBean> providers =  null;
    private Activity activity;
    private ProviderSelectionListener listener;
    /**
     * When false, picking a workshop category opens SigninActivity and finishes the activity
     * instead of reporting the choice.
     */
    private boolean requiresSignin;

    public TutorialOverlay(FloatingActionButton fab,
                           FrameLayout container,
                           Activity activity,
                           final ProviderSelectionListener providerSelectionListener,
                           boolean requiresSignin) {
        this.fab = fab;
        this.container = container;
        this.activity = activity;
        this.listener = providerSelectionListener;
        this.requiresSignin = requiresSignin;

        // The click listener is set here, so clicks made before setProviders reach toggleOverlay
        // and are ignored there.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOverlay();
            }
        });
    }

    /**
     * Clearing the field makes the next toggle build a fresh overlay with current categories.
     */
    private void hideOverlay() {
        container.removeView(overlayView);
        overlayView = null;
    }

    private void addProviderButtons(View overlayView) {
        LinearLayout lyOptions = (LinearLayout) overlayView.findViewById(R.id.lyButtons);
        for (final ProviderCategoryBean category : providers) {
            View providerButtonView = ((LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tuto_provider_button, null, false);
            // The view is cast to FloatingActionButton, which extends ImageButton, so it can be
            // held as an ImageButton.
            ImageButton ivOption = (FloatingActionButton) providerButtonView.findViewById(R.id.ivOption);
            TextView tvOption = (TextView) providerButtonView.findViewById(R.id.tvOption);
            RelativeLayout rlHide = (RelativeLayout) providerButtonView.findViewById(R.id.rlHide);

            tvOption.setText(category.getName());
            ImageLoader.loadImage(activity, ivOption, category.getIcon());

            ivOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Check if the user is already signed in so we can allow him to access the workshop provider
                    if (!requiresSignin && category.isWorkshop()) {
                        Intent signin = new Intent(activity, SigninActivity.class);
                        activity.startActivity(signin);
                        // Finishing the activity means Back doesn't return to this screen after
                        // sign-in opens.
                        activity.finish();
                    } else {
                        listener.onProviderSelected(category);
                        hideOverlay();
                    }
                }
            });

            // Each row has its own hide area, and every one of them closes the whole overlay.
            rlHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOverlay();
                }
            });

            lyOptions.addView(providerButtonView);
        }
    }

    private void toggleOverlay() {
        // With no categories there is nothing to show, so the toggle does nothing.
        if (providers == null || providers.isEmpty())
            return;

        if (overlayView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            overlayView = layoutInflater.inflate(R.layout.tuto_provider_activity, null, false);
            addProviderButtons(overlayView);

            // The overlay is added after its buttons are built, so it appears complete. Taps on
            // the backdrop close it, while button taps are handled by their own listeners.
            container.addView(overlayView);
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlay();
                }
            });
        } else {
            hideOverlay();
        }
    }

    public void setProviders(List<ProviderCategoryBean> providers) {
        this.providers = providers;
    }



    /**
     * Receives the category chosen in the overlay, just before the overlay closes.
     */
    public interface ProviderSelectionListener {
        void onProviderSelected(ProviderCategoryBean category);
    }
}
