/*
 * Robolectric tests of Facebook sign-in and registration, e-mail registration, the terms screens,
 * and the notification settings, run against a freshly seeded InsurerServer. The helpers type key
 * by key, pick dates in the shown DatePickerDialog, set spinner positions and answer the Facebook
 * login activity with a user the test chooses. The forms are reached the way a user reaches them:
 * sign-in, then register, then "Tengo póliza". openForm waits until the form's content is visible
 * before the test touches it. Each test checks the screens and also the server's users, sessions
 * and settings, often through the user lookup by e-mail.
 */
package com.selsatro.AseguradoraGeneralApp.ui.user_registration;

import static com.selsatro.AseguradoraGeneralApp.ui.signin.SignInTest.error;
import static com.selsatro.AseguradoraGeneralApp.ui.signin.SignInTest.messageDialog;
import static com.selsatro.AseguradoraGeneralApp.ui.signin.SignInTest.next;
import static com.selsatro.AseguradoraGeneralApp.ui.signin.SignInTest.shown;
import static com.selsatro.AseguradoraGeneralApp.ui.signin.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.SessionData;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;
import com.selsatro.AseguradoraGeneralApp.ui.notifications.main.MyNotificationsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SignInTest;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.util2.AppPreferences;
import stubserver.InsurerServer;

/**
 * Facebook sign-in and registration, e-mail registration, its acceptances and refusals, and the
 * notification settings. A Facebook user is the test's own result of the Facebook login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Gives the tests the server's state for lookups of users, sessions, catalog lists and data
     * entries.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /** Key by key, as the keyboard does: the fields' input filters see one key at a time. */
    static void type(Activity activity, int id, String value) {
        TextView field = activity.findViewById(id);
        // Clearing first means a second fill replaces the earlier value, so fillValid can be
        // called again over a refused attempt.
        field.setText("");
        for (char c : value.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    static void pickDate(Activity activity, int field, int year, int month, int day) {
        // The click opens the picker; idling the main looper lets the dialog appear before it is
        // read as the latest dialog.
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar, so Calendar.APRIL with 15 is stored by the
        // server as 15/04/1990.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling runs the spinner's selection listener, which updates the form before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void facebookLogin(Activity activity, String id, String name, String email) {
        activity.findViewById(R.id.btFacebookLogin2).performClick();
        // The Facebook button starts a login activity for result, and the test answers that
        // request itself.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        // The result is built by LoginManager.userResult from the given id, name and e-mail, so
        // the test decides which Facebook user logs in.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, LoginManager.userResult(id, name, email));
    }

    /** Sign-in → "Regístrate" → "Tengo póliza": the registration modes. */
    private static RegistrationModeActivity openModes() {
        SigninActivity signin = SignInTest.start();
        signin.findViewById(R.id.tvRegister).performClick();
        RegistrationModeActivity mode = TestServer.follow(signin, RegistrationModeActivity.class);
        mode.findViewById(R.id.btTengoPoliza).performClick();
        return mode;
    }

    private static <T extends Activity> T openForm(Activity from, Class<T> form) {
        // peekNextStartedActivity leaves the intent queued, so follow can still take it after the
        // wait.
        TestServer.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        T opened = TestServer.follow(from, form);
        // lyContent becomes visible once the form is ready, and only then are its fields filled.
        TestServer.waitUntil(() -> opened.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);
        return opened;
    }

    private static EmailRegistrationFormActivity openEmailForm() {
        RegistrationModeActivity mode = openModes();
        mode.findViewById(R.id.btEmail).performClick();
        return openForm(mode, EmailRegistrationFormActivity.class);
    }

    private static void fillValid(Activity form, String email) {
        type(form, R.id.etName, "Luis");
        type(form, R.id.etSurname, "Ortega");
        pickDate(form, R.id.tvBirthday, 1990, Calendar.APRIL, 15);
        // Position 1 of the document-type spinner accepts the 13-digit number below, and the flags
        // spinner at 1 is what the server stores as country 2.
        select(form, R.id.spDocumentType, 1);
        type(form, R.id.etDocumentNumber, "2456789010102");
        type(form, R.id.etNit, "1234567-8");
        select(form, R.id.spFlags, 1);
        type(form, R.id.etPhone, "55512345");
        type(form, R.id.etEmail, email);
        type(form, R.id.etPassword1, "Clave2024");
        type(form, R.id.etPassword2, "Clave2024");
    }

    private JsonObject user(String email) {
        // Matches the e-mail exactly, case included, and returns null when no user has it.
        return server.state.users.values().stream().filter(u -> email.equals(u.get("email").getAsString())).findFirst().orElse(null);
    }

    static CompoundButton awaitRow(AccountSettingsActivity settings, int position) {
        RecyclerView list = settings.findViewById(R.id.rvSettingsNotification);
        // Waits for the adapter and at least one row, since the rows appear only after the
        // settings are loaded.
        TestServer.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.swSettingsNotificacion);
    }

    static Dialog awaitOkDialog() {
        // The dialog must be showing and have an OK view, so that a dialog still closing or one
        // without an OK button cannot end the wait.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFacebookUserWithAnAccountSignsInAndAnUnknownOneIsToldToRegister() {
        SigninActivity signin = SignInTest.start();
        // An unknown Facebook id gets the "not registered" dialog and no next screen.
        facebookLogin(signin, "fb-77777", "Nadie", "nadie@example.com");
        assertEquals("Usuario no registrado", text(messageDialog(), R.id.tvTitle));
        assertNull(shadowOf(signin).getNextStartedActivity());

        // The Facebook id fb-10001 with the demo e-mail belongs to the seeded account, so it signs
        // in directly.
        facebookLogin(signin, "fb-10001", "Ana Pérez", TestServer.DEMO_EMAIL);
        assertEquals(MyPoliciesActivity.class.getName(), next(signin).getComponent().getClassName());
        SessionData session = AppPreferences.getInstance().getUserProfile().getSessionData();
        assertEquals("fb-10001", session.getFacebookID());
        assertEquals(Integer.valueOf(1), server.state.sessions.get(session.getSessionID()));
    }

    /** The Facebook form's fields that Facebook does not fill, then "Crear cuenta". */
    private static void submitFacebookForm(FacebookRegistrationFormActivity form) {
        type(form, R.id.etSurname, "Ortega");
        pickDate(form, R.id.linear_birthdate, 1991, Calendar.MAY, 20);
        select(form, R.id.spDocumentType, 1);
        type(form, R.id.etDocumentNumber, "2456789010103");
        type(form, R.id.etNit, "CF");
        type(form, R.id.etPhone, "55598765");
        type(form, R.id.etPassword1, "Clave2024");
        type(form, R.id.etPassword2, "Clave2024");
        form.findViewById(R.id.cbAcceptDigitalDoc).performClick();
        form.findViewById(R.id.btCreateAccount).performClick();
    }

    @Test
    public void aFacebookAccountOnItsFirstLoginCompletesItsRegistrationAndThenSignsIn() {
        SigninActivity signin = SignInTest.start();
        facebookLogin(signin, "fb-30003", "Sofi R.", "sofia.fb@example.com");
        FacebookRegistrationFormActivity form = openForm(signin, FacebookRegistrationFormActivity.class);
        // The form shows "Sofía", not the "Sofi R." that Facebook returned, so its name is filled
        // from the existing account.
        assertEquals("Sofía sofia.fb@example.com", shown(form, R.id.etNameFacebook) + " " + shown(form, R.id.etEmail));
        int users = server.state.users.size();
        submitFacebookForm(form);

        assertEquals("Cuenta creada", text(messageDialog(), R.id.tvTitle));
        // The user count does not change, because the existing account (user 3) is completed
        // rather than a new one being created.
        assertEquals(users, server.state.users.size());
        // After the form is sent, user 3 has the new last name and first_login is false, so a
        // later Facebook login signs in directly.
        assertEquals("Ortega false", server.state.user(3).get("last_name").getAsString() + " " + server.state.user(3).get("first_login").getAsBoolean());
        assertEquals(Integer.valueOf(3), server.state.sessions.get(AppPreferences.getInstance().getUserProfile().getSessionData().getSessionID()));

        SigninActivity later = SignInTest.start();
        facebookLogin(later, "fb-30003", "Sofi R.", "sofia.fb@example.com");
        assertEquals(MyPoliciesActivity.class.getName(), next(later).getComponent().getClassName());
    }

    @Test
    public void aNewFacebookUserRegistersThroughTheFacebookFormAndThenSignsInWithFacebook() {
        RegistrationModeActivity mode = openModes();
        facebookLogin(mode, "fb-20002", "Luis", "luis.fb@example.com");
        FacebookRegistrationFormActivity form = openForm(mode, FacebookRegistrationFormActivity.class);
        assertEquals("Luis luis.fb@example.com", shown(form, R.id.etNameFacebook) + " " + shown(form, R.id.etEmail));
        submitFacebookForm(form);

        Dialog created = messageDialog();
        assertEquals("Cuenta creada", text(created, R.id.tvTitle));
        JsonObject user = user("luis.fb@example.com");
        // The birthday picked as Calendar.MAY 20 is stored as 20/05/1991, next to the Facebook id.
        assertEquals("fb-20002 20/05/1991", user.get("facebook_id").getAsString() + " " + user.get("birthdate").getAsString());
        created.findViewById(R.id.tvOk).performClick();
        Intent settings = shadowOf(form).getNextStartedActivity();
        assertEquals(AccountSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The fromRegistration extra tells the settings screen that it follows a registration.
        assertTrue(settings.getBooleanExtra("fromRegistration", false));

        // Later, from the start: the new account signs in with Facebook.
        SigninActivity later = SignInTest.start();
        facebookLogin(later, "fb-20002", "Luis", "luis.fb@example.com");
        assertEquals(MyPoliciesActivity.class.getName(), next(later).getComponent().getClassName());
        assertEquals(user.get("id").getAsInt(), AppPreferences.getInstance().getUserProfile().getId());
    }

    @Test
    public void registerByEmailFromTheStartThenTheSettingsLeadToThePolicies() {
        EmailRegistrationFormActivity form = openEmailForm();
        // The e-mail is typed in mixed case, but the lookup below finds the user by its lowercase
        // form, so the address was stored in lowercase.
        fillValid(form, "Luis.Ortega@example.com");
        form.findViewById(R.id.cbAcceptTyC).performClick();
        form.findViewById(R.id.cbAcceptDigitalDoc).performClick();
        form.findViewById(R.id.btCreateAccount).performClick();

        Intent next = next(form);
        assertEquals(AccountSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromRegistration", false));
        JsonObject user = user("luis.ortega@example.com");
        // A worked check of what was stored: birthdate 15/04/1990, document 2456789010102, country
        // 2 from the flags spinner, phone 55512345, password Clave2024.
        assertEquals("15/04/1990 2456789010102 2 55512345 Clave2024", user.get("birthdate").getAsString() + " "
                + user.getAsJsonObject("personal_identification").get("number").getAsString() + " "
                + user.get("country").getAsInt() + " " + user.get("phone").getAsLong() + " " + user.get("password").getAsString());
        assertEquals(user.get("id").getAsInt(), (int) server.state.sessions.get(
                AppPreferences.getInstance().getUserProfile().getSessionData().getSessionID()));

        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class, next).setup().get();
        // Row 0's switch is toggled once, and the server then stores false under the first
        // setting's id.
        awaitRow(settings, 0).performClick();
        settings.findViewById(R.id.btGuardar).performClick();
        Dialog success = awaitOkDialog();
        String first = server.state.list("notification_settings").get(0).getAsJsonObject().get("id").getAsString();
        assertFalse(user.getAsJsonObject("settings").get(first).getAsBoolean());
        success.findViewById(R.id.tvOk).performClick();
        // From registration, confirming the saved settings opens the policies screen as a
        // signed-in user.
        Intent policies = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyPoliciesActivity.class.getName(), policies.getComponent().getClassName());
        assertTrue(policies.getBooleanExtra("with_user_signedin", false));
    }

    @Test
    public void theTermsAndTheDigitalDocumentationComeFromTheCatalogAndTheirAcceptanceTicksTheForm() {
        EmailRegistrationFormActivity form = openEmailForm();
        CheckBox terms = form.findViewById(R.id.cbAcceptTyC);
        CheckBox digital = form.findViewById(R.id.cbAcceptDigitalDoc);

        form.findViewById(R.id.tvOpenTyC).performClick();
        TermsAndConditionsActivity termsScreen = TestServer.follow(form, TermsAndConditionsActivity.class);
        TestServer.waitUntil(() -> shown(termsScreen, R.id.tvTyC).length() > 0);
        // The terms text shown comes from the server's terms_and_conditions data entry.
        assertEquals(server.state.data.get("terms_and_conditions").getAsString(), shown(termsScreen, R.id.tvTyC));
        assertFalse(terms.isChecked());
        termsScreen.findViewById(R.id.btAccept).performClick();
        assertTrue(terms.isChecked());
        // Accepting the terms ticks only the terms box on the form; the digital-documentation box
        // stays clear.
        assertFalse(digital.isChecked());

        form.findViewById(R.id.tvOpenDigitalDoc).performClick();
        DigitalDocumentTermsActivity digitalScreen = TestServer.follow(form, DigitalDocumentTermsActivity.class);
        assertEquals(server.state.data.get("digital_documentation").getAsString(), shown(digitalScreen, R.id.tvTyC));
        digitalScreen.findViewById(R.id.btAccept).performClick();
        assertTrue(digital.isChecked());

        // Read from the menu: no acceptance, and up leads back to the policies.
        Intent fromMenu = new Intent(form, TermsAndConditionsActivity.class).putExtra("fromMenu", true);
        TermsAndConditionsActivity readOnly = Robolectric.buildActivity(TermsAndConditionsActivity.class, fromMenu).setup().get();
        TestServer.waitUntil(() -> shown(readOnly, R.id.tvTyC).length() > 0);
        assertEquals(View.GONE, readOnly.findViewById(R.id.btAccept).getVisibility());
        shadowOf(readOnly).clickMenuItem(android.R.id.home);
        assertEquals(MyPoliciesActivity.class.getName(), shadowOf(readOnly).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEmailFormRefusesBadInputWithItsMessagesAndATakenEmailWithTheServersAnswer() {
        EmailRegistrationFormActivity form = openEmailForm();
        int users = server.state.users.size();

        // An empty form shows each field's error and a dialog saying that both conditions must be
        // accepted.
        form.findViewById(R.id.btCreateAccount).performClick();
        assertEquals("Debe ingresar un nombre válido.", error(form, R.id.tiName));
        assertEquals("Debe ingresar un apellido válido.", error(form, R.id.tiSurname));
        assertEquals("Debe ingresar un n\u00famero de identificaci\u00f3n va\u0301lido.", error(form, R.id.tiDocumentNumber));
        assertEquals("Debe ingresar este campo.", error(form, R.id.tiPassword1));
        assertEquals("Debe ingresar este campo.", shown(form, R.id.tvError));
        assertEquals("Debe ingresar una fecha va\u0301lida.", shown(form, R.id.tvErrorBirth));
        assertEquals("Para registrarse debe aceptar ambas condiciones.", text(messageDialog(), R.id.tvBody));

        fillValid(form, "luis@");
        form.findViewById(R.id.cbAcceptTyC).performClick();
        form.findViewById(R.id.cbAcceptDigitalDoc).performClick();
        // The phone is 7 digits, the NIT "12-34" and the password 5 characters, all refused by the
        // checks below.
        type(form, R.id.etPhone, "5551234");
        type(form, R.id.etNit, "12-34");
        type(form, R.id.etPassword1, "Clave");
        type(form, R.id.etPassword2, "Clave");
        // Tomorrow is computed from today, so the birthday is always in the future and the date
        // error appears.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form, R.id.tvBirthday, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Position 2 is the document type whose rule gives the passport error for the 5-character
        // "P1234".
        select(form, R.id.spDocumentType, 2);
        type(form, R.id.etDocumentNumber, "P1234");
        form.findViewById(R.id.btCreateAccount).performClick();
        assertEquals("Debe ingresar un correo electrónico válido.", error(form, R.id.tiEmail));
        assertEquals("Teléfono inválido.", error(form, R.id.tiPhone));
        assertEquals("Debe ingresar un NIT válido o CF.", error(form, R.id.tiNit));
        assertEquals("La contraseña debe tener 8 o más caracteres.", error(form, R.id.tiPassword1));
        assertEquals("No puede ser mayor a la fecha actual.", shown(form, R.id.tvErrorBirth));
        assertEquals("El pasaporte debe tener como mínimo 7 caracteres.", error(form, R.id.tiDocumentNumber));

        fillValid(form, "luis.ortega@example.com");
        type(form, R.id.etPassword2, "Clave2025");
        // Everything else is valid, so only the unequal passwords are reported, and the user count
        // shows that nothing reached the server.
        form.findViewById(R.id.btCreateAccount).performClick();
        assertEquals("Las contraseñas no coinciden.", error(form, R.id.tiPassword2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(users, server.state.users.size());

        // All valid, but the e-mail is another account's: the server refuses, OK leads home.
        fillValid(form, TestServer.DEMO_EMAIL);
        form.findViewById(R.id.btCreateAccount).performClick();
        // The server's refusal dialog has an OK view but no tvTitle, which tells it apart from the
        // generic message dialog.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) == null);
        assertEquals(users, server.state.users.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsFromTheNotificationsShowTheStoredSwitchesAndSaveTheChangedOne() {
        // The signed-in account's settings are later read from server.state.user(1).
        TestServer.signIn();
        MyNotificationsActivity notifications = Robolectric.buildActivity(MyNotificationsActivity.class).setup().get();
        shadowOf(notifications).clickMenuItem(R.id.settings);
        AccountSettingsActivity settings = TestServer.follow(notifications, AccountSettingsActivity.class);
        JsonArray known = server.state.list("notification_settings");
        CompoundButton third = awaitRow(settings, 2);
        assertEquals(known.get(2).getAsJsonObject().get("name").getAsString(), third.getText().toString());
        // The third switch shows the catalog's name for that setting and starts checked, from the
        // stored value.
        assertTrue(third.isChecked());
        // Opened from notifications rather than from registration, the screen hides the skip
        // button.
        assertEquals(View.GONE, settings.findViewById(R.id.btOmitir).getVisibility());

        third.performClick();
        settings.findViewById(R.id.btGuardar).performClick();
        Dialog updated = awaitOkDialog();
        JsonObject stored = server.state.user(1).getAsJsonObject("settings");
        assertFalse(stored.get(known.get(2).getAsJsonObject().get("id").getAsString()).getAsBoolean());
        updated.findViewById(R.id.tvOk).performClick();
        // Confirming the update closes the settings screen instead of opening the policies screen.
        assertTrue(settings.isFinishing());
    }
}
