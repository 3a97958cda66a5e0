package splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.base.EventSubscriber;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.ui.onboarding.OnboardingAssistantActivity;

/**
 * Routes the start: the onboarding on the first run, the sign-in screen afterwards (which resumes
 * a remembered session).
 */
public class SplashPresenter extends EventSubscriber {

    /**
     * The sign-in screen, named rather than linked because it joins the build after the start.
     */
    public static final String SIGN_IN = "com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity";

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
        if (AppPreferences.getInstance().isOnboardingDisplayed()) {
            context.startActivity(new Intent().setClassName(context, SIGN_IN));
        } else {
            context.startActivity(new Intent(context, OnboardingAssistantActivity.class));
        }
        ((Activity) context).finish();
    }

    @Override
    public void handle(Object tag, Object event) {
    }
}
