/*
 * Robolectric tests for the home screen against a fresh stub server. They check that the pager
 * shows the served home_slides, and that the tutorial overlay goes away on tap and stays gone for
 * a later activity. They check that the call button dials when signed out and opens an emergency
 * request when signed in. With no slides, the pager stays hidden and the welcome placeholder
 * remains.
 */
package com.selsatro.AseguradoraGeneralApp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /** The view on the window that shows the given text, or null. */
    private static View findText(View root, String text) {
        // Depth-first search in child order that returns the first TextView whose text equals the
        // string. contentEquals compares against the CharSequence without converting it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheServedSlidesAndTheTutorialOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The pager becomes visible only once the slides have loaded.
        TestServer.waitUntil(() -> pager.getVisibility() == View.VISIBLE);

        JsonArray slides = server.state.list("home_slides");
        assertEquals(slides.size(), pager.getAdapter().getCount());
        assertEquals(slides.get(0).getAsJsonObject().get("title").getAsString(), text(home, R.id.text_feature_title));
        // The title is read right after setCurrentItem, so the page change must update it without
        // idling the looper.
        pager.setCurrentItem(1);
        JsonObject second = slides.get(1).getAsJsonObject();
        assertEquals(second.get("title").getAsString(), text(home, R.id.text_feature_title));
        assertEquals(second.get("description").getAsString(), text(home, R.id.text_feature_description));

        String tip = home.getString(R.string.h5_tutorial);
        // The overlay is the tip text's grandparent, and tapping it dismisses the tutorial.
        View overlay = (View) findText(home.getWindow().getDecorView(), tip).getParent().getParent();
        overlay.performClick();
        assertNull(findText(home.getWindow().getDecorView(), tip));
        // A second activity with no tip shows that the dismissal outlives the activity that
        // recorded it.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(findText(again.getWindow().getDecorView(), tip));
    }

    @Test
    public void callButtonDialsWhenSignedOutAndRequestsHelpWhenSignedIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btCall).performClick();
        // getNextStartedActivity consumes the intent, so the call after the second click sees only
        // that click's intent.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.emergency_call_number), dial.getDataString());

        // The same activity is reused, so the button reads the sign-in state when clicked, not at
        // creation.
        TestServer.signIn();
        home.findViewById(R.id.btCall).performClick();
        assertEquals(EmergencyServiceRequestActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeWithoutSlidesKeepsTheWelcome() {
        // asList() is a live view of the JsonArray, so clearing it empties the store the server
        // serves.
        server.state.list("home_slides").asList().clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no slides there is no visible change to wait for, so the test lets one second pass
        // for the request to finish.
        long settled = System.currentTimeMillis() + 1000;
        TestServer.waitUntil(() -> System.currentTimeMillis() > settled);

        assertEquals(View.GONE, home.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_placeholder).getVisibility());
        assertEquals("¡Bienvenido!", text(home, R.id.text_feature_title));
    }
}
