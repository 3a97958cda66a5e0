/*
 * Robolectric tests that drive the FAQ screen against a stub insurer server and compare what the
 * UI shows or sends with the server's stored JSON. The tests cover browsing categories into the
 * detail screen, a failed load with retry, and filing complaints and suggestions both signed out
 * and signed in. They also check the form validation. Every test starts from the fresh server made
 * in setUp and reaches each tab through open and tab. The small helpers type into fields, read
 * field errors and the latest dialog, and fetch the newest record in a server store.
 */
package com.selsatro.AseguradoraGeneralApp.ui.faqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.faqs.FaqDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import androidx.fragment.app.FragmentPagerAdapter;
import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class FaqsTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        // A new server per test keeps stores such as "complaints" free of earlier tests' records,
        // so counts like size() == 1 and the zero check after a refused submit hold.
        server = TestServer.fresh();
    }

    /**
     * Builds the activity through newIntent with the sign-in flag and runs its full lifecycle with
     * setup(). It waits until the pager is visible, meaning the categories have loaded, then
     * advances the main looper clock 300 ms so that work posted with a delay has run before a test
     * touches the tabs.
     */
    private FaqsActivity open(boolean signedIn) {
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class,
                FaqsActivity.newIntent(RuntimeEnvironment.getApplication(), signedIn)).setup().get();
        TestServer.waitUntil(() -> activity.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    /** Selects a tab as the user does and returns its page. */
    private static View tab(FaqsActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        // Drains the main looper so the selection has switched pages before the page view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String error(View page, int layoutId) {
        CharSequence e = ((TextInputLayout) page.findViewById(layoutId)).getError();
        // Returns null when no error is set, so assertNull can check that a field's error was
        // cleared.
        return e == null ? null : e.toString();
    }

    private static String dialogBody() {
        // Fails with a NullPointerException if no dialog was ever shown, which is why callers
        // first wait for getLatestDialog() to be non-null.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tvBody)).getText().toString();
    }

    private static void settle() {
        try {
            // The sleep on the test thread gives a background request time to run if one was
            // wrongly started; idling afterwards delivers its result. Tests call this before
            // asserting that a store did not grow.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing the interruption.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject last(String store) {
        JsonArray all = server.state.list(store);
        // Indexes size() - 1, so it throws on an empty store; call it only after waiting for the
        // expected count.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void browsesTheFaqsByCategoryAndOpensOne() {
        FaqsActivity activity = open(false);
        JsonArray categories = server.state.list("faq_categories");
        RecyclerView list = tab(activity, 0).findViewById(R.id.rvFaqs);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition(1) would return null. A 480×2000 area leaves room for
        // the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(categories.size(), list.getAdapter().getItemCount());
        // Index 1 is used so that a row merely showing the first category would not pass.
        JsonObject second = categories.get(1).getAsJsonObject();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(second.get("name").getAsString(), ((TextView) row.findViewById(R.id.tvCategory)).getText().toString());

        row.performClick();
        // TestServer.follow returns the FaqDetailActivity the click started.
        FaqDetailActivity detail = TestServer.follow(activity, FaqDetailActivity.class);

        assertEquals(second.get("name").getAsString(), ((TextView) detail.findViewById(R.id.tvToolbarTitle)).getText().toString());
        ExpandableListView questions = detail.findViewById(R.id.lvExpFaqs);
        ExpandableListAdapter adapter = questions.getExpandableListAdapter();
        JsonArray faqs = second.getAsJsonArray("faqs");
        assertEquals(faqs.size(), adapter.getGroupCount());
        JsonObject first = faqs.get(0).getAsJsonObject();
        // Group and child views are built straight from the adapter, so the list needs no
        // expanding or layout pass.
        View group = adapter.getGroupView(0, false, null, questions);
        assertEquals(first.get("question").getAsString(), ((TextView) group.findViewById(R.id.tvHeader)).getText().toString());
        View answer = adapter.getChildView(0, 0, true, null, questions);
        assertEquals(first.get("answer").getAsString(), ((TextView) answer.findViewById(R.id.lblFaqAnswer)).getText().toString());
    }

    @Test
    public void faqsLoadFailureShowsTheServersMessageAndRetryLoadsAgain() {
        JsonArray categories = server.state.list("faq_categories");
        // JsonObject.add replaces the existing member, so the endpoint now serves a string where a
        // list is expected. The original array is kept in categories for the retry.
        server.state.data.add("faq_categories", new JsonPrimitive("broken"));
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class,
                FaqsActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        TestServer.waitUntil(() -> activity.findViewById(R.id.lyRetry).getVisibility() == View.VISIBLE);
        // Only a non-empty message is required, since the exact text comes from the failure.
        assertTrue(((TextView) activity.findViewById(R.id.tvRetry)).getText().toString().length() > 0);

        // Putting the real array back before pressing retry shows that the retry issues a new
        // request, not a cached failure.
        server.state.data.add("faq_categories", categories);
        activity.findViewById(R.id.btRetry).performClick();
        TestServer.waitUntil(() -> activity.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
    }

    @Test
    public void filesAComplaintSignedOutWithTheFormAndSignedInWithTheProfile() {
        View page = tab(open(false), 1);
        // Signed out, the page shows the full form (rlSignout) with name, email and phone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlSignout).getVisibility());
        type(page, R.id.etFullName, "Luis Gómez");
        type(page, R.id.etEmail, "luis@correo.com");
        type(page, R.id.etPhone, "55512345");
        type(page, R.id.etDescripcion2, "Me atendieron tarde en la agencia.");
        page.findViewById(R.id.btSend2).performClick();

        TestServer.waitUntil(() -> server.state.list("complaints").size() == 1);
        JsonObject stored = last("complaints");
        assertEquals("Luis Gómez", stored.get("name").getAsString());
        assertEquals("luis@correo.com", stored.get("email").getAsString());
        // The phone is checked as a number: the typed "55512345" is stored as 55512345.
        assertEquals(55512345L, stored.get("phone").getAsLong());
        assertEquals("Me atendieron tarde en la agencia.", stored.get("message").getAsString());
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogBody().contains(stored.get("number").getAsString()));
        // After a successful send the form fields are emptied.
        assertEquals("", ((TextView) page.findViewById(R.id.etFullName)).getText().toString());
        assertEquals("", ((TextView) page.findViewById(R.id.etDescripcion2)).getText().toString());

        TestServer.signIn();
        // A new activity opened with signedIn true shows the short form (rlSignin) with only a
        // description.
        View signedIn = tab(open(true), 1);
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.rlSignin).getVisibility());
        type(signedIn, R.id.etDescripcion, "El ajustador no llegó.");
        signedIn.findViewById(R.id.btSend).performClick();

        TestServer.waitUntil(() -> server.state.list("complaints").size() == 2);
        JsonObject user = server.state.user(1);
        stored = last("complaints");
        assertEquals(1, stored.get("user_id").getAsInt());
        // Signed in, the name is the profile's first_name and last_name joined by one space.
        assertEquals(user.get("first_name").getAsString() + " " + user.get("last_name").getAsString(), stored.get("name").getAsString());
        assertEquals(user.get("email").getAsString(), stored.get("email").getAsString());
        assertEquals(user.get("phone").getAsLong(), stored.get("phone").getAsLong());
        // When the count reaches 2, the dialog from the first complaint may still be the latest,
        // so the test waits for a body that holds the second complaint's number.
        TestServer.waitUntil(() -> dialogBody().contains(last("complaints").get("number").getAsString()));
    }

    @Test
    public void sendsASuggestionSignedOutAndSignedInWithoutAPhoneInTheProfile() {
        View page = tab(open(false), 2);
        type(page, R.id.etFullName, "Marta Ruiz");
        type(page, R.id.etEmail, "marta@correo.com");
        type(page, R.id.etPhone, "44412345");
        type(page, R.id.etDescripcion2, "Agreguen pago con transferencia.");
        page.findViewById(R.id.btSend2).performClick();

        TestServer.waitUntil(() -> server.state.list("suggestions").size() == 1);
        assertEquals("Marta Ruiz", last("suggestions").get("name").getAsString());
        assertEquals(44412345L, last("suggestions").get("phone").getAsLong());
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogBody().contains(last("suggestions").get("number").getAsString()));

        // With the phone removed from user 1's profile, the signed-in send must still go through.
        server.state.user(1).remove("phone");
        TestServer.signIn();
        View signedIn = tab(open(true), 2);
        type(signedIn, R.id.etDescripcion, "Más horarios de atención.");
        signedIn.findViewById(R.id.btSend).performClick();

        TestServer.waitUntil(() -> server.state.list("suggestions").size() == 2);
        JsonObject stored = last("suggestions");
        assertEquals(1, stored.get("user_id").getAsInt());
        assertEquals(server.state.user(1).get("email").getAsString(), stored.get("email").getAsString());
        assertEquals("Más horarios de atención.", stored.get("message").getAsString());
        // get("phone") would be null if the key were absent, so this passes only if phone is sent
        // as an explicit JSON null.
        assertTrue(stored.get("phone").isJsonNull());
        TestServer.waitUntil(() -> dialogBody().contains(last("suggestions").get("number").getAsString()));
    }

    @Test
    public void theFormsRefuseEmptyOrBadFieldsAndTheServerTakesWhatTheyAccept() {
        FaqsActivity activity = open(false);
        // Tabs 1 (complaint) and 2 (suggestion) use the same field ids, so one loop checks both
        // forms.
        for (int index : new int[] {1, 2}) {
            View page = tab(activity, index);
            // The reset makes the latest toast belong to this click and not to an earlier page.
            ShadowToast.reset();
            page.findViewById(R.id.btSend2).performClick();
            assertEquals("Debe ingresar un mensaje.", ShadowToast.getTextOfLatestToast());
            assertEquals("Debe ingresar un nombre y apellido válido.", error(page, R.id.tiFullName));
            assertEquals("Debe ingresar un correo válido.", error(page, R.id.tiEmail));
            assertEquals("Debe ingresar un número telefónico válido.", error(page, R.id.tiPhone));
            // On an empty submit every field shows its error and focus goes to the name field.
            assertTrue(page.findViewById(R.id.etFullName).hasFocus());

            type(page, R.id.etFullName, "Li");
            type(page, R.id.etEmail, "li@correo");
            type(page, R.id.etPhone, "1234567");
            type(page, R.id.etDescripcion2, "Lento.");
            // "Li" counts as a valid name, and typing clears the earlier error before any new
            // submit.
            assertNull(error(page, R.id.tiFullName));
            page.findViewById(R.id.btSend2).performClick();
            assertEquals("Debe ingresar un correo válido.", error(page, R.id.tiEmail));
            assertEquals("El teléfono debe tener 8 dígitos o más.", error(page, R.id.tiPhone));
            // "li@correo" lacks a dotted domain, and "1234567" has 7 digits, one short of the
            // 8-digit minimum. Focus is expected on the phone field.
            assertTrue(page.findViewById(R.id.etPhone).hasFocus());
            String store = index == 1 ? "complaints" : "suggestions";
            settle();
            assertEquals(0, server.state.list(store).size());

            // The shortest input the form accepts is taken by the server too.
            type(page, R.id.etEmail, "li%wu@correo.com.gt");
            // "12345678" sits exactly on the 8-digit limit.
            type(page, R.id.etPhone, "12345678");
            page.findViewById(R.id.btSend2).performClick();
            TestServer.waitUntil(() -> server.state.list(store).size() == 1);
            assertEquals("Lento.", last(store).get("message").getAsString());
        }

        TestServer.signIn();
        View signedIn = tab(open(true), 1);
        // Whitespace only counts as no message, and the single complaint from the loop stays the
        // only one stored.
        type(signedIn, R.id.etDescripcion, "   ");
        signedIn.findViewById(R.id.btSend).performClick();
        assertEquals("Debe ingresar un mensaje.", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, server.state.list("complaints").size());
    }
}
