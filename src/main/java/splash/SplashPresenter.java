/*
 * Chooses the first screen when onStart runs: SigninActivity if the onboarding flag in
 * AppPreferences is set, OnboardingAssistantActivity otherwise. It then finishes the splash
 * activity so that Back does not return to it.
 */
package splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.base.EventSubscriber;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.ui.onboarding.OnboardingAssistantActivity;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;

/**
 * Routes the start: the onboarding on the first run, the sign-in screen afterwards (which resumes
 * a remembered session).
 */
public class SplashPresenter extends EventSubscriber {

    public interface SplashView {
        Context getContext();
    }

    private final SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        Context context = view.getContext();
        // The flag is read on every start, so the choice follows whatever the preferences hold at
        // that moment.
        Class<?> next = AppPreferences.getInstance().isOnboardingDisplayed()
                ? SigninActivity.class : OnboardingAssistantActivity.class;
        context.startActivity(new Intent(context, next));
        ((Activity) context).finish();
    }

    /**
     * No requests are made here, so there are no events to react to.
     */
    @Override
    public void handle(Object tag, Object event) {
    }
}
