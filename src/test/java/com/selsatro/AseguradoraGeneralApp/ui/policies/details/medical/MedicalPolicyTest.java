/*
 * Checks medical and life safe-people policies against the stub server. Each insured person's
 * screen must show the server's name, coverages and deductibles. A gallery picture for one person
 * must be stored on that person's certificate. The claims link must open the claims screen on the
 * page for the policy's kind. Setup resets the stub server, signs in and grants camera and storage
 * permissions. The insured helper reads people straight from the server record, so expectations
 * follow the seed data.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical;

import static com.selsatro.AseguradoraGeneralApp.ui.policies.PolicyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.*;
import com.selsatro.AseguradoraGeneralApp.*;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MedicalPolicyTest {

    @Before
    public void setUp() {
        TestServer.fresh();
        TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * n is zero-based. Throws if the policy lists fewer insured people than n + 1.
     */
    private static JsonObject insured(String urlNumber, int n) {
        return stored(urlNumber).getAsJsonArray("insured_people").get(n).getAsJsonObject();
    }

    /**
     * Unlike the damage property screen, deductibles here are one string shown in a single
     * tvDeducibles view.
     */
    private static void assertShowsInsured(Activity screen, JsonObject person) {
        assertEquals(person.get("insured").getAsString(), text(screen, R.id.tvDescription));
        assertEquals(coverages(person), coverages(screen));
        assertEquals(person.get("deductibles").getAsString(), text(screen, R.id.tvDeducibles));
    }

    @Test
    public void insuredPeopleShowTheirCoveragesAndDeductibles() {
        MedicalPolicyActivity medical = openPolicy("GM-0101", MedicalPolicyActivity.class);
        // GM-0101 must list exactly two people, in the server's order.
        assertEquals(List.of(insured("GM0101", 0).get("insured").getAsString(), insured("GM0101", 1).get("insured").getAsString()),
                texts(medical.findViewById(R.id.rv), R.id.tvPolicyDescription));

        // Row 1 opens the second person, whose certificate is labelled Cert. 0002.
        MedicalInsuredPeopleActivity second = openRow(medical, 1, MedicalInsuredPeopleActivity.class);
        assertShowsInsured(second, insured("GM0101", 1));
        assertEquals("Cert. 0002", text(second, R.id.tvPlate));

        // A second openPolicy starts from a new list. The life safe-people screen must pass the
        // same insured-person checks.
        LifeSafePeoplePolicyActivity life = openPolicy("VS-0505", LifeSafePeoplePolicyActivity.class);
        assertShowsInsured(openRow(life, 0, SafePeopleInsuredPeopleActivity.class), insured("VS0505", 0));
    }

    @Test
    public void anInsuredPersonsPictureGoesToTheirCertificate() throws IOException {
        MedicalPolicyActivity medical = openPolicy("GM-0101", MedicalPolicyActivity.class);
        MedicalInsuredPeopleActivity second = openRow(medical, 1, MedicalInsuredPeopleActivity.class);

        ShadowActivity.IntentForResult gallery = choosePicture(second, R.id.lyImageChange, DialogInterface.BUTTON_NEGATIVE);
        File picked = new File(second.getCacheDir(), "luis.jpg");
        writePicture(new FileOutputStream(picked), Bitmap.CompressFormat.JPEG);
        // The gallery result carries a file uri to the JPEG written in the screen's cache dir.
        shadowOf(second).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // v1/policies/{url_number}/certificates/0002/images
        TestServer.waitUntil(() -> "Guardamos la imagen del certificado.".equals(ShadowToast.getTextOfLatestToast()));
        String image = insured("GM0101", 1).get("image").getAsString();
        // The second person's picture is stored under certificate 0002 of GM0101, keeping the .jpg
        // extension.
        assertTrue(image, image.matches("images/cert_GM0101_0002_\\d+\\.jpg"));
        second.onBackPressed();
        // As on the damage certificate screen, leaving after a picture change sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    @Test
    public void aPolicysClaimsLinkOpensTheClaimsOfItsKind() {
        MedicalPolicyActivity medical = openPolicy("GM-0101", MedicalPolicyActivity.class);
        medical.findViewById(R.id.tvVerSiniestros).performClick();
        // tvVerSiniestros is the claims link, and clicking it starts the claims screen that follow
        // picks up.
        MyIncidentsActivity claims = TestServer.follow(medical, MyIncidentsActivity.class);
        ViewPager pages = claims.findViewById(R.id.viewpager);
        TestServer.waitUntil(() -> pages.getVisibility() == View.VISIBLE);
        // Opened from a medical policy, the claims pager shows page 1.
        assertEquals(1, pages.getCurrentItem());

        DamagePolicyActivity damage = openPolicy("DA-0202", DamagePolicyActivity.class);
        damage.findViewById(R.id.tvVerSiniestros).performClick();
        // From a damage policy the link passes the tab extra car. The intent is only inspected
        // here, not followed.
        assertEquals("car", shadowOf(damage).getNextStartedActivity().getStringExtra("tab"));
    }
}
