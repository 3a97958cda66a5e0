/*
 * Checks the policies list against the stub server. Each tab's sections must hold the active or
 * expired policies of their category, and the tab badges must count them. Rows must show their
 * payment status. An account with no policies must show the empty state in both tabs. Each policy
 * kind must open its own detail screen. A policy the server can't load must leave the user on the
 * list with the server's message. Expectations are computed from the server state when each test
 * runs, so they follow the seed data.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.main;

import static com.selsatro.AseguradoraGeneralApp.ui.policies.PolicyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.*;
import com.selsatro.AseguradoraGeneralApp.*;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_loan.LifeLoanPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import stubserver.InsurerServer;
import y3.*;

@RunWith(RobolectricTestRunner.class)
public class MyPoliciesTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /**
     * Splits the server's policies by category and by valid_until, a dd/MM/yyyy date. A date of
     * today or later counts as active, so a policy valid until today is active, and an earlier
     * date counts as expired. Uses the real clock, so results move with the current date.
     */
    private List<String> seeded(boolean active, String category) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.state.list("policies")) {
            JsonObject p = e.getAsJsonObject();
            LocalDate until = LocalDate.parse(p.get("valid_until").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (p.get("category").getAsString().equals(category) && !until.isBefore(LocalDate.now()) == active)
                out.add(p.get("policy").getAsString());
        }
        return out;
    }

    /**
     * Reads tvBadge from a tab's custom view, where index 0 is the active tab and 1 the expired
     * tab.
     */
    private static String badge(MyPoliciesActivity list, int i) {
        return text(((TabLayout) list.findViewById(R.id.tabs)).getTabAt(i).getCustomView(), R.id.tvBadge);
    }

    @Test
    public void listsActiveAndExpiredPoliciesInTheirTabs() {
        MyPoliciesActivity list = openList();

        View active = tab(list, ActivePoliciesFragment.class), expired = tab(list, ExpiredPoliciesFragment.class);
        int[] sections = {R.id.layMedicalExpenses, R.id.layDamageInsurance, R.id.layLifeInsurance};
        String[] categories = {"medical_expenses", "damage_insurance", "life_insurances"};
        int activeCount = 0, expiredCount = 0;
        // Sections and categories pair by index: medical expenses, damage insurance, then life
        // insurances.
        for (int i = 0; i < 3; i++) {
            assertEquals(seeded(true, categories[i]), numbers(active, sections[i]));
            assertEquals(seeded(false, categories[i]), numbers(expired, sections[i]));
            activeCount += seeded(true, categories[i]).size();
            expiredCount += seeded(false, categories[i]).size();
        }
        // Each badge must equal the sum over all three sections of its tab.
        assertEquals(String.valueOf(activeCount), badge(list, 0));
        assertEquals(String.valueOf(expiredCount), badge(list, 1));

        // GM-0101 still owes fees; the expired GM-0099 is paid up and shows the green check (F15).
        assertEquals(list.getString(R.string.payments_pending), text(row(list, "GM-0101"), R.id.tvInfoPagos));
        View paidUp = row(list, "GM-0099");
        assertEquals(list.getString(R.string.payments_ok), text(paidUp, R.id.tvInfoPagos));
        // getCreatedFromResId names the resource the row's payment icon was built from.
        assertEquals(R.drawable.ic_check_green,
                shadowOf(((ImageView) paidUp.findViewById(R.id.ivIconoPagos)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUserWithoutPoliciesSeesTheEmptyStateInBothTabs() {
        // Empties the server's policies before the list opens, so both tabs load nothing.
        server.state.list("policies").asList().clear();

        MyPoliciesActivity list = openList();

        View active = tab(list, ActivePoliciesFragment.class), expired = tab(list, ExpiredPoliciesFragment.class);
        assertEquals(View.VISIBLE, active.findViewById(R.id.lyRetry).getVisibility());
        assertEquals("No existen pólizas vigentes.", text(active, R.id.tvRetry));
        assertEquals("No existen pólizas vencidas.", text(expired, R.id.tvRetry));
        // The empty state shows lyRetry with a message for each tab and hides the medical section.
        assertEquals(View.GONE, active.findViewById(R.id.viewMedicalExpenses).getVisibility());
        assertEquals("0", badge(list, 0));
    }

    @Test
    public void aPolicyOpensTheDetailScreenOfItsKind() {
        // Life policies differ by what they carry: a loan coverage (45 % paid) or a contributed premium (11 %).
        Object[][] kinds = {{"DA-0202", DamagePolicyActivity.class, null}, {"GM-0101", MedicalPolicyActivity.class, null},
                {"VC-0404", LifeLoanPolicyActivity.class, "45"}, {"VS-0505", LifeSafePeoplePolicyActivity.class, "11"}};
        for (Object[] k : kinds) {
            // Each kinds entry holds the number as shown, the expected screen class, and the
            // covered percentage for life policies, or null otherwise. The unchecked cast is safe
            // only because of how the table is built.
            @SuppressWarnings("unchecked") Activity details = openPolicy((String) k[0], (Class<? extends Activity>) k[1]);
            // Every kind of detail screen shows the dashed number in tvPolicyPlate.
            assertEquals(k[0], text(details, R.id.tvPolicyPlate));
            assertEquals(View.VISIBLE, details.findViewById(R.id.lyContent).getVisibility());
            if (k[2] != null) assertEquals("Has cubierto un " + k[2] + "%", text(details, R.id.tvPercentage));
        }
    }

    @Test
    public void aPolicyThatCannotBeLoadedShowsTheServersMessageAndStaysOnTheList() {
        MyPoliciesActivity list = openList();
        // Removes HO0303 after the list has loaded, so its row is still shown but loading it on
        // tap fails.
        server.state.list("policies").asList().remove(stored("HO0303"));

        row(list, "HO-0303").performClick();

        // Polls until a dialog with a body that names the url_number is shown. After that the list
        // must not be finishing and must have started nothing.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvBody) != null
                && dialogBody().contains("HO0303"));
        assertEquals(false, list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
