package com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class DamagePolicyTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private JsonObject stored(String urlNumber) {
        for (JsonElement e : server.state.list("policies"))
            if (e.getAsJsonObject().get("url_number").getAsString().equals(urlNumber)) return e.getAsJsonObject();
        throw new AssertionError(urlNumber);
    }

    /** Texts of the given view id in each row of a list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Writes a small picture, as a camera or gallery app would. */
    public static void writePicture(OutputStream out, Bitmap.CompressFormat format) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        b.compress(format, 90, out);
        out.close();
    }

    /** The activity started for a result last; older ones are dropped (Robolectric keeps one stack for all). */
    public static ShadowActivity.IntentForResult lastStartedForResult(Activity from) {
        ShadowActivity.IntentForResult last = shadowOf(from).getNextStartedActivityForResult();
        while (shadowOf(from).getNextStartedActivityForResult() != null) { }
        while (shadowOf(from).getNextStartedActivity() != null) { }
        return last;
    }

    /** Taps the picture and picks the source in the chooser; returns the picker's intent. */
    public static ShadowActivity.IntentForResult choosePicture(Activity screen, int pictureView, int button) {
        screen.findViewById(pictureView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return lastStartedForResult(screen);
    }

    /** Glide's request for the view, which names the loaded URL. */
    public static String shownImage(View image) {
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return String.valueOf(request);
    }

    @Test
    public void insuredPropertyShowsItsCoveragesAndDeductibles() {
        DamagePolicyActivity details = MyPoliciesTest.openPolicy("DA-0202", DamagePolicyActivity.class);
        JsonObject property = stored("DA0202").getAsJsonArray("insured_properties").get(0).getAsJsonObject();
        RecyclerView properties = details.findViewById(R.id.rv);
        assertEquals(List.of(property.get("plate_number").getAsString()), texts(properties, R.id.tvPolicyPlate));

        properties.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = lastStartedForResult(details);
        assertEquals(3000, opened.requestCode);
        InsuredPropertyActivity screen = Robolectric.buildActivity(InsuredPropertyActivity.class, opened.intent).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals(property.get("title").getAsString(), ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(property.get("subtitle").getAsString(), ((TextView) screen.findViewById(R.id.tvPlate)).getText().toString());
        assertEquals("Coberturas de Autos Individual:", ((TextView) screen.findViewById(R.id.tvCoberturasDe)).getText().toString());
        List<String> names = new ArrayList<>(), amounts = new ArrayList<>(), deductibles = new ArrayList<>();
        for (JsonElement c : property.getAsJsonArray("coverages")) {
            names.add(c.getAsJsonObject().get("name").getAsString());
            amounts.add(c.getAsJsonObject().get("amount").getAsString());
        }
        for (JsonElement d : property.getAsJsonArray("deductibles")) deductibles.add(d.getAsString());
        assertEquals(names, texts(screen.findViewById(R.id.rv), R.id.tvName));
        assertEquals(amounts, texts(screen.findViewById(R.id.rv), R.id.tvAmount));
        assertEquals(deductibles, texts(screen.findViewById(R.id.rvDeductible), R.id.tvDeducibles));

        // The section titles fold and unfold their content.
        screen.findViewById(R.id.lyCoberturasTitle).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.lyCoberturasContent).getVisibility());
        screen.findViewById(R.id.lyCoberturasTitle).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyCoberturasContent).getVisibility());
    }

    @Test
    public void aCameraPictureBecomesThePolicysPictureInTheDetailsAndTheList() throws IOException {
        DamagePolicyActivity details = MyPoliciesTest.openPolicy("DA-0202", DamagePolicyActivity.class);

        ShadowActivity.IntentForResult camera = choosePicture(details, R.id.ivAvatar, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        writePicture(photo, Bitmap.CompressFormat.JPEG);
        if ("file".equals(output.getScheme())) new FileOutputStream(output.getPath()).write(photo.toByteArray());
        else shadowOf(details.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(photo.toByteArray()));
        shadowOf(details).receiveResult(camera.intent, Activity.RESULT_OK, null);

        TestServer.waitUntil(() -> "Guardamos la imagen de tu póliza.".equals(ShadowToast.getTextOfLatestToast()));
        String image = stored("DA0202").get("image").getAsString();
        assertTrue(image, image.matches("images/policy_DA0202_\\d+\\.jpg"));
        byte[] sent = server.state.files.get(image.substring("images/".length()));
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);

        details.onBackPressed();
        MyPoliciesActivity list = TestServer.follow(details, MyPoliciesActivity.class);
        TestServer.waitUntil(() -> list.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        View row = MyPoliciesTest.row(list, "DA-0202");
        assertTrue(shownImage(row.findViewById(R.id.ivIcon)), shownImage(row.findViewById(R.id.ivIcon)).contains(image));
    }

    @Test
    public void aGalleryPictureBecomesTheCertificatesPictureAndTheDetailsReloadIt() throws IOException {
        DamagePolicyActivity details = MyPoliciesTest.openPolicy("DA-0202", DamagePolicyActivity.class);
        RecyclerView properties = details.findViewById(R.id.rv);
        texts(properties, R.id.tvPolicyPlate);
        properties.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = lastStartedForResult(details);
        InsuredPropertyActivity screen = Robolectric.buildActivity(InsuredPropertyActivity.class, opened.intent).setup().get();

        ShadowActivity.IntentForResult gallery = choosePicture(screen, R.id.lyImageChange, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(screen.getCacheDir(), "front.png");
        writePicture(new FileOutputStream(picked), Bitmap.CompressFormat.PNG);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        TestServer.waitUntil(() -> "Guardamos la imagen del certificado.".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray stored = stored("DA0202").getAsJsonArray("insured_properties");
        String image = stored.get(0).getAsJsonObject().get("image").getAsString();
        assertTrue(image, image.matches("images/cert_DA0202_0001_\\d+\\.png"));

        // Leaving reports the change; the policy screen loads the policy again and shows the new picture.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(details).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TestServer.waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            texts(details.findViewById(R.id.rv), R.id.tvPolicyPlate);
            RecyclerView.ViewHolder row = ((RecyclerView) details.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0);
            return shownImage(row.itemView.findViewById(R.id.ivIcon)).contains(image);
        });
    }
}
