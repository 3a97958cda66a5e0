/*
 * Opens the provider details screen as the list and the map do, with only the tapped provider's id
 * in the intent, and checks that everything else is fetched from the stub server. The expected
 * name, address, speciality, category and phone are read from the server's seeded lists. The
 * location stored in AppPreferences becomes the start of the directions link.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import app.util2.AppPreferences;
import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class ProviderDetailsTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        // The details screen hands the API client no context; the client is built once, from the
        // first screen that gives one.
        new ApiClient(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds a seeded record by numeric id, so expected values come from the same data the server
     * answers with. An unknown id fails the test, naming the list and the id.
     */
    private JsonObject seeded(String list, long id) {
        for (JsonElement e : server.state.list(list)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new AssertionError(list + " " + id);
    }

    private static String text(ProviderDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheProviderFromTheServerDialItsPhoneAndGiveDirectionsFromTheFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and a stored latitude and longitude are set before the screen starts, because
        // the directions link is built from them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences.getInstance().setLatitude(app, 14.6003);
        AppPreferences.getInstance().setLongitude(app, -90.512);
        JsonObject provider = seeded("providers", 4);
        // A percent sign in the name is only text in the directions' label.
        provider.addProperty("name", "Clínica 100% Salud");
        // Only the id is set, so anything the screen shows must have come from the server.
        ProviderBean tapped = new ProviderBean();
        tapped.setId(4);

        // As the list and the map open it: the tapped provider under "provider".
        ProviderDetailsActivity screen = Robolectric.buildActivity(ProviderDetailsActivity.class,
                new Intent(app, ProviderDetailsActivity.class).putExtra("provider", tapped)).setup().get();
        // The name stays empty until the server's answer has been shown.
        TestServer.waitUntil(() -> text(screen, R.id.tvName).length() > 0);

        assertEquals(provider.get("name").getAsString(), text(screen, R.id.tvName));
        assertEquals(provider.get("address").getAsString(), text(screen, R.id.tvLocation));
        assertEquals(seeded("specialities", provider.get("speciality").getAsLong()).get("name").getAsString(),
                text(screen, R.id.tvDoctorEspeciality));
        // The toolbar shows the category's name, not the provider's.
        assertEquals(seeded("provider_categories", provider.get("category").getAsLong()).get("name").getAsString(),
                text(screen, R.id.tvToolbarTitle));
        JsonArray phones = provider.getAsJsonArray("extra_phone_numbers");
        assertEquals(phones.get(0).getAsString(), text(screen, R.id.tvPhone1));

        // Tapping the first phone opens the dialer with a tel: URI for that number; it does not
        // place a call.
        screen.findViewById(R.id.tvPhone1).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phones.get(0).getAsString(), dial.getData().toString());

        screen.findViewById(R.id.ivLocation).performClick();
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The geo URI starts with the stored position and then carries the provider's coordinates
        // and name in q. The name's percent sign appears in it as plain text.
        assertEquals("geo:14.6003,-90.512?q=" + provider.get("latitude").getAsDouble() + ","
                + provider.get("longitude").getAsDouble() + " (" + provider.get("name").getAsString() + ")",
                directions.getData().toString());
    }
}
