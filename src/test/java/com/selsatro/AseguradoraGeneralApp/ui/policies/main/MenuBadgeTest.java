/*
 * Checks the notifications badge in the signed-in drawer menu of the policies list. The badge must
 * show the server's unseen count for user 1 and rise by one with each local pushReceiver
 * broadcast. It must read 0 when all notifications are seen and show +99 once the count passes 99.
 * The h1200dp qualifier gives a tall window, so the drawer lays out enough rows for the
 * Notificaciones row to be among its children.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.InsurerServer;

/** The signed-in side menu's notifications badge on the screen the sign-in leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MenuBadgeTest {
    /**
     * The stub server returned by TestServer.fresh. Tests edit its state before opening the
     * screen.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** The badge text of the menu row "Notificaciones" as drawn. */
    private static String badge(Activity activity) {
        // Idles 100 ms so a pending badge update is drawn. Only rows laid out as children are
        // searched, and the test fails if none is labelled Notificaciones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView label = row.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (label != null && "Notificaciones".contentEquals(label.getText())) {
                return ((TextView) row.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_badge)).getText().toString();
            }
        }
        fail("no notifications row");
        // Never reached, since fail throws, but the method still needs a return.
        return null;
    }

    /**
     * Counts the unseen notifications of user_id 1, the count the badge is expected to show for
     * the signed-in user.
     */
    private static int unseen(InsurerServer server) {
        int n = 0;
        for (JsonElement e : server.state.list("notifications")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsInt() == 1 && !o.get("already_seen").getAsBoolean()) n++;
        }
        return n;
    }

    private static void push(Activity activity) {
        // Sends the action with no extras, and each broadcast is expected to raise the badge by
        // one.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("pushReceiver"));
    }

    @Test
    public void badgeShowsTheUnseenCountAndGrowsWithEachPush() {
        int unseen = unseen(server);
        MyPoliciesActivity policies = Robolectric.buildActivity(MyPoliciesActivity.class).setup().get();
        // Counts unseen notifications before the screen opens, then polls until the server's
        // answer is drawn.
        TestServer.waitUntil(() -> badge(policies).equals(String.valueOf(unseen)));

        push(policies);
        // No wait is needed here, because badge() idles the looper before reading.
        assertEquals(String.valueOf(unseen + 1), badge(policies));
    }

    @Test
    public void badgeReadsZeroWhenAllAreSeenAndPlus99AboveNinetyNine() {
        // Marks every stored notification seen, so the server answers 0.
        for (JsonElement e : server.state.list("notifications")) e.getAsJsonObject().addProperty("already_seen", true);
        MyPoliciesActivity none = Robolectric.buildActivity(MyPoliciesActivity.class).setup().get();
        // Nothing changes on screen when the answer says 0, so give it time to arrive.
        long settled = System.currentTimeMillis() + 1000;
        TestServer.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("0", badge(none));
        push(none);
        assertEquals("1", badge(none));
        // Finishes the first screen before the next one is built.
        none.finish();

        // Adds 99 unseen notifications for user 1 with ids 500 to 598. With every earlier one
        // seen, the count is exactly 99.
        for (int i = 0; i < 99; i++) {
            server.state.list("notifications").add(new com.google.gson.Gson().fromJson("{\"user_id\":1,\"id\":\"" + (500 + i)
                    + "\",\"type\":12,\"already_seen\":false,\"created_at\":\"01/06/2026\",\"text\":\"Aviso " + i + "\"}", JsonObject.class));
        }
        MyPoliciesActivity many = Robolectric.buildActivity(MyPoliciesActivity.class).setup().get();
        // 99 still shows as a number. One more push makes 100, which shows as +99.
        TestServer.waitUntil(() -> badge(many).equals("99"));
        push(many);
        assertEquals("+99", badge(many));
    }
}
