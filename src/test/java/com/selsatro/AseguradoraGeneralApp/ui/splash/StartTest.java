/*
 * Robolectric tests of the app's first start, beginning from the launcher intent the package
 * manager gives for the app. startFromLauncher checks that this intent targets
 * EmptySplashActivity, follows it to the onboarding screen and waits until the slide pager is
 * visible. One test compares the slide count and the first slide's description with the server's
 * onboarding_slides list. The other skips onboarding, checks that this records the onboarding as
 * shown, and checks that a new splash then goes straight to sign-in.
 */
package com.selsatro.AseguradoraGeneralApp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.onboarding.OnboardingAssistantActivity;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    private OnboardingAssistantActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selsatro.AseguradoraGeneralApp");
        // Confirms that the manifest's launcher entry is the empty splash screen.
        assertEquals(EmptySplashActivity.class.getName(), launch.getComponent().getClassName());
        EmptySplashActivity splash = Robolectric.buildActivity(EmptySplashActivity.class, launch).setup().get();
        OnboardingAssistantActivity onboarding = TestServer.follow(splash, OnboardingAssistantActivity.class);
        ViewPager pager = onboarding.findViewById(R.id.viewpager);
        // The pager becoming visible is the sign that the onboarding slides are ready to be read.
        TestServer.waitUntil(() -> pager.getVisibility() == View.VISIBLE);
        return onboarding;
    }

    @Test
    public void firstRunShowsTheServedOnboardingSlides() {
        OnboardingAssistantActivity onboarding = startFromLauncher();

        ViewPager pager = onboarding.findViewById(R.id.viewpager);
        assertEquals(TestServer.get().state.list("onboarding_slides").size(), pager.getAdapter().getCount());
        JsonObject first = TestServer.get().state.list("onboarding_slides").get(0).getAsJsonObject();
        assertEquals(first.get("description").getAsString(),
                ((TextView) onboarding.findViewById(R.id.tvDescription)).getText().toString());
    }

    @Test
    public void skipLeadsToSignInAndTheNextStartGoesThereDirectly() {
        OnboardingAssistantActivity onboarding = startFromLauncher();

        // The skip button leads to sign-in.
        onboarding.findViewById(R.id.tvOmitir).performClick();

        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
        // Skipping stores the onboarding flag, and that flag is what makes the next splash skip
        // onboarding.
        assertEquals(true, AppPreferences.getInstance().isOnboardingDisplayed());
        EmptySplashActivity splash = Robolectric.buildActivity(EmptySplashActivity.class).setup().get();
        assertEquals(SigninActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
