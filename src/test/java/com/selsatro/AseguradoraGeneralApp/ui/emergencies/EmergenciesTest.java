/*
 * Covers emergency assistance from the location fix to the stored request and its history. A
 * service tile and a policy are chosen on the way, the server creates or refuses the request, and
 * the history opens a detail screen chosen by status. Each test resets the server, signs in and
 * grants fine location. requestScreenWithFix puts one fix straight into the screen's location
 * callback through reflection. A request's service type travels as the EmergencyBean extra of the
 * intent that opens policy selection, and created requests are read back from the server's
 * emergencies list. The last test covers the paths taken when location is off and when the
 * permission is refused.
 */
package com.selsatro.AseguradoraGeneralApp.ui.emergencies;

import static com.selsatro.AseguradoraGeneralApp.ui.authorizations.AuthorizationsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationsListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.EmergenciesHistorialListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.EmergenciesDetailClosedActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.EmergenciesDetailOpenActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.EmergenciesDetailProgressActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.historial.details.ProviderLocationActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.PolicySelectionActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.home.HomeAssistanceActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.roadside.RoadsideAssistanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import app.util2.AppPreferences;
import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class EmergenciesTest {

    /**
     * Stored coordinates are compared with these within 1e-9, both in preferences and in the
     * stored request.
     */
    private static final double LAT = 14.6349, LNG = -90.5069;

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
        // Granted after sign-in and before any screen is built; the last test revokes it again for
        // its second case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * The request screen as the home call button opens it. The served play-services-location
     * client cannot reach Google Play services under Robolectric (its task fails with
     * API_UNAVAILABLE), so the one fix is handed to the callback the screen registered with it,
     * as the client would.
     */
    private EmergencyServiceRequestActivity requestScreenWithFix() throws Exception {
        EmergencyServiceRequestActivity screen = Robolectric.buildActivity(EmergencyServiceRequestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmergencyServiceRequestActivity.class)).setup().get();
        // Before any fix the wait view is shown and the tiles are hidden; the fix below swaps
        // them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyWait).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyContent).getVisibility());

        // Read by field name through reflection, so renaming that private field makes
        // getDeclaredField throw NoSuchFieldException.
        Field registered = EmergencyServiceRequestActivity.class.getDeclaredField("locationCallback");
        registered.setAccessible(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        ((LocationCallback) registered.get(screen)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        return screen;
    }

    private static int typeOf(Intent policySelection) {
        // Throws NullPointerException when the intent carries no "emergency" extra, and
        // ClassCastException when that extra is of another type.
        return ((EmergencyBean) policySelection.getSerializableExtra("emergency")).getType().getId();
    }

    private PolicySelectionActivity policiesFor(Activity menu, int tile) {
        menu.findViewById(tile).performClick();
        PolicySelectionActivity policies = TestServer.follow(menu, PolicySelectionActivity.class);
        RecyclerView rv = policies.findViewById(R.id.rv);
        // Policies load after the screen opens, so the wait lasts until at least one row is bound.
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return policies;
    }

    /** Taps the policy and confirms both steps of the dialog. */
    private static void confirm(PolicySelectionActivity policies, String title) {
        for (View row : rows(policies.findViewById(R.id.rv))) {
            if (text(row, R.id.tvInfo1).equals(title)) row.performClick();
        }
        // The first dialog repeats the tapped policy's title before anything is confirmed.
        assertEquals(title, dialogText(R.id.tvInfo1));
        // Each tap on OK raises the next dialog, so getLatestDialog is read again for the second
        // step.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    }

    private JsonObject stored(String number) {
        for (JsonElement e : server.state.list("emergencies")) {
            // Linear search by number in the live list, including copies a test added; a missing
            // number fails the test.
            if (e.getAsJsonObject().get("number").getAsString().equals(number)) return e.getAsJsonObject();
        }
        throw new AssertionError(number);
    }

    @Test
    public void oneLocationFixShowsTheServiceTiles() throws Exception {
        EmergencyServiceRequestActivity screen = requestScreenWithFix();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyContent).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyWait).getVisibility());
        assertEquals("Ubicación encontrada.", ShadowToast.getTextOfLatestToast());

        // Collision goes straight to the policies, with the fix kept for the request.
        screen.findViewById(R.id.lyColision).performClick();
        Intent collision = shadowOf(screen).getNextStartedActivity();
        assertEquals(PolicySelectionActivity.class.getName(), collision.getComponent().getClassName());
        // Collision sends type 1, the tow tile 2 and plumbing 8, as the ids below show.
        assertEquals(1, typeOf(collision));
        Context app = RuntimeEnvironment.getApplication();
        // The fix from the callback is saved to preferences, and from there it reaches the request
        // sent later.
        assertEquals(LAT, AppPreferences.getInstance().getLatitude(app), 1e-9);
        assertEquals(LNG, AppPreferences.getInstance().getLongitude(app), 1e-9);

        screen.findViewById(R.id.lyAsistenciaVial).performClick();
        RoadsideAssistanceActivity roadside = TestServer.follow(screen, RoadsideAssistanceActivity.class);
        roadside.findViewById(R.id.tvGrua).performClick();
        assertEquals(2, typeOf(shadowOf(roadside).getNextStartedActivity()));

        screen.findViewById(R.id.lyAsistenciaHogar).performClick();
        HomeAssistanceActivity home = TestServer.follow(screen, HomeAssistanceActivity.class);
        home.findViewById(R.id.tvPlomeria).performClick();
        Intent plumbing = shadowOf(home).getNextStartedActivity();
        assertEquals(8, typeOf(plumbing));
        // Home tiles add fromHome=true; the road tiles, tested further down, leave it false.
        assertTrue(plumbing.getBooleanExtra("fromHome", false));

        // The medical tile: the authorizations list, with a back arrow instead of the menu.
        screen.findViewById(R.id.lyAutorizacionMedicos).performClick();
        MyAuthorizationsListActivity medical = TestServer.follow(screen, MyAuthorizationsListActivity.class);
        // The medical tile opens the authorizations list with showBack set, and the wait checks
        // that the list still loads.
        assertTrue(medical.getIntent().getBooleanExtra("showBack", false));
        RecyclerView authorizations = medical.findViewById(R.id.rv);
        TestServer.waitUntil(() -> authorizations.getAdapter().getItemCount() > 0);
    }

    @Test
    public void confirmingAPolicyRequestsAssistanceAndOpensTheHistory() throws Exception {
        EmergencyServiceRequestActivity screen = requestScreenWithFix();
        screen.findViewById(R.id.lyAsistenciaVial).performClick();
        RoadsideAssistanceActivity roadside = TestServer.follow(screen, RoadsideAssistanceActivity.class);
        PolicySelectionActivity policies = policiesFor(roadside, R.id.tvGrua);
        // The user's damage policies with a car or home assistance.
        assertEquals(2, policies.<RecyclerView>findViewById(R.id.rv).getAdapter().getItemCount());
        // Requests are appended, so the old size is the index of the one created here.
        int before = server.state.list("emergencies").size();

        confirm(policies, "Toyota Corolla 2020");

        TestServer.waitUntil(() -> "Solicitud enviada".equals(dialogText(R.id.tvTitle)));
        JsonObject created = server.state.list("emergencies").get(before).getAsJsonObject();
        assertEquals(2, created.get("type").getAsInt());
        assertEquals("DA-0202", created.get("policy").getAsString());
        // Latitude and longitude come from the single fix given to the callback.
        assertEquals(LAT, created.get("latitude").getAsDouble(), 1e-9);
        assertEquals(LNG, created.get("longitude").getAsDouble(), 1e-9);

        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // OK on the success dialog opens the history from the policy screen.
        EmergenciesHistorialListActivity history = TestServer.follow(policies, EmergenciesHistorialListActivity.class);
        RecyclerView rv = history.findViewById(R.id.rv);
        // Waiting for one more row than before shows the history holds the new request.
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() == before + 1);
        // Row 0 is the new request: the history lists the newest first.
        View newest = rows(rv).get(0);
        assertEquals("Toyota Corolla 2020", text(newest, R.id.tvTitle));
        assertEquals("Estado: Abierto", text(newest, R.id.tvEstado));
    }

    @Test
    public void historyOpensEachEmergencyByItsStatus() {
        // Besides the seeded closed (4) and in-progress (2) ones: open (1), cancelled (3), waiting (5).
        JsonObject seed = stored("EM-0001");
        for (int status : new int[] {1, 3, 5}) {
            JsonObject e = seed.deepCopy();
            // "EM-010" plus the status gives EM-0101, EM-0103 and EM-0105; each is a copy of the
            // closed EM-0001 with only number and status changed.
            e.addProperty("number", "EM-010" + status);
            e.addProperty("status", status);
            server.state.list("emergencies").add(e);
        }
        EmergenciesHistorialListActivity history = Robolectric.buildActivity(EmergenciesHistorialListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmergenciesHistorialListActivity.class)).setup().get();
        RecyclerView rv = history.findViewById(R.id.rv);
        // Five rows: the two seeded emergencies plus the three copies.
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() == 5);

        // Newest first: 105, 103, 101, EM-0002, EM-0001.
        String[] labels = {"En espera", "Cancelado", "Abierto", "En Proceso", "Cerrado"};
        // Open and waiting share the open screen, and cancelled and closed share the closed one;
        // only in-progress has its own screen.
        Class<?>[] screens = {EmergenciesDetailOpenActivity.class, EmergenciesDetailClosedActivity.class,
                EmergenciesDetailOpenActivity.class, EmergenciesDetailProgressActivity.class, EmergenciesDetailClosedActivity.class};
        for (int i = 0; i < labels.length; i++) {
            View row = rows(rv).get(i);
            assertEquals("Estado: " + labels[i], text(row, R.id.tvEstado));
            row.performClick();
            // Each call takes the intent off the queue, so the next loop reads only the intent of
            // its own click.
            Intent detail = shadowOf(history).getNextStartedActivity();
            assertEquals(screens[i].getName(), detail.getComponent().getClassName());
        }

        // Row 3 is EM-0002, the one in progress; this time its screen is built so its content can
        // be read.
        rows(rv).get(3).performClick();
        EmergenciesDetailProgressActivity progress = TestServer.follow(history, EmergenciesDetailProgressActivity.class);
        JsonObject inProgress = stored("EM-0002");
        JsonObject provider = inProgress.getAsJsonObject("provider");
        assertEquals("EM-0002", text(progress.getWindow().getDecorView(), R.id.tvNoBoleta));
        assertEquals("Plomería", text(progress.getWindow().getDecorView(), R.id.tvTypeName));
        assertEquals(provider.get("name").getAsString(), text(progress.getWindow().getDecorView(), R.id.tvProvider));
        assertEquals(provider.get("estimated_time_of_arrival").getAsString(), text(progress.getWindow().getDecorView(), R.id.tvTime));
        progress.findViewById(R.id.btLocation).performClick();
        ProviderLocationActivity location = TestServer.follow(progress, ProviderLocationActivity.class);
        // The provider's map is the location_url loaded into the web view.
        assertEquals(provider.get("location_url").getAsString(),
                shadowOf(location.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());

        rows(rv).get(4).performClick();
        EmergenciesDetailClosedActivity closed = TestServer.follow(history, EmergenciesDetailClosedActivity.class);
        // The closing date shown comes from EM-0001, the record the copies were made from.
        assertEquals(seed.get("closed_at").getAsString(), text(closed.getWindow().getDecorView(), R.id.tvFechaCierre));
        assertEquals("Grúa", text(closed.getWindow().getDecorView(), R.id.tvTypeName));
    }

    @Test
    public void eachServiceTileSendsItsTypeId() throws Exception {
        EmergencyServiceRequestActivity screen = requestScreenWithFix();
        screen.findViewById(R.id.lyAsistenciaVial).performClick();
        RoadsideAssistanceActivity roadside = TestServer.follow(screen, RoadsideAssistanceActivity.class);
        int[] roadTiles = {R.id.tvGrua, R.id.tvPasoCorriente, R.id.tvCerrajeria, R.id.tvCombustible, R.id.tvCambioLlanta};
        for (int i = 0; i < roadTiles.length; i++) {
            roadside.findViewById(roadTiles[i]).performClick();
            Intent next = shadowOf(roadside).getNextStartedActivity();
            // The road tiles, in order, send ids 2 to 6, none of them marked as from home.
            assertEquals(2 + i, typeOf(next));
            assertTrue(!next.getBooleanExtra("fromHome", false));
        }
        screen.findViewById(R.id.lyAsistenciaHogar).performClick();
        HomeAssistanceActivity home = TestServer.follow(screen, HomeAssistanceActivity.class);
        int[] homeTiles = {R.id.tvCerrajeria, R.id.tvPlomeria, R.id.tvElectricidad, R.id.tvVidrieria};
        for (int i = 0; i < homeTiles.length; i++) {
            home.findViewById(homeTiles[i]).performClick();
            // The home tiles send 7 to 10; the tvCerrajeria id here is looked up in the home
            // screen, not the roadside one.
            assertEquals(7 + i, typeOf(shadowOf(home).getNextStartedActivity()));
        }
    }

    @Test
    public void refusedRequestsShowTheServersReasonAndStoreNothing() throws Exception {
        EmergencyServiceRequestActivity screen = requestScreenWithFix();
        screen.findViewById(R.id.lyAsistenciaHogar).performClick();
        HomeAssistanceActivity home = TestServer.follow(screen, HomeAssistanceActivity.class);
        int before = server.state.list("emergencies").size();

        // A car policy without home assistance.
        PolicySelectionActivity policies = policiesFor(home, R.id.tvPlomeria);
        confirm(policies, "Toyota Corolla 2020");
        // The refusal comes from the server and is shown as the dialog body.
        TestServer.waitUntil(() -> "La póliza DA-0202 no incluye asistencia en el hogar".equals(dialogText(R.id.tvBody)));

        // Plumbing is already in progress on the home policy (EM-0002).
        confirm(policies, "Casa de habitación");
        TestServer.waitUntil(() -> "Ya tienes una solicitud de Plomería abierta (EM-0002)".equals(dialogText(R.id.tvBody)));
        assertEquals("Solicitud en curso", dialogText(R.id.tvTitle));
        // Neither refusal stored a request, and the policy screen stays open for another choice.
        assertEquals(before, server.state.list("emergencies").size());
        assertTrue(!policies.isFinishing());
    }

    @Test
    public void withoutLocationTheScreenOffersACallOrTheSettings() {
        // Location switched off on the device.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location off, the screen shows the no-location dialog without asking for a fix.
        shadowOf(manager).setLocationEnabled(false);
        EmergencyServiceRequestActivity off = Robolectric.buildActivity(EmergencyServiceRequestActivity.class).setup().get();
        assertEquals(off.getString(R.string.emergency_no_location_services), dialogText(R.id.tvBody));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCall).performClick();
        Intent dial = shadowOf(off).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(off.getString(R.string.emergency_call_number), dial.getData().getSchemeSpecificPart());
        // Calling from that dialog dials the configured emergency number and closes the screen.
        assertTrue(off.isFinishing());

        // Location on, but the user does not grant the permission.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EmergencyServiceRequestActivity denied = Robolectric.buildActivity(EmergencyServiceRequestActivity.class).setup().get();
        // The permission prompt shows up as an activity started for a result; answering it
        // RESULT_CANCELED plays the user's refusal.
        Intent ask = shadowOf(denied).getNextStartedActivityForResult().intent;
        shadowOf(denied).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(denied.getString(R.string.emergency_no_location), dialogText(R.id.tvBody));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSettings).performClick();
        // The settings button opens the system's location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(denied).getNextStartedActivity().getAction());
    }
}
