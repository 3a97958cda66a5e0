/*
 * Drives the profile viewer, profile editor and change-password screens under Robolectric against
 * an in-process insurer server, then checks what the screens show and what the server's record for
 * user 1 holds afterwards. Each test starts from TestServer.fresh() and usually signs in. It then
 * builds a screen, clicks its views and uses TestServer.waitUntil to wait for the asynchronous
 * answer before asserting. Dialogs are found through ShadowDialog's latest dialog, so the order in
 * which dialogs open matters to the assertions.
 */
package com.selsatro.AseguradoraGeneralApp.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.util2.AppPreferences;
import stubserver.InsurerServer;

/** The profile screens, signed in as the demo user, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Replaced in every setUp; its state holds the users, sessions and lists the app reads and
     * writes.
     */
    private InsurerServer server;
    /**
     * Used as the server's record of user 1. Tests change it before a screen loads to seed what
     * the screen shows, and read it after a save to see what the server stored.
     */
    private JsonObject demo;

    @Before
    public void setUp() {
        // A fresh server per test keeps one test's changes, such as a new password or a deleted
        // user, out of the next test.
        server = TestServer.fresh();
        demo = server.state.user(1);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, or with a NullPointerException
     * if the view is not in the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly rather than simulating key presses.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Null when the layout shows no error; callers call toString on it, so a missing error fails
     * the test with a NullPointerException.
     */
    private static CharSequence error(Activity a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getError();
    }

    /** The dialog on screen once the answer has come, recognised by a view of its layout. */
    private static Dialog awaitDialogWith(int viewId) {
        // All three conditions are needed because the latest dialog may be an earlier one already
        // dismissed, or another dialog whose layout lacks viewId.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Signing in before the activity is built makes the viewer load with a session. lyContent
     * turning visible is taken as the sign that the profile has arrived.
     */
    private MyProfileViewerActivity openProfile() {
        TestServer.signIn();
        MyProfileViewerActivity viewer = Robolectric.buildActivity(MyProfileViewerActivity.class).setup().get();
        TestServer.waitUntil(() -> viewer.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);
        return viewer;
    }

    /**
     * Checks that Home was launched with FLAG_ACTIVITY_CLEAR_TASK, which drops the back stack.
     * getNextStartedActivity also removes that intent from the shadow's queue.
     */
    private static Intent startedHome(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return next;
    }

    @Test
    public void profileShowsTheUserAsTheServerHasIt() {
        // The demo record is edited before the activity is built, so the viewer's request already
        // returns the changed name and phone.
        TestServer.signIn();
        demo.addProperty("first_name", "Ana María");
        demo.addProperty("phone", 55507777L);

        MyProfileViewerActivity viewer = Robolectric.buildActivity(MyProfileViewerActivity.class).setup().get();
        // Waits on the full name because it is filled in only once the answer arrives; the surname
        // comes from the seeded record.
        TestServer.waitUntil(() -> text(viewer, R.id.tvFullname).equals("Ana María Pérez"));

        assertEquals("demo@example.com", text(viewer, R.id.tvEmail));
        assertEquals("DPI", text(viewer, R.id.tvDocumentType));
        assertEquals("2456789010101", text(viewer, R.id.tvDocumentNumber));
        assertEquals("1234567-8", text(viewer, R.id.tvNit));
        assertEquals("15/04/1988", text(viewer, R.id.tvBirthday));
        // The phone, stored as a number, is shown as its digits.
        assertEquals("55507777", text(viewer, R.id.tvPhone));
        // The loaded profile is also cached in AppPreferences, not only drawn on screen.
        assertEquals("Ana María", AppPreferences.getInstance().getUserProfile().getFirstName());
    }

    @Test
    public void editorSavesTheProfileAndAvatarOnTheServer() throws Exception {
        MyProfileViewerActivity viewer = openProfile();
        viewer.findViewById(R.id.btEdit).performClick();
        MyProfileEditorActivity editor = TestServer.follow(viewer, MyProfileEditorActivity.class);
        // The editor opens filled from the current profile, here with the seeded main phone.
        assertEquals("55501234", text(editor, R.id.etMainPhone));

        // The avatar: picked from the gallery after the permissions are there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the avatar opens a choice dialog. Its negative button is the option that leads
        // to the ACTION_GET_CONTENT request checked below.
        editor.findViewById(R.id.ivAvatar).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-thread work so the started-for-result intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(editor.getCacheDir(), "face.png");
        // Writes a real 40 by 40 PNG so the editor has an image it can open from the returned Uri.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // Hands the file back to the editor as the picker's RESULT_OK answer.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        type(editor, R.id.etMainPhone, "55509999");
        type(editor, R.id.etNit, "7654321-K");
        // The assertion below shows that an emptied office phone is stored as 0 on the server.
        type(editor, R.id.etOfficePhone, "");
        editor.findViewById(R.id.btSave).performClick();
        Dialog done = awaitDialogWith(R.id.tvTitle);
        assertEquals("¡Cambio realizado!", text(done, R.id.tvTitle));
        // These reads of demo show what the save sent, not what the editor shows.
        assertEquals(55509999L, demo.get("phone").getAsLong());
        assertEquals("7654321-K", demo.get("nit").getAsString());
        assertEquals(0L, demo.get("office_phone").getAsLong());
        // Saving the profile must not end the session.
        assertTrue(AppPreferences.getInstance().hasActiveSession());
        String avatar = demo.get("avatar").getAsString();
        assertTrue(avatar, avatar.endsWith(".png"));
        // The editor closes only once the success dialog is acknowledged.
        done.findViewById(R.id.tvOk).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorRefusesBadInputAndShowsTheServersRefusal() {
        MyProfileViewerActivity viewer = openProfile();
        viewer.findViewById(R.id.btEdit).performClick();
        MyProfileEditorActivity editor = TestServer.follow(viewer, MyProfileEditorActivity.class);
        // A snapshot of the whole record, compared later to show that none of the refused attempts
        // changed it.
        String before = demo.toString();

        // Each bad field is corrected before the next one is broken, so every click fails on a
        // single field and that field's own TextInputLayout error is checked.
        type(editor, R.id.etEmail, "ana@");
        editor.findViewById(R.id.btSave).performClick();
        assertEquals("Debe ingresar un correo válido", error(editor, R.id.tiEmail).toString());
        type(editor, R.id.etEmail, "demo@example.com");
        type(editor, R.id.etNit, "12");
        editor.findViewById(R.id.btSave).performClick();
        assertEquals("Ingrese un número de NIT válido", error(editor, R.id.tiNit).toString());
        type(editor, R.id.etNit, "1234567-8");
        // Letters in the number are refused while the document type is DPI; the passport test
        // below accepts them.
        type(editor, R.id.etDPI, "24567AB");
        editor.findViewById(R.id.btSave).performClick();
        assertEquals("Ingrese un número de DPI válido", error(editor, R.id.tiDPI).toString());
        type(editor, R.id.etDPI, "2456789010101");
        type(editor, R.id.etMainPhone, "5550");
        editor.findViewById(R.id.btSave).performClick();
        assertEquals("Teléfono inválido", error(editor, R.id.tiMainPhone).toString());
        // Runs any work the clicks queued before the record is compared with the snapshot.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, demo.toString());

        // Another user's e-mail: the server's answer is shown and nothing is stored.
        type(editor, R.id.etMainPhone, "55501234");
        // This address belongs to another seeded user, so every client check passes and the
        // refusal comes from the server.
        type(editor, R.id.etEmail, "carlos.mendez@example.com");
        editor.findViewById(R.id.btSave).performClick();
        Dialog refused = awaitDialogWith(R.id.tvTitle);
        assertEquals("Correo en uso", text(refused, R.id.tvTitle));
        assertEquals("Ya existe una cuenta con el correo carlos.mendez@example.com", text(refused, R.id.tvBody));
        assertEquals("demo@example.com", demo.get("email").getAsString());
        // After a refusal the editor stays open for another try.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editorKeepsAPassportNumberWithLetters() {
        // Seeds a passport identification (type 2) before the viewer loads, so both screens start
        // from it.
        demo.add("personal_identification", new com.google.gson.Gson().fromJson("{\"type\":2,\"number\":\"P1234567\"}", JsonObject.class));
        MyProfileViewerActivity viewer = openProfile();
        assertEquals("Pasaporte", text(viewer, R.id.tvDocumentType));
        viewer.findViewById(R.id.btEdit).performClick();
        MyProfileEditorActivity editor = TestServer.follow(viewer, MyProfileEditorActivity.class);
        // The document field's hint follows the document type.
        assertEquals("Pasaporte", ((TextInputLayout) editor.findViewById(R.id.tiDPI)).getHint().toString());

        type(editor, R.id.etDPI, "XK987654");
        editor.findViewById(R.id.btSave).performClick();
        // Letters are accepted here, unlike in the DPI case. The wait ends once the server record
        // holds the new number.
        TestServer.waitUntil(() -> "XK987654".equals(demo.getAsJsonObject("personal_identification").get("number").getAsString()));
        // The type is still passport; only the number changed.
        assertEquals(2, demo.getAsJsonObject("personal_identification").get("type").getAsInt());
    }

    @Test
    public void changePasswordStoresTheNewPasswordOnTheServer() {
        MyProfileViewerActivity viewer = openProfile();
        viewer.findViewById(R.id.tvPasswordChange).performClick();
        ChangePasswordActivity screen = TestServer.follow(viewer, ChangePasswordActivity.class);

        type(screen, R.id.etCurrentPassword, "Demo1234");
        type(screen, R.id.etNewPassword1, "Nueva5678");
        type(screen, R.id.etNewPassword2, "Nueva5678");
        screen.findViewById(R.id.btSave).performClick();
        // The success dialog is recognised by its tvBody view.
        Dialog done = awaitDialogWith(R.id.tvBody);
        assertEquals("Tu contraseña se cambió correctamente.", text(done, R.id.tvBody));
        assertEquals("Nueva5678", demo.get("password").getAsString());
        assertTrue(AppPreferences.getInstance().hasActiveSession());
        done.findViewById(R.id.tvOk).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordRefusesAMismatchAndShowsAWrongCurrentPassword() {
        // Opened directly instead of from the viewer, since only the form is under test.
        TestServer.signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        type(screen, R.id.etCurrentPassword, "Demo1234");
        type(screen, R.id.etNewPassword1, "Nueva5678");
        type(screen, R.id.etNewPassword2, "Nueva5679");
        screen.findViewById(R.id.btSave).performClick();
        // The mismatch is caught on the client: the confirm field shows the error and no dialog
        // has opened at all.
        assertEquals("Las contraseñas no coinciden.", error(screen, R.id.til_password_confirm).toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Now the new passwords match but the current one is wrong. etNewPassword1 keeps its
        // earlier text.
        type(screen, R.id.etCurrentPassword, "Otra1234");
        type(screen, R.id.etNewPassword2, "Nueva5678");
        screen.findViewById(R.id.btSave).performClick();
        // The server's refusal is shown in a dialog, with the message in its body.
        assertEquals("La contraseña actual no es correcta", text(awaitDialogWith(R.id.tvTitle), R.id.tvBody));
        assertEquals("Demo1234", demo.get("password").getAsString());
    }

    @Test
    public void deleteAccountAfterConfirmationSignsOutToHome() {
        MyProfileViewerActivity viewer = openProfile();

        viewer.findViewById(R.id.tvDeleteAccount).performClick();
        // Cancelling the confirmation sends nothing, so after idling the user still exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.state.user(1));

        viewer.findViewById(R.id.tvDeleteAccount).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvOk).performClick();
        // A dialog other than the confirmation means the delete call has answered, and by then the
        // server has removed the user.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.state.user(1));

        // Acknowledging that dialog clears the local session and restarts at Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertFalse(AppPreferences.getInstance().hasActiveSession());
        startedHome(viewer);
    }

    @Test
    public void logoutClearsTheSessionAndOpensASignedOutHome() {
        MyProfileViewerActivity viewer = openProfile();

        // Sign-out takes effect without any wait, so the checks follow the click directly.
        viewer.findViewById(R.id.tvSignout).performClick();

        assertFalse(AppPreferences.getInstance().hasActiveSession());
        // Builds Home from the intent it was started with. The drawer's register header is how the
        // test sees that it is signed out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, startedHome(viewer)).setup().get();
        assertNotNull(home.findViewById(R.id.material_drawer_account_header_register));
    }

    @Test
    public void anExpiredSessionEndsAtASignedOutHome() {
        TestServer.signIn();
        // Dropping every server session leaves the app holding a token the server no longer
        // accepts.
        server.state.sessions.clear();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        type(screen, R.id.etCurrentPassword, "Demo1234");
        type(screen, R.id.etNewPassword1, "Nueva5678");
        type(screen, R.id.etNewPassword2, "Nueva5678");
        screen.findViewById(R.id.btSave).performClick();
        // The app answers the rejected session by clearing its own session and then opening Home.
        TestServer.waitUntil(() -> !AppPreferences.getInstance().hasActiveSession());

        startedHome(screen);
        // The failed request did not change the stored password.
        assertEquals("Demo1234", demo.get("password").getAsString());
    }
}
