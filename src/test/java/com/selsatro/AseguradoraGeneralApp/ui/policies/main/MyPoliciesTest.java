package com.selsatro.AseguradoraGeneralApp.ui.policies.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_loan.LifeLoanPolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical.MedicalPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;
import y3.ActivePoliciesFragment;
import y3.ExpiredPoliciesFragment;

@RunWith(RobolectricTestRunner.class)
public class MyPoliciesTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** The policy list as a signed-in user reaches it, with both tabs filled. */
    public static MyPoliciesActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPoliciesActivity.class)
                .putExtra("with_user_signedin", true);
        MyPoliciesActivity list = Robolectric.buildActivity(MyPoliciesActivity.class, intent).setup().get();
        TestServer.waitUntil(() -> list.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return list;
    }

    public static View tab(MyPoliciesActivity list, Class<? extends Fragment> kind) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) if (kind.isInstance(f)) return f.getView();
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** The row showing this policy number in the list's active tab (or expired, if not there). */
    public static View row(MyPoliciesActivity list, String policy) {
        for (Class<? extends Fragment> k : List.of(ActivePoliciesFragment.class, ExpiredPoliciesFragment.class))
            for (int section : new int[] {R.id.layMedicalExpenses, R.id.layDamageInsurance, R.id.layLifeInsurance}) {
                ViewGroup g = tab(list, k).findViewById(section);
                for (int i = 0; i < g.getChildCount(); i++)
                    if (policy.equals(((TextView) g.getChildAt(i).findViewById(R.id.tvInfo1)).getText().toString()))
                        return g.getChildAt(i);
            }
        throw new AssertionError("no row for " + policy);
    }

    /** Opens the policy's details from the list as the user does. */
    public static <T extends Activity> T openPolicy(String policy, Class<T> screen) {
        MyPoliciesActivity list = openList();
        row(list, policy).performClick();
        TestServer.waitUntil(list::isFinishing);
        T details = TestServer.follow(list, screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return details;
    }

    private static List<String> numbers(View tab, int section) {
        List<String> out = new ArrayList<>();
        ViewGroup g = tab.findViewById(section);
        for (int i = 0; i < g.getChildCount(); i++)
            out.add(((TextView) g.getChildAt(i).findViewById(R.id.tvInfo1)).getText().toString());
        return out;
    }

    private List<String> seeded(boolean active, String category) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.state.list("policies")) {
            JsonObject p = e.getAsJsonObject();
            LocalDate until = LocalDate.parse(p.get("valid_until").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (p.get("user_id").getAsInt() == 1 && p.get("category").getAsString().equals(category)
                    && !until.isBefore(LocalDate.now()) == active)
                out.add(p.get("policy").getAsString());
        }
        return out;
    }

    private static String badge(MyPoliciesActivity list, int i) {
        com.google.android.material.tabs.TabLayout tabs = list.findViewById(R.id.tabs);
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvBadge)).getText().toString();
    }

    @Test
    public void listsActiveAndExpiredPoliciesInTheirTabs() {
        MyPoliciesActivity list = openList();

        View active = tab(list, ActivePoliciesFragment.class), expired = tab(list, ExpiredPoliciesFragment.class);
        int activeCount = 0, expiredCount = 0;
        int[] sections = {R.id.layMedicalExpenses, R.id.layDamageInsurance, R.id.layLifeInsurance};
        String[] categories = {"medical_expenses", "damage_insurance", "life_insurances"};
        for (int i = 0; i < 3; i++) {
            assertEquals(seeded(true, categories[i]), numbers(active, sections[i]));
            assertEquals(seeded(false, categories[i]), numbers(expired, sections[i]));
            activeCount += seeded(true, categories[i]).size();
            expiredCount += seeded(false, categories[i]).size();
        }
        assertEquals(String.valueOf(activeCount), badge(list, 0));
        assertEquals(String.valueOf(expiredCount), badge(list, 1));

        // GM-0101 still owes fees; the expired GM-0099 is paid up and shows the green check (F15).
        String pending = list.getString(R.string.payments_pending), ok = list.getString(R.string.payments_ok);
        assertEquals(pending, ((TextView) row(list, "GM-0101").findViewById(R.id.tvInfoPagos)).getText().toString());
        View paidUp = row(list, "GM-0099");
        assertEquals(ok, ((TextView) paidUp.findViewById(R.id.tvInfoPagos)).getText().toString());
        assertEquals(R.drawable.ic_check_green,
                shadowOf(((ImageView) paidUp.findViewById(R.id.ivIconoPagos)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, expired.findViewById(R.id.lyRetry).getVisibility());
    }

    @Test
    public void aUserWithoutPoliciesSeesTheEmptyStateInBothTabs() {
        server.state.list("policies").asList().removeIf(p -> p.getAsJsonObject().get("user_id").getAsInt() == 1);

        MyPoliciesActivity list = openList();

        View active = tab(list, ActivePoliciesFragment.class), expired = tab(list, ExpiredPoliciesFragment.class);
        assertEquals(View.VISIBLE, active.findViewById(R.id.lyRetry).getVisibility());
        assertEquals("No existen pólizas vigentes.", ((TextView) active.findViewById(R.id.tvRetry)).getText().toString());
        assertEquals("No existen pólizas vencidas.", ((TextView) expired.findViewById(R.id.tvRetry)).getText().toString());
        assertEquals(View.GONE, active.findViewById(R.id.viewMedicalExpenses).getVisibility());
        assertEquals("0", badge(list, 0));
    }

    @Test
    public void aPolicyOpensTheDetailScreenOfItsKind() {
        // Life policies differ by what they carry: a loan coverage (45 % paid) or a contributed premium (11 %).
        String[][] kinds = {{"DA-0202", "damage"}, {"GM-0101", "medical"}, {"VC-0404", "loan", "45"}, {"VS-0505", "safe", "11"}};
        for (String[] k : kinds) {
            Class<? extends Activity> screen = k[1].equals("damage") ? DamagePolicyActivity.class
                    : k[1].equals("medical") ? MedicalPolicyActivity.class
                    : k[1].equals("loan") ? LifeLoanPolicyActivity.class : LifeSafePeoplePolicyActivity.class;
            Activity details = openPolicy(k[0], screen);
            assertEquals(k[0], ((TextView) details.findViewById(R.id.tvPolicyPlate)).getText().toString());
            assertEquals(View.VISIBLE, details.findViewById(R.id.lyContent).getVisibility());
            if (k.length > 2)
                assertEquals("Has cubierto un " + k[2] + "%", ((TextView) details.findViewById(R.id.tvPercentage)).getText().toString());
        }
    }

    @Test
    public void aPolicyThatCannotBeLoadedShowsTheServersMessageAndStaysOnTheList() {
        MyPoliciesActivity list = openList();
        server.state.list("policies").asList().removeIf(p -> p.getAsJsonObject().get("policy").getAsString().equals("HO-0303"));

        row(list, "HO-0303").performClick();

        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBody) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBody)).getText().toString().contains("HO0303"));
        assertTrue(!list.isFinishing());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
