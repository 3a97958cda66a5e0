/*
 * Tests the notifications list against the stub server: paged loading, the unseen badge, opening
 * each notification type, swipe deletion and the empty state. Expected values come from user 1's
 * stored notifications through stored and unseen, in the same newest-first order the list uses.
 * open builds the screen and waits for the expected row count, and row scrolls and lays out the
 * list at a fixed size so the holder at a position exists. settle alternates looper idling with
 * short real sleeps, so work on other threads has wall time to post back.
 */
package com.selsatro.AseguradoraGeneralApp.ui.notifications.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationsListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.EmergenciesHistorialListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details.MyAccreditationActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details.MyCheckActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details.MyInfoActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayMainActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.profile.MyProfileViewerActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.AccountSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationsTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** The demo user's notifications in the server, newest first (the server's order). */
    private List<JsonObject> stored() {
        // Filters the server list to user_id 1 and sorts by descending id, the order in which the
        // screen lists them.
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.state.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("user_id").getAsInt() == 1) mine.add(n);
        }
        // Comparing b with a sorts in descending order: ids 3, 7, 5 become 7, 5, 3.
        mine.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return mine;
    }

    private int unseen() {
        int count = 0;
        // Counts stored notifications whose already_seen is false, the number the tvNotification
        // badge must show.
        for (JsonObject n : stored()) if (!n.get("already_seen").getAsBoolean()) count++;
        return count;
    }

    private ActivityController<MyNotificationsActivity> open(int expectedRows) {
        ActivityController<MyNotificationsActivity> c = Robolectric.buildActivity(MyNotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNotificationsActivity.class)).setup();
        RecyclerView list = c.get().findViewById(R.id.rvNotifications);
        // Polls until the adapter has exactly the expected number of rows, which with paging means
        // every page has arrived, then settles.
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == expectedRows);
        settle();
        return c;
    }

    private static void settle() {
        // Twenty rounds of idling the main looper with 10 ms real sleeps between them, about 200
        // ms of wall time; an interruption restores the flag and the loop goes on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static RecyclerView.ViewHolder row(MyNotificationsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvNotifications);
        // Scrolls to the position, then measures and lays out at 480 x 4000 px so the holder is
        // bound; without a layout pass, findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAllNotificationsPageByPageWithTheUnseenCount() {
        List<JsonObject> all = stored();
        MyNotificationsActivity activity = open(all.size()).get();

        // More than 15 rows means the list needed at least two pages; the paging test treats 15 as
        // one full page.
        assertTrue(all.size() > 15);
        for (int i = 0; i < all.size(); i++) {
            // Row i's title must equal stored notification i's text, which checks order as well as
            // content.
            TextView title = row(activity, i).itemView.findViewById(R.id.tvTitle);
            assertEquals(all.get(i).get("text").getAsString(), title.getText().toString());
        }
        assertEquals(String.valueOf(unseen()), text(activity, R.id.tvNotification));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyContent).getVisibility());
    }

    @Test
    public void openingANotificationShowsItsServedDetailAndMarksItSeen() {
        List<JsonObject> all = stored();
        ActivityController<MyNotificationsActivity> screen = open(all.size());
        MyNotificationsActivity activity = screen.get();
        int before = unseen();
        // Type 1 opens MyAccreditationActivity and type 2 MyCheckActivity; indexOfType finds the
        // first, and so newest, of each.
        int accreditationAt = indexOfType(all, 1), checkAt = indexOfType(all, 2);
        JsonObject accreditation = all.get(accreditationAt), check = all.get(checkAt);
        assertFalse(accreditation.get("already_seen").getAsBoolean());

        row(activity, accreditationAt).itemView.findViewById(R.id.view_foreground).performClick();
        MyAccreditationActivity detail = TestServer.follow(activity, MyAccreditationActivity.class);
        TestServer.waitUntil(() -> text(detail, R.id.tvBank).length() > 0);
        JsonObject served = accreditation.getAsJsonObject("accreditation");
        // The amount is formatted with an English thousands separator and two decimals, so 1234.5
        // becomes 1,234.50.
        assertEquals(String.format(java.util.Locale.ENGLISH, "%,.2f", served.get("amount").getAsDouble()), text(detail, R.id.tvAmount));
        assertEquals(served.get("observations").getAsString(), text(detail, R.id.tvObservations));
        assertEquals(served.getAsJsonObject("account").get("number").getAsString(), text(detail, R.id.tvNumber));
        assertEquals(served.getAsJsonObject("account").get("bank").getAsString(), text(detail, R.id.tvBank));
        // Opening the detail marks the notification seen in the server, read here through the same
        // JsonObject that stored() returned.
        assertTrue(accreditation.get("already_seen").getAsBoolean());

        row(activity, checkAt).itemView.findViewById(R.id.view_foreground).performClick();
        MyCheckActivity checkScreen = TestServer.follow(activity, MyCheckActivity.class);
        TestServer.waitUntil(() -> text(checkScreen, R.id.tvReason).length() > 0);
        assertEquals(check.get("text").getAsString(), text(checkScreen, R.id.tvDetails));
        assertEquals(check.getAsJsonObject("check").get("number").getAsString(), text(checkScreen, R.id.tvCheckNumber));
        assertEquals(check.getAsJsonObject("check").get("reason").getAsString(), text(checkScreen, R.id.tvReason));

        // Back on the list, the reload shows the lower unseen count.
        assertEquals(before - 2, unseen());
        // Running the lifecycle through restart and resume reloads the list; the badge must drop
        // by two once both the accreditation and the check have been opened.
        screen.pause().stop().restart().start().resume();
        TestServer.waitUntil(() -> text(activity, R.id.tvNotification).equals(String.valueOf(before - 2)));
    }

    @Test
    public void swipingANotificationAwayDeletesItFromListAndServer() throws Exception {
        List<JsonObject> all = stored();
        MyNotificationsActivity activity = open(all.size()).get();
        RecyclerView list = activity.findViewById(R.id.rvNotifications);
        // The swipe is simulated by calling the list's ItemTouchHelper callback directly with a
        // left swipe.
        ItemTouchHelper.Callback swipe = swipeCallback(list);
        String gone = all.get(0).get("id").getAsString();

        swipe.onSwiped(row(activity, 0), ItemTouchHelper.LEFT);
        // Waits first for the server to lose one notification, then for the adapter to drop the
        // row.
        TestServer.waitUntil(() -> stored().size() == all.size() - 1);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == all.size() - 1);
        settle();
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("La notificación se eliminó.", ((TextView) done.findViewById(R.id.tvBody)).getText().toString());
        // The swiped notification, the newest, is no longer stored, and row 0 now shows the next
        // newest.
        for (JsonObject n : stored()) assertFalse(gone.equals(n.get("id").getAsString()));
        assertEquals(stored().get(0).get("text").getAsString(),
                ((TextView) row(activity, 0).itemView.findViewById(R.id.tvTitle)).getText().toString());

        // One removal at a time: a second swipe within the 3 s lock deletes nothing; after it, it does.
        swipe.onSwiped(row(activity, 0), ItemTouchHelper.LEFT);
        // After a second swipe inside the lock, neither the server nor the adapter has changed.
        settle();
        assertEquals(all.size() - 1, stored().size());
        assertEquals(all.size() - 1, list.getAdapter().getItemCount());
        // Advancing the looper clock by 3 s ends the lock, so the third swipe deletes one more
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        swipe.onSwiped(row(activity, 0), ItemTouchHelper.LEFT);
        TestServer.waitUntil(() -> stored().size() == all.size() - 2);
    }

    @Test
    public void menuOpensTheNotificationSettings() {
        MyNotificationsActivity activity = open(stored().size()).get();

        // The settings menu item opens account settings with notifications=true in its intent.
        shadowOf(activity).clickMenuItem(R.id.settings);

        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertTrue(next.getBooleanExtra("notifications", false));
        TestServer.follow(activity, AccountSettingsActivity.class);
    }

    @Test
    public void eachTypeOpensItsScreen() {
        List<JsonObject> all = stored();
        MyNotificationsActivity activity = open(all.size()).get();
        // Indexed by notification type; index 0 is unused because types run from 1 to 14, and
        // several types share a screen, such as 2 and 3 on MyCheckActivity.
        Class<?>[] byType = {null, MyAccreditationActivity.class, MyCheckActivity.class, MyCheckActivity.class,
                MyAuthorizationsListActivity.class, EmergenciesHistorialListActivity.class, MyIncidentsActivity.class,
                OPayMainActivity.class, MyPoliciesActivity.class, MyInfoActivity.class, MyInfoActivity.class,
                MyProfileViewerActivity.class, MyInfoActivity.class, MyInfoActivity.class, OPayMainActivity.class};
        // Records which types the seed contains; its size of 15 lets a type index it directly.
        boolean[] seen = new boolean[15];

        for (int i = 0; i < all.size(); i++) {
            int type = all.get(i).get("type").getAsInt();
            seen[type] = true;
            row(activity, i).itemView.findViewById(R.id.view_foreground).performClick();
            // getNextStartedActivity consumes each intent, so each row's check sees only its own
            // start; the intent also carries the NotificationBean whose identification must be the
            // stored id.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("type " + type, byType[type].getName(), next.getComponent().getClassName());
            assertEquals(all.get(i).get("id").getAsString(),
                    ((com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean)
                            next.getSerializableExtra("notification")).getIdentification());
        }
        // Fails when the seed lacks a type, so every entry of byType is exercised.
        for (int t = 1; t <= 14; t++) assertTrue("seed lacks type " + t, seen[t]);
        // List-screen types mark their notification seen on the way.
        TestServer.waitUntil(() -> {
            for (JsonObject n : stored()) {
                int t = n.get("type").getAsInt();
                // Polls until every stored notification of these types is seen; types that open a
                // detail screen are left out of this wait.
                if (t == 4 || t == 5 || t == 6 || t == 7 || t == 8 || t == 11 || t == 14) {
                    if (!n.get("already_seen").getAsBoolean()) return false;
                }
            }
            return true;
        });
    }

    @Test
    public void pagingStopsAtAShortOrEmptyPageAndAPushBumpsTheBadge() {
        // Exactly one full page: the next page comes back empty and the list keeps its 15 rows.
        List<JsonObject> all = stored();
        // Keeps the 15 newest and deletes the rest, so the list fits exactly one page and the
        // following page request comes back empty.
        for (JsonObject n : all.subList(15, all.size())) server.state.list("notifications").remove(n);
        MyNotificationsActivity activity = open(15).get();
        settle();
        assertEquals(15, ((RecyclerView) activity.findViewById(R.id.rvNotifications)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyContent).getVisibility());

        int count = unseen();
        // A synchronous local broadcast on pushReceiver raises the shown count by one without any
        // change in the server.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("pushReceiver"));
        assertEquals(String.valueOf(count + 1), text(activity, R.id.tvNotification));

        // None at all: the empty state.
        for (JsonObject n : stored()) server.state.list("notifications").remove(n);
        // A new screen with no stored notifications shows the retry layout with the
        // no-notifications message instead of a list.
        MyNotificationsActivity empty = Robolectric.buildActivity(MyNotificationsActivity.class).setup().get();
        TestServer.waitUntil(() -> empty.findViewById(R.id.lyRetry).getVisibility() == View.VISIBLE);
        assertEquals("No posee notificaciones activas.", text(empty, R.id.tvRetry));
    }

    private static int indexOfType(List<JsonObject> all, int type) {
        // Returns the first match, which is the newest because the list is sorted newest first.
        for (int i = 0; i < all.size(); i++) if (all.get(i).get("type").getAsInt() == type) return i;
        throw new AssertionError("no notification of type " + type);
    }

    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to the list as an item decoration, so the decorations
        // are searched for it; its private mCallback field is read by reflection so tests can call
        // onSwiped directly.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe helper on the list");
    }
}
