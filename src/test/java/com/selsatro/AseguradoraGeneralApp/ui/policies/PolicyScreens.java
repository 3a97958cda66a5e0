/*
 * Static helpers that drive the policy screens under Robolectric the way a user would, then read
 * back what the screens show so tests can compare it with the stub server's stored state. Text
 * readers pull a TextView's string by id, from a view or from an activity's decor view, and stored
 * finds a policy record in the server's policies list by its url_number. Navigation runs openList,
 * then row and performClick, then TestServer.follow to the screen that was started. After each
 * step the helpers idle the main looper, so posted work has run before anything is read.
 * RecyclerView rows are reached by scrolling each position into view before reading its holder.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.*;
import com.selsatro.AseguradoraGeneralApp.*;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.time.Duration;
import java.util.*;
import y3.*;

/** Steps through the policy screens as a user does, for the policy tests. */
public final class PolicyScreens {
    private PolicyScreens() {}

    /**
     * Throws NullPointerException if parent holds no view with that id, and ClassCastException if
     * the view is not a TextView.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so any view in the window is found, not only those in the
     * content layout.
     */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Callers pass the server's url_number, e.g. DA0202 for the row shown as DA-0202. The first
     * match wins. An unknown number fails the test with that number as the message.
     */
    public static JsonObject stored(String urlNumber) {
        for (JsonElement e : TestServer.get().state.list("policies"))
            if (e.getAsJsonObject().get("url_number").getAsString().equals(urlNumber)) return e.getAsJsonObject();
        throw new AssertionError(urlNumber);
    }

    /** The list a signed-in user lands on, with both tabs filled. */
    public static MyPoliciesActivity openList() {
        // setup() takes the activity from create through to resumed and visible before the list is
        // waited on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPoliciesActivity.class).putExtra("with_user_signedin", true);
        return shown(Robolectric.buildActivity(MyPoliciesActivity.class, intent).setup().get());
    }

    public static MyPoliciesActivity shown(MyPoliciesActivity list) {
        // The view pager becoming visible is the sign the policies have loaded. The extra 300 ms
        // of looper time lets posted layout work for the tabs run.
        TestServer.waitUntil(() -> list.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return list;
    }

    /**
     * Returns the root view of the first attached fragment of that class. The test fails if the
     * fragment manager holds none.
     */
    public static View tab(MyPoliciesActivity list, Class<? extends Fragment> kind) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) if (kind.isInstance(f)) return f.getView();
        throw new AssertionError(kind.getSimpleName());
    }

    /**
     * Reads tvInfo1 from each direct child of the section layout, in child order. An empty section
     * gives an empty list.
     */
    public static List<String> numbers(View tab, int section) {
        List<String> out = new ArrayList<>();
        ViewGroup g = tab.findViewById(section);
        for (int i = 0; i < g.getChildCount(); i++) out.add(text(g.getChildAt(i), R.id.tvInfo1));
        return out;
    }

    /**
     * Searches the active tab, then the expired tab, each through its medical, damage and life
     * sections. Returns the first row whose tvInfo1 equals the number as shown, e.g. GM-0101.
     */
    public static View row(MyPoliciesActivity list, String policy) {
        for (Class<? extends Fragment> k : List.of(ActivePoliciesFragment.class, ExpiredPoliciesFragment.class))
            for (int section : new int[] {R.id.layMedicalExpenses, R.id.layDamageInsurance, R.id.layLifeInsurance}) {
                ViewGroup g = tab(list, k).findViewById(section);
                for (int i = 0; i < g.getChildCount(); i++)
                    if (policy.equals(text(g.getChildAt(i), R.id.tvInfo1))) return g.getChildAt(i);
            }
        throw new AssertionError("no row for " + policy);
    }

    /** Taps the policy in the list and starts the details screen it opens. */
    public static <T extends Activity> T openPolicy(String policy, Class<T> screen) {
        // Each call opens a fresh list, so one test can open several policies in turn.
        MyPoliciesActivity list = openList();
        row(list, policy).performClick();
        // Waiting for the list to finish makes sure the click's work is done before follow picks
        // up the started screen. In the load-failure test the list never finishes, so this helper
        // suits only policies that load.
        TestServer.waitUntil(list::isFinishing);
        T details = TestServer.follow(list, screen);
        // Runs 600 ms of posted main-looper work, so delayed tasks on the details screen have run
        // before the test reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return details;
    }

    /**
     * Scrolls to each adapter position and idles 50 ms so the holder is bound.
     * findViewHolderForAdapterPosition gives null for rows not laid out, which is why the scroll
     * comes first.
     */
    public static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            out.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    /**
     * One string per adapter item, in adapter order, read from the view with the given id in each
     * row.
     */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(text(row, id));
        return out;
    }

    /** The activity started for a result last; Robolectric keeps one stack for all, so the rest is dropped. */
    public static ShadowActivity.IntentForResult lastStartedForResult(Activity from) {
        // Keeps the entry the first call returns, then empties both the for-result queue and the
        // plain started queue, so a later call sees only what starts after this one.
        ShadowActivity.IntentForResult last = shadowOf(from).getNextStartedActivityForResult();
        // Each call removes one entry, so looping with an empty body until null clears the queue.
        while (shadowOf(from).getNextStartedActivityForResult() != null) { }
        while (shadowOf(from).getNextStartedActivity() != null) { }
        return last;
    }

    /** Taps the n-th row of a details screen's list and starts the screen it opens for a result. */
    public static <T extends Activity> T openRow(Activity details, int n, Class<T> screen) {
        // The details screen's list must have id rv. rows() scrolls the n-th row into place before
        // it is clicked.
        rows(details.findViewById(R.id.rv)).get(n).performClick();
        ShadowActivity.IntentForResult opened = lastStartedForResult(details);
        // Fails the test unless the row started its screen for a result with request code 3000.
        org.junit.Assert.assertEquals(3000, opened.requestCode);
        // Builds the opened screen from the captured intent, so it gets exactly the extras the
        // details screen put in it.
        T shown = Robolectric.buildActivity(screen, opened.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return shown;
    }

    /** Taps the picture and a source in the chooser; returns the camera or gallery request. */
    public static ShadowActivity.IntentForResult choosePicture(Activity screen, int pictureView, int button) {
        // The picture view's click shows an AlertDialog chooser. In these tests BUTTON_POSITIVE
        // picks the camera and BUTTON_NEGATIVE picks the gallery.
        screen.findViewById(pictureView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the button's work start its activity before the started queue is read.
        shadowOf(getMainLooper()).idle();
        return lastStartedForResult(screen);
    }

    /** A small picture, as a camera or gallery app writes it. */
    public static void writePicture(OutputStream out, Bitmap.CompressFormat format) throws IOException {
        // Makes a 64 by 48 pixel bitmap filled blue and compresses it at quality 90. The stream is
        // closed here, so callers pass a fresh stream and must not write to it afterwards.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        b.compress(format, 90, out);
        out.close();
    }

    /**
     * Reads the body of the most recently shown dialog. It throws if that dialog has no tvBody
     * view.
     */
    public static String dialogBody() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvBody);
    }

    /** "name amount" of each coverage the server holds, and of each row a screen shows. */
    public static List<String> coverages(JsonObject insured) {
        // Joins name and amount with one space. The amount is read as a string, so its server
        // format must match the amount the screen shows.
        List<String> out = new ArrayList<>();
        for (JsonElement c : insured.getAsJsonArray("coverages"))
            out.add(c.getAsJsonObject().get("name").getAsString() + " " + c.getAsJsonObject().get("amount").getAsString());
        return out;
    }

    public static List<String> coverages(Activity screen) {
        List<String> out = new ArrayList<>();
        // Builds the same "name amount" shape from each row's tvName and tvAmount, so the two
        // lists compare directly.
        for (View row : rows(screen.findViewById(R.id.rv))) out.add(text(row, R.id.tvName) + " " + text(row, R.id.tvAmount));
        return out;
    }

    /** Glide's request for the view, which names the URL it shows. */
    public static String shownImage(View image) {
        // String.valueOf turns a missing tag into the text null. A contains check then fails the
        // test instead of throwing.
        return String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }
}
