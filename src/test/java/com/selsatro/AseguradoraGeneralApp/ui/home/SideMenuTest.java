/*
 * Drives Home's side drawer in two states, signed out and after TestServer.signIn(), and checks
 * which screen each control starts. Both tests build HomeActivity, tap drawer rows by their
 * visible label through tap, and then read the started intent with opened. opened consumes the
 * intent from the activity's queue, so each check sees only the start caused by its own click.
 * Header buttons, the avatar and the emergency icon are clicked directly by view id.
 * TestServer.fresh() runs before each test, and the signed-in test signs in before building Home
 * so the activity sets up the signed-in menu.
 */
package com.selsatro.AseguradoraGeneralApp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationsListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.MyElectronicCardsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.EmergenciesHistorialListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.FaqsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.MyNotificationsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.onboarding.OnboardingAssistantActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.main.OPayMainActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.profile.MyProfileViewerActivity;
import com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.InsurancePricingActivity;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.RegistrationModeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.user_registration.TermsAndConditionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The side menus as Home builds them: signed out and signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SideMenuTest {

    @Before
    public void setUp() {
        // Runs before each test; the server it returns is not kept because these tests only read
        // what the screens start.
        TestServer.fresh();
    }

    /** Taps the menu row that shows the given name. */
    static void tap(Activity activity, String name) {
        // Only rows currently attached to the drawer's RecyclerView are searched, so a row must be
        // laid out to be found; the tall h1200dp configuration on the class gives the list the
        // height to lay out the rows these tests tap.
        RecyclerView rows = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            // contentEquals compares the wanted name with the CharSequence from getText; a child
            // without a name view, such as a divider, is skipped by the null check.
            if (label != null && name.contentEquals(label.getText())) {
                rows.getChildAt(i).performClick();
                // Runs the main looper's pending work so the drawer's click handling, including
                // its startActivity call, is done before the caller reads the started intent.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no laid-out row shows the label; the test fails with the label in the
        // message.
        fail("no menu row " + name);
    }

    /**
     * Pops the next started intent and asserts its target class. When nothing was started, null is
     * compared instead of dereferencing next, so the failure names the expected class rather than
     * throwing a NullPointerException. The intent is returned so callers can check its flags and
     * extras.
     */
    private static Intent opened(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    @Test
    public void signedOutMenuOpensItsScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Each entry pairs a drawer label with the activity it must start; tap finds rows by text,
        // so the array's order does not have to match the drawer's.
        Object[][] rows = {
                {"Inicio", HomeActivity.class},
                {"Cotizadores", InsurancePricingActivity.class},
                {"Red de proveedores", MyProvidersActivity.class},
                {"FAQs / Quejas / Sugerencias", FaqsActivity.class},
                {"Ver beneficios del app", OnboardingAssistantActivity.class},
        };
        for (Object[] row : rows) {
            tap(home, (String) row[0]);
            Intent next = opened(home, (Class<?>) row[1]);
            // Every signed-out row, Inicio for Home itself included, must start its screen with
            // FLAG_ACTIVITY_CLEAR_TASK set.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        // The account header's sign-in and register buttons are separate views reached by id, not
        // drawer rows.
        home.findViewById(R.id.material_drawer_account_header_signin).performClick();
        opened(home, SigninActivity.class);
        home.findViewById(R.id.material_drawer_account_header_register).performClick();
        opened(home, RegistrationModeActivity.class);
        home.findViewById(R.id.ivReportarSiniestro).performClick();
        // The emergency icon starts a dial intent instead of an activity class, so the intent is
        // read directly; its data must be tel: followed by the emergency_call_number string
        // resource.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.emergency_call_number), dial.getDataString());
    }

    @Test
    public void signedInMenuOpensItsScreensAndTheHeaderTheProfile() {
        // Signs in before the activity is built, so Home sets up the signed-in drawer and its
        // header shows the account's name in the same view that holds sign-in when signed out.
        TestServer.signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.material_drawer_account_header_signin);
        assertEquals("Ana Pérez", name.getText().toString());

        Object[][] rows = {
                {"Mis seguros", MyPoliciesActivity.class},
                {"Pago en línea", OPayMainActivity.class},
                {"Inicio", HomeActivity.class},
                {"Cotizadores", InsurancePricingActivity.class},
                {"Carné electrónico", MyElectronicCardsActivity.class},
                {"Autorización de gastos médicos", MyAuthorizationsListActivity.class},
                {"Siniestros", MyIncidentsActivity.class},
                {"Historial de asistencias", EmergenciesHistorialListActivity.class},
                {"Red de proveedores", MyProvidersActivity.class},
                {"FAQs / Quejas / Sugerencias", FaqsActivity.class},
                {"Notificaciones", MyNotificationsActivity.class},
                {"Términos y condiciones", TermsAndConditionsActivity.class},
                {"Ver beneficios del app", OnboardingAssistantActivity.class},
        };
        // Intents are kept by label so their extras can be checked after every row has been
        // tapped; the labels in rows are unique, so no entry is overwritten.
        java.util.Map<String, Intent> intents = new java.util.HashMap<>();
        for (Object[] row : rows) {
            tap(home, (String) row[0]);
            intents.put((String) row[0], opened(home, (Class<?>) row[1]));
        }
        // Terms opened from the menu carry fromMenu=true, and the pricing screen gets
        // with_user_signedin=true; the false default of getBooleanExtra makes a missing extra
        // fail.
        assertTrue(intents.get("Términos y condiciones").getBooleanExtra("fromMenu", false));
        assertTrue(intents.get("Cotizadores").getBooleanExtra("with_user_signedin", false));

        // Once signed in, the header name view and the avatar both open the profile viewer, not
        // sign-in.
        name.performClick();
        opened(home, MyProfileViewerActivity.class);
        home.findViewById(R.id.ivAvatar).performClick();
        opened(home, MyProfileViewerActivity.class);
    }
}
