/*
 * Robolectric tests of sign-in by e-mail, remember-me, exploring as a guest and password recovery,
 * run against a freshly seeded InsurerServer. The public static helpers (start, set, shown,
 * signIn, next, messageDialog, text, error) are shared with RegistrationTest, which imports them
 * statically. The tests fill fields and click buttons, then wait through TestServer.waitUntil for
 * the next started intent or the shown dialog. They check the screens and also the server's state
 * (sessions, users, recoveries) and AppPreferences. signIn does not wait, so a call to next or
 * messageDialog must follow it before the result is read.
 */
package com.selsatro.AseguradoraGeneralApp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.SessionData;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util2.AppPreferences;
import stubserver.InsurerServer;

/**
 * Sign-in by e-mail, remember-me, exploring without an account, and password recovery, from the
 * sign-in screen the start leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A seeded account whose stored password is Temporal99 (server user 2, as the recovery tests
     * assert); signing in with it brings up a dialog whose OK opens the forgot-password screen.
     */
    private static final String CARLOS = "carlos.mendez@example.com";
    private InsurerServer server;

    @Before
    public void setUp() {
        // Kept so the tests can inspect the server's sessions, users and recovery data after each
        // step.
        server = TestServer.fresh();
    }

    public static SigninActivity start() {
        // setup() runs the create, start and resume lifecycle, so the returned sign-in screen is
        // ready for clicks.
        return Robolectric.buildActivity(SigninActivity.class).setup().get();
    }

    /**
     * Casts to TextView, so it works for EditText fields too; the text is replaced in one call,
     * without any per-key input filtering.
     */
    public static void set(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    public static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills both fields, sets the remember-me box and clicks, without waiting; the server's answer
     * arrives later.
     */
    public static void signIn(SigninActivity signin, String email, String password, boolean remember) {
        set(signin, R.id.etUserEmail, email);
        set(signin, R.id.etPassword, password);
        ((CheckBox) signin.findViewById(R.id.cbRememberPass)).setChecked(remember);
        signin.findViewById(R.id.btEmailLogin).performClick();
    }

    /** The next screen started, once the server's answer has been handled. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the short-circuit
        // keeps a found intent in the array instead of polling again and getting null.
        TestServer.waitUntil(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message dialog (dialog_generic_message) shown last. */
    public static Dialog messageDialog() {
        // Requiring a tvTitle view picks the generic message dialog over other dialogs, and
        // isShowing skips one that was already dismissed.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        // Returns null when the layout has no error set, so assertNull can check that a field was
        // accepted.
        return error == null ? null : error.toString();
    }

    @Test
    public void signInWithEmailKeepsTheSessionAndOpensThePolicies() {
        SigninActivity signin = start();
        // Remember-me is ticked, so the credentials are kept for the next start.
        signIn(signin, TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD, true);

        Intent next = next(signin);
        assertEquals(MyPoliciesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("with_user_signedin", false));
        SessionData session = AppPreferences.getInstance().getUserProfile().getSessionData();
        // The server's session table maps the session id stored in AppPreferences to user 1.
        assertEquals(Integer.valueOf(1), server.state.sessions.get(session.getSessionID()));
    }

    @Test
    public void rememberMeResumesTheSessionOrPrefillsTheFormOnTheNextStart() {
        SigninActivity signin = start();
        signIn(signin, TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD, true);
        // Waits for the sign-in to complete before the screen is started again.
        next(signin);

        // Remembered with a session: straight to the policies.
        assertEquals(MyPoliciesActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());

        // Remembered, session ended: the stored credentials fill the form.
        AppPreferences.getInstance().clearSession();
        SigninActivity prefilled = start();
        // Runs main-looper tasks due within 600 ms, so the check below sees any screen the start
        // would have launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(prefilled).getNextStartedActivity());
        assertEquals(TestServer.DEMO_EMAIL + " " + TestServer.DEMO_PASSWORD,
                shown(prefilled, R.id.etUserEmail) + " " + shown(prefilled, R.id.etPassword));

        // Not remembered: the next start drops the session and the form stays empty.
        signIn(prefilled, TestServer.DEMO_EMAIL, TestServer.DEMO_PASSWORD, false);
        next(prefilled);
        // Even without remember-me, the session is active right after sign-in; the next start is
        // what drops it.
        assertTrue(AppPreferences.getInstance().hasActiveSession());
        SigninActivity forgotten = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(forgotten).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().hasActiveSession());
        // An empty concatenation means both the e-mail and the password fields are empty.
        assertEquals("", shown(forgotten, R.id.etUserEmail) + shown(forgotten, R.id.etPassword));
    }

    @Test
    public void refusedSignInsShowTheFieldErrorsOrTheServersMessage() {
        SigninActivity signin = start();
        signIn(signin, "", "", false);
        assertEquals("Debe llenar este campo.", error(signin, R.id.itUserEmail));
        assertEquals("Debe llenar este campo.", error(signin, R.id.itPassword));
        // "demo@" has no domain, so the format check rejects it locally with a different message
        // than an empty field gets.
        signIn(signin, "demo@", "", false);
        assertEquals("Debe ingresar un correo electrónico válido.", error(signin, R.id.itUserEmail));
        signIn(signin, TestServer.DEMO_EMAIL, "", false);
        // A valid e-mail clears the earlier error, while the empty password is still refused.
        assertNull(error(signin, R.id.itUserEmail));
        assertEquals("Debe llenar este campo.", error(signin, R.id.itPassword));
        shadowOf(Looper.getMainLooper()).idle();
        // The session table still holds its single seeded entry, so none of the refused forms
        // reached the server.
        assertEquals(1, server.state.sessions.size());

        // A well-formed but wrong password is refused by the server, which answers with the
        // authentication dialog.
        signIn(signin, TestServer.DEMO_EMAIL, "Wrong1234", false);
        Dialog dialog = messageDialog();
        assertEquals("Error de autenticación", text(dialog, R.id.tvTitle));
        assertEquals("El correo o la contraseña son incorrectos", text(dialog, R.id.tvBody));
        assertNull(shadowOf(signin).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().hasActiveSession());
    }

    @Test
    public void exploreWithoutAnAccountOpensHome() {
        SigninActivity signin = start();
        signin.findViewById(R.id.tvExplore).performClick();
        // The guest path opens home and creates no session.
        TestServer.follow(signin, HomeActivity.class);
        assertFalse(AppPreferences.getInstance().hasActiveSession());
    }

    @Test
    public void aUserWhoMustRecoverGetsACodeSetsANewPasswordAndSignsInWithIt() {
        SigninActivity signin = start();
        signIn(signin, CARLOS, "Temporal99", false);
        Dialog recover = messageDialog();
        recover.findViewById(R.id.tvOk).performClick();
        // Clicking OK on the recovery dialog leads to the forgot-password screen.
        ForgotPasswordActivity forgot = TestServer.follow(signin, ForgotPasswordActivity.class);

        set(forgot, R.id.etUserEmail, CARLOS);
        forgot.findViewById(R.id.btRecover).performClick();
        Dialog sent = messageDialog();
        sent.findViewById(R.id.tvOk).performClick();
        // The forgot-password screen finishes once the "sent" dialog is confirmed, handing over to
        // the recovery screen.
        assertTrue(forgot.isFinishing());
        RecoveryPasswordActivity recovery = TestServer.follow(forgot, RecoveryPasswordActivity.class);

        // The server keeps the issued code under recoveries, keyed by the e-mail, and the test
        // reads it from there in place of a delivered message.
        String code = server.state.data.getAsJsonObject("recoveries").getAsJsonObject(CARLOS).get("code").getAsString();
        set(recovery, R.id.etCode, code);
        set(recovery, R.id.etPassword1, "Nueva2024");
        set(recovery, R.id.etPassword2, "Nueva2024");
        recovery.findViewById(R.id.btSave).performClick();
        Dialog done = messageDialog();
        assertEquals("La contraseña ha sido actualizada, ahora puede ingresar con su nueva contraseña.", text(done, R.id.tvBody));
        assertEquals("ACEPTAR", text(done, R.id.tvOk));
        // The new password is stored on the server's user 2 record.
        assertEquals("Nueva2024", server.state.user(2).get("password").getAsString());
        done.findViewById(R.id.tvOk).performClick();
        SigninActivity again = TestServer.follow(recovery, SigninActivity.class);

        signIn(again, CARLOS, "Nueva2024", false);
        assertEquals(MyPoliciesActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void recoveryRefusesABadOrUnknownEmailAMissingCodeUnequalPasswordsAndAWrongCode() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // The recover button starts disabled while the e-mail field is empty.
        assertFalse(forgot.findViewById(R.id.btRecover).isEnabled());
        set(forgot, R.id.etUserEmail, "carlos@");
        forgot.findViewById(R.id.btRecover).performClick();
        // The format error is set locally, so it can be checked without waiting.
        assertEquals("Debe ingresar un correo válido", error(forgot, R.id.tiUserEmail));
        set(forgot, R.id.etUserEmail, "nadie@example.com");
        forgot.findViewById(R.id.btRecover).performClick();
        // An unknown address is only known after the server answers, so the test waits for that
        // error.
        TestServer.waitUntil(() -> "Correo no registrado".equals(error(forgot, R.id.tiUserEmail)));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        RecoveryPasswordActivity recovery = Robolectric.buildActivity(RecoveryPasswordActivity.class).setup().get();
        set(recovery, R.id.etPassword1, "Nueva2024");
        set(recovery, R.id.etPassword2, "Nueva2024");
        recovery.findViewById(R.id.btSave).performClick();
        // The recovery screen puts its errors on the EditTexts themselves, not on TextInputLayouts
        // as the other forms do.
        assertEquals("Complete el código.", ((TextView) recovery.findViewById(R.id.etCode)).getError().toString());
        set(recovery, R.id.etCode, "123456");
        set(recovery, R.id.etPassword2, "Otra2024");
        recovery.findViewById(R.id.btSave).performClick();
        assertEquals("Las contraseñas no coinciden.", ((TextView) recovery.findViewById(R.id.etPassword1)).getError().toString());
        set(recovery, R.id.etPassword2, "Nueva2024");
        set(recovery, R.id.etCode, "999999x");
        recovery.findViewById(R.id.btSave).performClick();
        assertEquals("El código de verificación no es válido o ya venció", text(messageDialog(), R.id.tvBody));
        assertNull(shadowOf(recovery).getNextStartedActivity());
        assertEquals("Temporal99", server.state.user(2).get("password").getAsString());
    }
}
