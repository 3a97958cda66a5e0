/*
 * Drives the authorization screens end to end under Robolectric against the shared stub insurer
 * server, then checks what each screen shows against the JSON the server itself stores. Before
 * every test the server is reset to its seed and the demo user is signed in. Each test then opens
 * screens, waits on the main looper for the answers, and reads text by view id. Rows are found by
 * laying the list out at a fixed size, and records are looked up by id in server.state. The camera
 * and the gallery are played by answering the activity results the form asks for.
 */
package com.selsatro.AseguradoraGeneralApp.ui.authorizations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.new_auth.NewAuthorizationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationsTest {

    /**
     * The one per-JVM server; tests read its state lists to build expected values and append to
     * them to seed extra records before a screen loads.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        // Must run before signIn: the reset forgets every session, so a session opened first would
        // be dropped and its next call answered with 401.
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** The rows the list shows, laid out as on a phone screen. */
    public static List<View> rows(RecyclerView rv) {
        // Exact 1080 by 20000 specs, then layout, make the RecyclerView bind child views; without
        // them getChildCount is 0 and rows comes back empty. The tall height leaves room for every
        // row of the short lists used here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        // Children are read in index order, which the tests treat as top-to-bottom screen order,
        // for example index 0 as the newest authorization.
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * id is not under parent, so a wrong id fails the test at once.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the live server list, including records a test added, by the string id; a missing
     * id fails with that id as the message.
     */
    private JsonObject seeded(String id) {
        for (JsonElement e : server.state.list("authorizations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /**
     * Matches the record's numeric type against authorization_types ids; with no match it returns
     * "", so the row's type label would then be expected to be empty.
     */
    private String typeName(JsonObject authorization) {
        for (JsonElement t : server.state.list("authorization_types")) {
            if (t.getAsJsonObject().get("id").getAsInt() == authorization.get("type").getAsInt()) {
                return t.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /**
     * setup() runs the activity through create, start and resume, which sends the list request.
     * The wait ends once any item is shown, which suffices here because the list arrives in one
     * answer.
     */
    private MyAuthorizationsListActivity openList() {
        MyAuthorizationsListActivity list = Robolectric.buildActivity(MyAuthorizationsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAuthorizationsListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * A row reads "Preautorización No #" plus preauthorization_number; with "PRE-1003" it ends in
     * "#PRE-1003", which matches id "1003". Every matching row is clicked.
     */
    private <T extends Activity> T open(MyAuthorizationsListActivity list, String id, Class<T> screen) {
        for (View row : rows(list.findViewById(R.id.rv))) {
            if (text(row, R.id.tvNroPreautorizacion).endsWith("#PRE-" + id)) row.performClick();
        }
        // The click may start the detail screen only after posted work has run, so the looper is
        // run until an intent is pending; peek leaves it in place for follow to take.
        TestServer.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return TestServer.follow(list, screen);
    }

    @Test
    public void listShowsMyAuthorizationsNewestFirst() {
        MyAuthorizationsListActivity list = openList();

        List<View> rows = rows(list.findViewById(R.id.rv));
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyContent).getVisibility());
        // Two seeded authorizations; the expected order 1002 then 1001 is newest first.
        assertEquals(2, rows.size());
        String[] ids = {"1002", "1001"};
        for (int i = 0; i < ids.length; i++) {
            JsonObject a = seeded(ids[i]);
            assertEquals(typeName(a), text(rows.get(i), R.id.tvTypeName));
            assertEquals("Preautorización No #" + a.get("preauthorization_number").getAsString(), text(rows.get(i), R.id.tvNroPreautorizacion));
            assertEquals("No. de Póliza " + a.get("policy").getAsString(), text(rows.get(i), R.id.tvNroPoliza));
            assertEquals("Estado: " + a.get("status").getAsString(), text(rows.get(i), R.id.tvEstado));
        }
    }

    @Test
    public void eachAuthorizationOpensTheScreenOfItsOutcome() {
        // A third one still under review: neither approved nor rejected.
        JsonObject pending = seeded("1002").deepCopy();
        // The copy of 1002 gets its own id and number, and its rejection flag and reason cleared,
        // so nothing but its status marks it as undecided.
        pending.addProperty("id", "1003");
        pending.addProperty("preauthorization_number", "PRE-1003");
        pending.addProperty("rejected", false);
        pending.addProperty("status", "En revisión");
        pending.add("reason_for_rejection", null);
        server.state.list("authorizations").add(pending);
        // Opened only after the third record is added, so the first load already returns three
        // rows.
        MyAuthorizationsListActivity list = openList();

        JsonObject approvedJson = seeded("1001");
        JsonObject letter = approvedJson.getAsJsonObject("authorization");
        // The three opens share one list screen; each follow takes the intent the latest click
        // started, so the opens run one after another.
        MyAuthorizationApprovedDetailsActivity approved = open(list, "1001", MyAuthorizationApprovedDetailsActivity.class);
        assertEquals(typeName(approvedJson), text(approved.getWindow().getDecorView(), R.id.tvTypeName));
        assertEquals(approvedJson.get("description").getAsString(), text(approved.getWindow().getDecorView(), R.id.tvDetalle));
        assertEquals("#" + letter.get("number").getAsString(), text(approved.getWindow().getDecorView(), R.id.tvAutorizacionNo));
        assertEquals(letter.get("provider").getAsString(), text(approved.getWindow().getDecorView(), R.id.tvProveedor));
        assertEquals(approvedJson.get("patient").getAsString(), text(approved.getWindow().getDecorView(), R.id.tvPaciente));

        JsonObject rejectedJson = seeded("1002");
        MyAuthorizationRejectedDetailsActivity rejected = open(list, "1002", MyAuthorizationRejectedDetailsActivity.class);
        View screen = rejected.getWindow().getDecorView();
        assertEquals("Estado: " + rejectedJson.get("status").getAsString(), text(screen, R.id.tvEstado1));
        assertEquals(rejectedJson.get("reason_for_rejection").getAsString(), text(screen, R.id.tvMotivo));
        assertEquals("#" + rejectedJson.get("preauthorization_number").getAsString(), text(screen, R.id.tvPreautorizacion));
        // The alert icon is shown for the decided rejection, and hidden further down for the
        // record still under review.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivEstado).getVisibility());

        // Not yet decided: the rejected screen without the alert icon.
        MyAuthorizationRejectedDetailsActivity review = open(list, "1003", MyAuthorizationRejectedDetailsActivity.class);
        assertEquals("Estado: En revisión", text(review.getWindow().getDecorView(), R.id.tvEstado1));
        assertEquals(View.GONE, review.findViewById(R.id.ivEstado).getVisibility());
    }

    @Test
    public void formsLinkOpensTheFormsPage() {
        MyAuthorizationsListActivity list = openList();

        // Robolectric invokes the options-menu handler directly, so no toolbar has to be laid out.
        shadowOf(list).clickMenuItem(R.id.download);

        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page is opened as a plain ACTION_VIEW intent on the forms URL, to be handled by
        // whatever browser is installed.
        assertEquals("https://www.company.example/formularios", browser.getDataString());
    }

    // ---- new authorization ----

    private NewAuthorizationActivity openNewAuthorization() {
        // Granted before the form opens, so the camera and gallery paths below run with both
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyAuthorizationsListActivity list = openList();
        list.findViewById(R.id.btRequestNewAuthorization2).performClick();
        NewAuthorizationActivity form = TestServer.follow(list, NewAuthorizationActivity.class);
        Spinner types = form.findViewById(R.id.spAuthType);
        // The type spinner gets its adapter only when the types answer arrives; the policy spinner
        // is read later, once the photos have been added.
        TestServer.waitUntil(() -> types.getAdapter() != null);
        return form;
    }

    /**
     * Writes a 40 by 30 bitmap into the cache directory at quality 90. The file name's extension
     * is the caller's choice and need not match the format: "animacion.gif" holds PNG bytes.
     */
    private static File image(String name, Bitmap.CompressFormat format) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Taps the "add photos" area and answers the source dialog with camera or gallery. */
    private Intent pickSource(NewAuthorizationActivity form, int which, int area) {
        // The area tapped depends on the form's state: lyWithoutPhotos while no photo is attached,
        // lyMorePhotos after that.
        form.findViewById(area).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        source.getButton(which).performClick();
        // Runs the work the button click posted, so the camera or gallery request has been started
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the intent the form started for a result; it is later passed back to
        // receiveResult, which matches the answer to that request.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private void takePhoto(NewAuthorizationActivity form, int area) throws IOException {
        Intent camera = pickSource(form, DialogInterface.BUTTON_POSITIVE, area);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form may hand out a file URI or a content URI for the shot; the next lines cover
        // both by writing the file or registering a stream for the URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = java.nio.file.Files.readAllBytes(image("shot.jpg", Bitmap.CompressFormat.JPEG).toPath());
        // What the camera app writes to the place it was given.
        if ("file".equals(output.getScheme())) {
            java.nio.file.Files.write(new File(output.getPath()).toPath(), jpeg);
        } else {
            shadowOf(form.getContentResolver()).registerInputStream(output, new java.io.ByteArrayInputStream(jpeg));
        }
        // No data intent is sent back, since the camera's output is already at the URI the form
        // chose.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private void pickFromGallery(NewAuthorizationActivity form, int area, File... files) {
        Intent chooser = pickSource(form, DialogInterface.BUTTON_NEGATIVE, area);
        Intent picked = new Intent();
        // files[0] seeds the ClipData and the rest are added as items in order, so at least one
        // file is required.
        ClipData clip = ClipData.newRawUri("fotos", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        picked.setClipData(clip);
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, picked);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null rather than throwing while no dialog is showing or the view is absent, so
        // waitUntil can poll it until the text appears.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void requestingANewAuthorizationSendsItWithItsPhotos() throws IOException {
        NewAuthorizationActivity form = openNewAuthorization();
        Spinner policies = form.findViewById(R.id.spPolicy);
        Spinner types = form.findViewById(R.id.spAuthType);
        // The user's active medical policies and the served types, after an empty first choice.
        assertEquals(3, policies.getAdapter().getCount());
        // The number of type entries follows the served list, plus the empty first entry.
        assertEquals(server.state.list("authorization_types").size() + 1, types.getAdapter().getCount());

        takePhoto(form, R.id.lyWithoutPhotos);
        pickFromGallery(form, R.id.lyMorePhotos, image("receta.png", Bitmap.CompressFormat.PNG));
        RecyclerView photos = form.findViewById(R.id.rv);
        // One photo from the camera and one from the gallery give two entries, and the with-photos
        // layout replaces the empty one.
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lyWithPhotos).getVisibility());

        // Position 1 is the first real policy, which is stored as GM-0101 below; type position 3
        // is stored as type 3.
        policies.setSelection(1);
        types.setSelection(3);
        ((EditText) form.findViewById(R.id.etDescription)).setText("Resonancia magnética de rodilla");
        // New authorizations are appended, so the old size is the index of the one this submit
        // creates.
        int before = server.state.list("authorizations").size();
        form.findViewById(R.id.btNewAuthorization).performClick();

        TestServer.waitUntil(() -> "Solicitud enviada".equals(dialogText(R.id.tvTitle)));
        assertEquals(before + 1, server.state.list("authorizations").size());
        JsonObject stored = server.state.list("authorizations").get(before).getAsJsonObject();
        assertEquals("Resonancia magnética de rodilla", stored.get("description").getAsString());
        assertEquals("GM-0101", stored.get("policy").getAsString());
        assertEquals(3, stored.get("type").getAsInt());
        // The stored record counts both photos, the JPEG from the camera and the PNG from the
        // gallery.
        assertEquals(2, stored.get("files").getAsInt());
        String id = stored.get("id").getAsString();
        // The photos are sent at once, so the server numbers them in the order they arrive.
        java.util.Set<String> kinds = new java.util.HashSet<>();
        // Uploaded files are named "authorization_" plus the new id, a suffix and an extension;
        // only the extensions are compared, as a set, so the order of arrival does not matter.
        for (String name : server.state.files.keySet()) {
            if (name.startsWith("authorization_" + id + "_")) {
                kinds.add(name.substring(name.lastIndexOf('.')));
            }
        }
        assertEquals(java.util.Set.of(".jpg", ".png"), kinds);

        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvOk)).performClick();
        // The OK button of the success dialog finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void formRefusesMissingChoicesTooManyPhotosAndAShortDescription() throws IOException {
        NewAuthorizationActivity form = openNewAuthorization();
        Spinner policies = form.findViewById(R.id.spPolicy);
        Spinner types = form.findViewById(R.id.spAuthType);
        // Every refusal below is checked against this count, which proves that nothing was stored.
        int before = server.state.list("authorizations").size();

        // Nothing chosen, no photo: each missing part is pointed out and nothing is sent.
        form.findViewById(R.id.btNewAuthorization).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvPolicyError).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvAuthTypeError).getVisibility());
        assertEquals("Debe adjuntar una imagen al formulario.", text(form.getWindow().getDecorView(), R.id.tvPhotosError2));

        // 41 photos: over the limit of 40, the user is asked to remove one and nothing is sent.
        // The last one is a .gif, which the form shows but does not send (only JPG and PNG).
        File[] many = new File[41];
        // Forty JPEGs plus a file named .gif that holds PNG bytes, so the form tells it apart by
        // its name only.
        for (int i = 0; i < 40; i++) many[i] = image("foto" + i + ".jpg", Bitmap.CompressFormat.JPEG);
        many[40] = image("animacion.gif", Bitmap.CompressFormat.PNG);
        pickFromGallery(form, R.id.lyWithoutPhotos, many);
        String limit = "El límite máximo de fotos es de 40, por favor elimine 1 para proceder con la operación.";
        assertEquals(limit, dialogText(R.id.tvBody));
        // The choices are made after the limit dialog appears, so the second submit fails only on
        // the photo count.
        policies.setSelection(1);
        types.setSelection(1);
        ShadowDialog.getLatestDialog().dismiss();
        form.findViewById(R.id.btNewAuthorization).performClick();
        // The limit dialog comes back on submit, so the count is checked before any request is
        // sent.
        assertEquals(limit, dialogText(R.id.tvBody));
        // Runs anything still posted so that a send, had one been queued, would reach the stored
        // count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, server.state.list("authorizations").size());

        // Back to 40 photos, with an empty description: the server's refusal is shown and the
        // form stays open; with a description, the photos left are sent but the GIF.
        RecyclerView photos = form.findViewById(R.id.rv);
        ShadowDialog.getLatestDialog().dismiss();
        // Removing the first photo, a JPEG, leaves 39 JPEGs and the GIF: 40 entries, within the
        // limit.
        rows(photos).get(0).findViewById(R.id.ivRemove).performClick();
        assertEquals(40, photos.getAdapter().getItemCount());
        form.findViewById(R.id.btNewAuthorization).performClick();
        // With an empty description the form still sends; the refusal text comes from the server
        // and is shown in the dialog body.
        TestServer.waitUntil(() -> "Describe el servicio que necesitas (mínimo 5 caracteres)".equals(dialogText(R.id.tvBody)));
        assertEquals(before, server.state.list("authorizations").size());
        assertTrue(!form.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.etDescription)).setText("Fisioterapia, 40 sesiones");
        form.findViewById(R.id.btNewAuthorization).performClick();
        TestServer.waitUntil(() -> "Solicitud enviada".equals(dialogText(R.id.tvTitle)));
        // Of the 40 photos shown only the 39 JPEGs are sent; the GIF is dropped, so files is 39.
        assertEquals(39, server.state.list("authorizations").get(before).getAsJsonObject().get("files").getAsInt());
    }
}
