package app.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.base.EventSubscriber;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;

import java.util.List;

/**
 * Loads the onboarding slides for its screen, and leaves it: on the first run to the sign-in
 * screen, afterwards back to where the user came from.
 */
public class OnboardingPresenter extends EventSubscriber {

    public interface OnboardingView {
        Context getContext();

        void showSlides(List<SlideBean> slides);
    }

    private final OnboardingView view;

    public OnboardingPresenter(OnboardingView view) {
        this.view = view;
    }

    public void loadSlides() {
        new app.presenter.OnboardingPresenter(view.getContext(), this).loadSlides();
    }

    /**
     * Without slides to show there is nothing to wait for, so the screen is left as on skip.
     */
    @Override
    public void handle(Object tag, Object event) {
        if (event instanceof app.presenter.OnboardingPresenter.SlidesSuccess
                && !((app.presenter.OnboardingPresenter.SlidesSuccess) event).getSlides().isEmpty()) {
            view.showSlides(((app.presenter.OnboardingPresenter.SlidesSuccess) event).getSlides());
        } else {
            skip();
        }
    }

    public void skip() {
        Context context = view.getContext();
        if (!AppPreferences.getInstance().isOnboardingDisplayed()) {
            AppPreferences.getInstance().setOnboardingDisplayed(true);
            context.startActivity(new Intent(context, SigninActivity.class));
        }
        ((Activity) context).finish();
    }
}
