/*
 * Drives the online-payment main screen under Robolectric, against the stub insurer server from
 * TestServer.fresh(), with the demo user signed in. Each test builds OPayMainActivity through
 * start() and runs the main looper past the tabs' delayed loads. It then reads the pager's first
 * child as the pending tab and its second as the history tab. Expected policy lists come from
 * seeded(), which reads the server's own state, so the assertions follow the seed rather than
 * fixed numbers. Some tests edit server state directly, before or after opening a screen, to shape
 * what the app gets or to check what it wrote back.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class OPayMainTest {

    /**
     * Kept so that helpers can read and edit server.state directly.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        // A new server for each test keeps fee edits such as bill_sent or a changed bill_number
        // from reaching the next test.
        server = TestServer.fresh();
        TestServer.signIn();
    }

    private OPayMainActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the looper is advanced.
        OPayMainActivity main = Robolectric.buildActivity(OPayMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OPayMainActivity.class)).setup().get();
        // the tabs start loading 200 and 400 ms after their views are made
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /** Policy numbers of the demo user's policies in the category with (un)paid fees in the seed. */
    private List<String> seeded(String category, boolean unpaid) {
        // Counts only user 1's policies of the given category. With unpaid it keeps a plan with
        // paid < total, otherwise one with paid > 0, so a plan paid 3 of 12 shows in both lists.
        List<String> out = new ArrayList<>();
        for (Object o : server.state.list("policies")) {
            JsonObject p = (JsonObject) o;
            if (p.get("user_id").getAsInt() != 1 || !category.equals(p.get("category").getAsString())) continue;
            // Only the first endorsement's plan is consulted.
            JsonObject plan = p.getAsJsonArray("endorsements").get(0).getAsJsonObject().getAsJsonObject("plan");
            int paid = plan.get("paid").getAsInt(), total = plan.get("total").getAsInt();
            if (unpaid ? paid < total : paid > 0) out.add(p.get("policy").getAsString());
        }
        return out;
    }

    /**
     * Depth-first walk, parent before children, that collects the text of each TextView with the
     * given id, so the order follows the rows in the layout.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    @Test
    public void pendingTabListsPoliciesWithUnpaidFeesAndHistoryTabThePaidOnes() {
        OPayMainActivity main = start();
        ViewGroup pager = main.findViewById(R.id.viewpager);
        // Pager children are read in tab order: index 0 is pending and index 1 is history.
        View pending = pager.getChildAt(0), history = pager.getChildAt(1);
        // Waits for both tabs' content, since each tab starts loading on its own delay.
        TestServer.waitUntil(() -> pending.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE
                && history.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);

        // The lists must match the seed exactly and in the same order; the life category is
        // checked only on the pending tab.
        assertEquals(seeded("medical_expenses", true), texts(pending.findViewById(R.id.rvMedical), R.id.tvPolicy));
        assertEquals(seeded("damage_insurance", true), texts(pending.findViewById(R.id.rvDamage), R.id.tvPolicy));
        assertEquals(seeded("life_insurances", true), texts(pending.findViewById(R.id.rvLife), R.id.tvPolicy));
        assertEquals(seeded("medical_expenses", false), texts(history.findViewById(R.id.rvMedical), R.id.tvPolicy));
        assertEquals(seeded("damage_insurance", false), texts(history.findViewById(R.id.rvDamage), R.id.tvPolicy));

        pending.findViewById(R.id.btToPay).performClick();
        // getNextStartedActivity consumes the recorded intent, so the peek below sees only what
        // the row tap starts.
        assertEquals(OPayPendingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) pending.findViewById(R.id.rvMedical)).getChildAt(0).findViewById(R.id.tvPolicy).performClick();
        // peek leaves the intent queued for the get that follows.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MedicalPolicyActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must get the policy under the full_policy extra.
        assertTrue(detail.hasExtra("full_policy"));
    }

    /**
     * Taps the first medical row of the history tab; the tests below match it to
     * seeded("medical_expenses", false).get(0).
     */
    private OPayHistoryDetailsActivity openFirstMedicalHistory() {
        OPayMainActivity main = start();
        View history = ((ViewGroup) main.findViewById(R.id.viewpager)).getChildAt(1);
        TestServer.waitUntil(() -> history.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);
        ((RecyclerView) history.findViewById(R.id.rvMedical)).getChildAt(0).findViewById(R.id.cardView).performClick();
        return TestServer.follow(main, OPayHistoryDetailsActivity.class);
    }

    /** The policy's fees as the server keeps them. */
    private List<JsonObject> fees(String policy) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.state.list("policies")) {
            JsonObject p = (JsonObject) o;
            if (p.get("policy").getAsString().equals(policy))
                p.getAsJsonArray("endorsements").get(0).getAsJsonObject().getAsJsonArray("fees").forEach(f -> out.add((JsonObject) f));
        }
        return out;
    }

    /** The text of the message dialog the screen shows next. */
    private static String message() {
        // Requires the latest dialog to be showing and to hold tvBody before its text is read.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBody) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBody)).getText().toString();
    }

    @Test
    public void historyDetailsResendsTheBillOfAPaidFee() {
        OPayHistoryDetailsActivity details = openFirstMedicalHistory();
        String policy = seeded("medical_expenses", false).get(0);
        assertEquals(policy, ((TextView) details.findViewById(R.id.tvNumber)).getText().toString());
        ViewGroup items = details.findViewById(R.id.lyItems);
        JsonObject fee = fees(policy).get(0);
        // One item for each fee whose paid_on is not null; unpaid fees are left out.
        assertEquals(fees(policy).stream().filter(f -> !f.get("paid_on").isJsonNull()).count(), items.getChildCount());
        // The first item is matched to the first fee, so the seed's first fee on this policy must
        // be paid.
        assertEquals("Pago realizado: " + fee.get("paid_on").getAsString(), texts(items.getChildAt(0), R.id.tvFecha).get(0));

        items.getChildAt(0).findViewById(R.id.lyFactura).performClick();
        // Tapping the bill row asks for a resend; the message names the bill and the demo email.
        assertEquals("Reenviamos la factura " + fee.get("bill_number").getAsString() + " a " + TestServer.DEMO_EMAIL + ".",
                message());
        // The server marks the fee with bill_sent = 1 after resending.
        assertEquals(1, fee.get("bill_sent").getAsInt());
    }

    @Test
    public void aBillTheServerDoesNotKnowShowsItsMessage() {
        OPayHistoryDetailsActivity details = openFirstMedicalHistory();
        JsonObject fee = fees(seeded("medical_expenses", false).get(0)).get(0);
        String bill = fee.get("bill_number").getAsString();
        // Renames the bill on the server after the screen has loaded, so the app asks for the old
        // number, which the message must name.
        fee.addProperty("bill_number", "FAC-OTHER");

        ((ViewGroup) details.findViewById(R.id.lyItems)).getChildAt(0).findViewById(R.id.lyFactura).performClick();
        assertTrue(message().startsWith("No encontramos la factura " + bill));
        // A failed resend writes no bill_sent flag.
        assertFalse(fee.has("bill_sent"));
    }

    @Test
    public void withoutPoliciesBothTabsShowTheirEmptyState() {
        // Moving every policy to user 99 leaves the demo user with none.
        server.state.list("policies").getAsJsonArray().forEach(p -> ((JsonObject) p).addProperty("user_id", 99));
        OPayMainActivity main = start();
        ViewGroup pager = main.findViewById(R.id.viewpager);
        View pending = pager.getChildAt(0), history = pager.getChildAt(1);
        TestServer.waitUntil(() -> pending.findViewById(R.id.lyRetry).getVisibility() == View.VISIBLE
                && history.findViewById(R.id.lyRetry).getVisibility() == View.VISIBLE);

        assertEquals("Actualmente no tiene pagos pendientes.", ((TextView) pending.findViewById(R.id.tvRetry)).getText().toString());
        // The empty state shows only its message, with no retry button, and on the pending tab no
        // content either.
        assertEquals(View.GONE, pending.findViewById(R.id.btRetry).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.lyContent).getVisibility());
        assertEquals("No posee historial de pagos en l\u00ednea.", ((TextView) history.findViewById(R.id.tvRetry)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.btRetry).getVisibility());
    }
}
