/*
 * Covers the incident list screen, with its three tabs and their count badges, and supplies the
 * waiting and tapping helpers that the details tests import. Screens fill their lists after a
 * delay, so later advances the main looper's clock, while tapRow and next poll through
 * TestServer.waitUntil with later inside the condition. loaded waits for the pager to appear.
 * Expected counts are computed from the stub server's state by count, so they follow whatever
 * incidents a test removes.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class MyIncidentsTest {
    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** Views under root whose text is exactly the given one. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        // Depth-first search in child order, so get(0) is the first matching view in layout order;
        // the text must match exactly after toString.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) out.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), text));
        return out;
    }

    /** Lets the screen's delayed work (its lists fill 200-500 ms after they are built) run. */
    public static <T extends Activity> T later(T activity) {
        // Each call advances the main looper's clock by 100 ms, so a waitUntil condition that
        // calls it moves time forward on every poll and the 200-500 ms delays fire after a few
        // rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Taps the row that shows the text (its nearest ancestor with a click listener). */
    public static void tapRow(Activity activity, String text) {
        // Waits for the text to appear, then climbs from the first matching view through its
        // parents to the nearest one with a click listener, because the click is set on the row,
        // not on the label.
        TestServer.waitUntil(() -> !texts(later(activity).getWindow().getDecorView(), text).isEmpty());
        View v = texts(activity.getWindow().getDecorView(), text).get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the screen that the activity starts once the server has answered. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // peekNextStartedActivity leaves the intent queued, so follow can still take it once the
        // start that follows the server's answer has happened.
        TestServer.waitUntil(() -> shadowOf(later(from)).peekNextStartedActivity() != null);
        return TestServer.follow(from, expected);
    }

    public static MyIncidentsActivity loaded(MyIncidentsActivity incidents) {
        // The pager turns visible once the data has arrived; the extra 300 ms lets the tab
        // fragments finish their delayed list filling.
        TestServer.waitUntil(() -> later(incidents).findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return incidents;
    }

    public static String badge(MyIncidentsActivity incidents, int tab) {
        // Joins the tab's title and badge with a space, giving for example Gastos médicos 0 when
        // that group is empty.
        View custom = ((TabLayout) incidents.findViewById(R.id.tabs)).getTabAt(tab).getCustomView();
        return ((TextView) custom.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) custom.findViewById(R.id.tvBadge)).getText();
    }

    private long count(String kind) {
        // Counts user 1's incidents of one kind in the server, which is the value that kind's tab
        // badge should show.
        return server.state.list("incidents").asList().stream()
                .filter(i -> i.getAsJsonObject().get("user_id").getAsInt() == 1 && kind.equals(i.getAsJsonObject().get("kind").getAsString()))
                .count();
    }

    @Test
    public void theSideMenuOpensTheListInThreeTabsWithTheirCounts() {
        MyPoliciesActivity policies = Robolectric.buildActivity(MyPoliciesActivity.class).setup().get();
        // Reaches the list through the policies screen's side-menu row Siniestros, as a user
        // would.
        tapRow(policies, "Siniestros");
        MyIncidentsActivity incidents = loaded(TestServer.follow(policies, MyIncidentsActivity.class));

        assertEquals("Autos " + count("cars"), badge(incidents, 0));
        assertEquals("Gastos médicos " + count("medical_expenses"), badge(incidents, 1));
        assertEquals("Diversos " + count("various"), badge(incidents, 2));
        assertEquals(0, ((ViewPager) incidents.findViewById(R.id.viewpager)).getCurrentItem());
        // newest first, with its state as the server derives it
        View row = texts(incidents.getWindow().getDecorView(), "Colisión").get(0);
        // The status view sits in the title's parent; Colisión's status is the name of its current
        // state as the server derives it.
        assertEquals("Estado: Pago de deducible", ((TextView) ((View) row.getParent()).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(1, texts(incidents.getWindow().getDecorView(), "Rotura de vidrio").size());
    }

    @Test
    public void aMedicalPolicyOpensTheListOnTheMedicalTab() {
        MyPoliciesActivity policies = Robolectric.buildActivity(MyPoliciesActivity.class).setup().get();
        tapRow(policies, "GM-0101");
        MedicalPolicyActivity policy = next(policies, MedicalPolicyActivity.class);
        // The link becomes clickable only after the policy has loaded, so the wait is on its click
        // listener.
        TestServer.waitUntil(() -> later(policy).findViewById(R.id.tvVerSiniestros).hasOnClickListeners());
        policy.findViewById(R.id.tvVerSiniestros).performClick();
        MyIncidentsActivity incidents = loaded(TestServer.follow(policy, MyIncidentsActivity.class));

        // Opened from a medical policy, the pager starts on tab 1 instead of 0.
        assertEquals(1, ((ViewPager) incidents.findViewById(R.id.viewpager)).getCurrentItem());
        assertNotNull(texts(incidents.getWindow().getDecorView(), "Reembolso de gastos").get(0));
    }

    @Test
    public void aGroupWithoutIncidentsShowsZeroAndItsEmptyNotice() {
        // Iterates a deep copy so that removing from the live list does not disturb the loop; the
        // removal matches elements by JSON equality.
        for (var i : server.state.list("incidents").deepCopy())
            if ("medical_expenses".equals(i.getAsJsonObject().get("kind").getAsString())) server.state.list("incidents").remove(i);
        MyIncidentsActivity incidents = loaded(Robolectric.buildActivity(MyIncidentsActivity.class).setup().get());

        assertEquals("Gastos médicos 0", badge(incidents, 1));
        ((TabLayout) incidents.findViewById(R.id.tabs)).getTabAt(1).select();
        // Reads the medical tab's fragment view through the pager's adapter after selecting the
        // tab; the empty group shows its retry layout and hides the list.
        View medical = ((FragmentPagerAdapter) ((ViewPager) incidents.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
        later(incidents);
        assertEquals(View.VISIBLE, medical.findViewById(R.id.lyRetry).getVisibility());
        assertEquals(View.GONE, medical.findViewById(R.id.rvIncidents).getVisibility());
        // Emptying one group leaves the car tab's count unchanged.
        assertEquals("Autos " + count("cars"), badge(incidents, 0));
    }
}
