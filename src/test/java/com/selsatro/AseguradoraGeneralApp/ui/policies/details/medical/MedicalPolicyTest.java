package com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical;

import static android.os.Looper.getMainLooper;
import static com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyTest.lastStartedForResult;
import static com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyTest;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.SafePeopleInsuredPeopleActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class MedicalPolicyTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private List<JsonObject> insured(String urlNumber) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.state.list("policies"))
            if (e.getAsJsonObject().get("url_number").getAsString().equals(urlNumber))
                for (JsonElement i : e.getAsJsonObject().getAsJsonArray("insured_people")) out.add(i.getAsJsonObject());
        return out;
    }

    /** Taps the n-th insured person of a policy screen and starts the screen it asks for. */
    private static <T extends Activity> T openInsured(Activity details, int n, Class<T> screen) {
        RecyclerView people = details.findViewById(R.id.rv);
        texts(people, R.id.tvPolicyPlate);
        people.findViewHolderForAdapterPosition(n).itemView.performClick();
        ShadowActivity.IntentForResult opened = lastStartedForResult(details);
        assertEquals(3000, opened.requestCode);
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        T shown = Robolectric.buildActivity(screen, opened.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return shown;
    }

    private static void assertShowsInsured(Activity screen, JsonObject person) {
        assertEquals(person.get("insured").getAsString(), ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());
        List<String> names = new ArrayList<>(), amounts = new ArrayList<>();
        for (JsonElement c : person.getAsJsonArray("coverages")) {
            names.add(c.getAsJsonObject().get("name").getAsString());
            amounts.add(c.getAsJsonObject().get("amount").getAsString());
        }
        assertEquals(names, texts(screen.findViewById(R.id.rv), R.id.tvName));
        assertEquals(amounts, texts(screen.findViewById(R.id.rv), R.id.tvAmount));
        assertEquals(person.get("deductibles").getAsString(), ((TextView) screen.findViewById(R.id.tvDeducibles)).getText().toString());
    }

    @Test
    public void insuredPeopleShowTheirCoveragesAndDeductibles() {
        MedicalPolicyActivity medical = MyPoliciesTest.openPolicy("GM-0101", MedicalPolicyActivity.class);
        List<JsonObject> people = insured("GM0101");
        List<String> names = new ArrayList<>();
        for (JsonObject p : people) names.add(p.get("insured").getAsString());
        assertEquals(names, texts(medical.findViewById(R.id.rv), R.id.tvPolicyDescription));

        MedicalInsuredPeopleActivity second = openInsured(medical, 1, MedicalInsuredPeopleActivity.class);
        assertShowsInsured(second, people.get(1));
        assertEquals("Cert. " + people.get(1).get("certificate").getAsString(),
                ((TextView) second.findViewById(R.id.tvPlate)).getText().toString());

        LifeSafePeoplePolicyActivity life = MyPoliciesTest.openPolicy("VS-0505", LifeSafePeoplePolicyActivity.class);
        SafePeopleInsuredPeopleActivity first = openInsured(life, 0, SafePeopleInsuredPeopleActivity.class);
        assertShowsInsured(first, insured("VS0505").get(0));
    }

    @Test
    public void anInsuredPersonsPictureGoesToTheirCertificate() throws IOException {
        MedicalPolicyActivity medical = MyPoliciesTest.openPolicy("GM-0101", MedicalPolicyActivity.class);
        MedicalInsuredPeopleActivity second = openInsured(medical, 1, MedicalInsuredPeopleActivity.class);

        ShadowActivity.IntentForResult gallery = DamagePolicyTest.choosePicture(second, R.id.lyImageChange, DialogInterface.BUTTON_NEGATIVE);
        File picked = new File(second.getCacheDir(), "luis.jpg");
        DamagePolicyTest.writePicture(new FileOutputStream(picked), Bitmap.CompressFormat.JPEG);
        shadowOf(second).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        TestServer.waitUntil(() -> "Guardamos la imagen del certificado.".equals(ShadowToast.getTextOfLatestToast()));
        String image = insured("GM0101").get(1).get("image").getAsString();
        assertTrue(image, image.matches("images/cert_GM0101_0002_\\d+\\.jpg"));
        second.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    @Test
    public void aPolicysClaimsLinkOpensTheClaimsOfItsKind() {
        MedicalPolicyActivity medical = MyPoliciesTest.openPolicy("GM-0101", MedicalPolicyActivity.class);
        medical.findViewById(R.id.tvVerSiniestros).performClick();
        MyIncidentsActivity claims = TestServer.follow(medical, MyIncidentsActivity.class);
        ViewPager pages = claims.findViewById(R.id.viewpager);
        TestServer.waitUntil(() -> pages.getVisibility() == View.VISIBLE);
        assertEquals(1, pages.getCurrentItem());

        DamagePolicyActivity damage = MyPoliciesTest.openPolicy("DA-0202", DamagePolicyActivity.class);
        damage.findViewById(R.id.tvVerSiniestros).performClick();
        Intent next = shadowOf(damage).getNextStartedActivity();
        assertEquals(MyIncidentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("car", next.getStringExtra("tab"));
    }
}
