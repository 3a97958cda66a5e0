/*
 * Checks the damage policy screens against the stub server. The insured-property screen must show
 * the property's coverages and deductibles. A camera picture must be uploaded to the policy and a
 * gallery picture to its first certificate, each then shown where the app displays it. Every test
 * starts from a fresh stub server and a signed-in user, with camera and storage permissions
 * granted. Screens are reached through PolicyScreens, tapping as a user would.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage;

import static com.selsatro.AseguradoraGeneralApp.ui.policies.PolicyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import com.google.gson.*;
import com.selsatro.AseguradoraGeneralApp.*;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DamagePolicyTest {

    @Before
    public void setUp() {
        TestServer.fresh();
        TestServer.signIn();
        // Permissions are granted before any screen opens, so the chooser's choice can lead
        // straight to the camera or gallery request the tests capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void insuredPropertyShowsItsCoveragesAndDeductibles() {
        DamagePolicyActivity details = openPolicy("DA-0202", DamagePolicyActivity.class);
        // The server keys the policy without the dash. Only the first insured property is checked,
        // and the details list must show exactly its plate.
        JsonObject property = stored("DA0202").getAsJsonArray("insured_properties").get(0).getAsJsonObject();
        assertEquals(List.of(property.get("plate_number").getAsString()), texts(details.findViewById(R.id.rv), R.id.tvPolicyPlate));

        // Row 0 of the details list is that same first property.
        InsuredPropertyActivity screen = openRow(details, 0, InsuredPropertyActivity.class);

        assertEquals(property.get("title").getAsString(), text(screen, R.id.tvDescription));
        assertEquals(property.get("subtitle").getAsString(), text(screen, R.id.tvPlate));
        assertEquals("Coberturas de Autos Individual:", text(screen, R.id.tvCoberturasDe));
        assertEquals(coverages(property), coverages(screen));
        List<String> deductibles = new ArrayList<>();
        // Deductibles are plain strings on the server, compared in order with the rvDeductible
        // rows.
        for (JsonElement d : property.getAsJsonArray("deductibles")) deductibles.add(d.getAsString());
        assertEquals(deductibles, texts(screen.findViewById(R.id.rvDeductible), R.id.tvDeducibles));
    }

    @Test
    public void aCameraPictureBecomesThePolicysPictureAndShowsInTheList() throws IOException {
        DamagePolicyActivity details = openPolicy("DA-0202", DamagePolicyActivity.class);

        // The positive button picks the camera, which must be asked for ACTION_IMAGE_CAPTURE with
        // an EXTRA_OUTPUT uri.
        ShadowActivity.IntentForResult camera = choosePicture(details, R.id.ivAvatar, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        writePicture(photo, Bitmap.CompressFormat.JPEG);
        // Handles either kind of output uri. For a file uri the JPEG is written to its path. For a
        // content uri the bytes are registered with the shadow resolver, so the app can read them
        // back.
        if ("file".equals(output.getScheme())) new FileOutputStream(output.getPath()).write(photo.toByteArray());
        else shadowOf(details.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo.toByteArray()));
        // Replays the camera's OK result with null data, since the picture was already placed at
        // EXTRA_OUTPUT.
        shadowOf(details).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The toast marks the upload as done, and only then is the server record read.
        TestServer.waitUntil(() -> "Guardamos la imagen de tu póliza.".equals(ShadowToast.getTextOfLatestToast()));
        String image = stored("DA0202").get("image").getAsString();
        // The stored name is policy_ plus the url_number plus digits, with a .jpg extension.
        assertTrue(image, image.matches("images/policy_DA0202_\\d+\\.jpg"));
        // Looks up the uploaded bytes in the server's files map by the name after images/, and
        // checks the second byte against the value expected of the JPEG written above.
        assertEquals((byte) 0xD8, TestServer.get().state.files.get(image.substring("images/".length()))[1]);

        // Back leads to the list, which is followed and waited for again. The row's Glide request
        // must name the new image path.
        details.onBackPressed();
        MyPoliciesActivity list = shown(TestServer.follow(details, MyPoliciesActivity.class));
        String icon = shownImage(row(list, "DA-0202").findViewById(R.id.ivIcon));
        assertTrue(icon, icon.contains(image));
    }

    @Test
    public void aGalleryPictureBecomesTheCertificatesPictureAndTheDetailsReloadIt() throws IOException {
        DamagePolicyActivity details = openPolicy("DA-0202", DamagePolicyActivity.class);
        InsuredPropertyActivity screen = openRow(details, 0, InsuredPropertyActivity.class);

        // The negative button picks the gallery, an ACTION_GET_CONTENT request. The picked PNG
        // comes back as a file uri in the result data.
        ShadowActivity.IntentForResult gallery = choosePicture(screen, R.id.lyImageChange, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(screen.getCacheDir(), "front.png");
        writePicture(new FileOutputStream(picked), Bitmap.CompressFormat.PNG);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        TestServer.waitUntil(() -> "Guardamos la imagen del certificado.".equals(ShadowToast.getTextOfLatestToast()));
        // Certificate pictures are stored on the insured property, named cert_ plus url_number,
        // certificate 0001 and digits, and keep the picked PNG's extension.
        String image = stored("DA0202").getAsJsonArray("insured_properties").get(0).getAsJsonObject().get("image").getAsString();
        assertTrue(image, image.matches("images/cert_DA0202_0001_\\d+\\.png"));

        // Leaving reports the change; the policy screen loads the policy again and shows the new picture.
        screen.onBackPressed();
        // The result is handed back by hand because openRow built the two screens separately, so
        // Robolectric does not deliver it on its own.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(details).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        // Each poll idles the looper 600 ms so the reload and Glide's request can run. It ends
        // once the first row's icon names the new image.
        TestServer.waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return shownImage(rows(details.findViewById(R.id.rv)).get(0).findViewById(R.id.ivIcon)).contains(image);
        });
    }
}
