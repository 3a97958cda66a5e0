/*
 * Checks the electronic-card list and the screen each kind of card opens, against the stub server
 * reset and signed in before every test. Expected text comes from the server's policies and
 * electronic_cards records, found by policy code. openCards waits for an exact card count,
 * openCard taps the row whose label names the policy and follows the screen it starts, and dialled
 * presses a call button and reads the number from the dial intent. One test cancels every call
 * while the first load is still out, to reach the retry view.
 */
package com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main;

import static com.selsatro.AseguradoraGeneralApp.ui.authorizations.AuthorizationsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.gencare.MyGENcareActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.gencare.details.GENcareDetails;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.genescolar.MyGENEscolarActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.genescolar.details.GENEscolarDetails;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.mediflex.MyMEDIflexActivity;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.mediflex.details.MEDIflexDetails;
import com.selsatro.AseguradoraGeneralApp.ui.electronic_cards.main.details.personalAccidents.MyPersonalAccidentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import network.HttpClientProvider;
import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class ElectronicCardsTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /**
     * Looks the id up in the activity's own view tree; it throws ClassCastException when the view
     * is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first record in the named list whose policy code matches, including records a
     * test added; otherwise the test fails with the code.
     */
    private JsonObject seeded(String list, String policy) {
        for (JsonElement e : server.state.list(list)) {
            if (e.getAsJsonObject().get("policy").getAsString().equals(policy)) return e.getAsJsonObject();
        }
        throw new AssertionError(policy);
    }

    private MyElectronicCardsActivity openCards(int expected) {
        MyElectronicCardsActivity cards = Robolectric.buildActivity(MyElectronicCardsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyElectronicCardsActivity.class)).setup().get();
        RecyclerView rv = cards.findViewById(R.id.rvCards);
        // Waits for the exact count, because tests expect 3 or 4 cards and a count reached early
        // would let the rows be checked too soon.
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() == expected);
        return cards;
    }

    /** Taps the card of the policy and returns the screen it opens. */
    private <T extends Activity> T openCard(MyElectronicCardsActivity cards, String policy, Class<T> screen) {
        for (View row : rows(cards.findViewById(R.id.rvCards))) {
            // The label is "Póliza " plus the code, so "GM-0101" matches only the row reading
            // "Póliza GM-0101".
            if (((TextView) row.findViewById(R.id.tvPolicy)).getText().toString().equals("Póliza " + policy)) row.performClick();
        }
        return TestServer.follow(cards, screen);
    }

    private static String dialled(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // For "tel:2285-0300" the scheme-specific part is "2285-0300", the number compared with
        // the record.
        return dial.getData().getSchemeSpecificPart();
    }

    @Test
    public void listShowsMyCardsOfActivePolicies() {
        // Three cards: one for each active policy the user holds in the seed.
        MyElectronicCardsActivity cards = openCards(3);

        assertEquals(View.VISIBLE, cards.findViewById(R.id.lyContent).getVisibility());
        // GM-0099's card is left out: that policy has expired.
        List<String> policies = Arrays.asList("GM-0101", "MF-0606", "VS-0505");
        List<View> rows = rows(cards.findViewById(R.id.rvCards));
        for (int i = 0; i < rows.size(); i++) {
            // The type label is compared with the policy record, not with the card record, since a
            // card record carries a category but no type.
            assertEquals(seeded("policies", policies.get(i)).get("type").getAsString(),
                    ((TextView) rows.get(i).findViewById(R.id.tvType)).getText().toString());
            assertEquals("Póliza " + policies.get(i), ((TextView) rows.get(i).findViewById(R.id.tvPolicy)).getText().toString());
        }
    }

    @Test
    public void aConnectionLostOnTheFirstLoadOffersTheRetry() {
        MyElectronicCardsActivity cards;
        // The server is held while the screen asks for the cards, and the connection drops.
        synchronized (server.state) {
            cards = Robolectric.buildActivity(MyElectronicCardsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyElectronicCardsActivity.class)).setup().get();
            // cancelAll runs while the state is held, so the request is cut while still out and
            // ends in failure instead of an answer.
            HttpClientProvider.getOkHttpClient().dispatcher().cancelAll();
        }
        TestServer.waitUntil(() -> cards.findViewById(R.id.lyRetry).getVisibility() == View.VISIBLE);
        // The wait view is hidden once the retry view shows, so the two are never shown together.
        assertEquals(View.GONE, cards.findViewById(R.id.lyWait).getVisibility());
        assertEquals(cards.getString(R.string.ServiceConnectionError), text(cards, R.id.tvRetry));
    }

    @Test
    public void eachKindOfCardOpensItsScreenAndItsAssistanceNumbers() {
        // A student-insurance (GENEscolar) policy and its card, which the seed lacks.
        server.state.list("policies").add(JsonParser.parseString("{\"user_id\":1,\"id\":108,\"url_number\":\"GE0808\","
                + "\"policy\":\"GE-0808\",\"category\":\"life_insurances\",\"type\":\"GENEscolar\",\"contractor\":\"Ana Pérez\","
                + "\"certificate\":\"0003\",\"valid_since\":\"01/01/2026\",\"valid_until\":\"31/12/2027\",\"image\":\"\"}"));
        server.state.list("electronic_cards").add(JsonParser.parseString("{\"user_id\":1,\"policy\":\"GE-0808\","
                + "\"category\":\"student_insurance\",\"Icon\":\"\",\"image\":\"\",\"insured_holder\":\"Sofía Pérez\","
                + "\"dependent_insured\":\"\",\"assistance_number\":\"2285-0300\",\"ambulance_number\":\"1510\"}"));
        MyElectronicCardsActivity cards = openCards(4);

        JsonObject gencare = seeded("electronic_cards", "GM-0101");
        MyGENcareActivity gencareCard = openCard(cards, "GM-0101", MyGENcareActivity.class);
        // The title shows the policy type from the policy record.
        assertEquals(seeded("policies", "GM-0101").get("type").getAsString(), text(gencareCard, R.id.tvTitle));
        assertEquals(gencare.get("dependent_insured").getAsString(), text(gencareCard, R.id.tvDependentInsured));
        gencareCard.findViewById(R.id.tvAssistance).performClick();
        // The assistance link opens a details screen, whose call button dials the card's
        // assistance number.
        GENcareDetails gencareDetails = TestServer.follow(gencareCard, GENcareDetails.class);
        assertEquals(gencare.get("assistance_number").getAsString(), dialled(gencareDetails, R.id.ivCall));

        JsonObject mediflex = seeded("electronic_cards", "MF-0606");
        MyMEDIflexActivity mediflexCard = openCard(cards, "MF-0606", MyMEDIflexActivity.class);
        assertEquals("MF-0606", text(mediflexCard, R.id.tvPolicy));
        // No dependent: the row is hidden.
        assertEquals(View.GONE, mediflexCard.findViewById(R.id.tvDependentInsuredTitle).getVisibility());
        mediflexCard.findViewById(R.id.tvAssistance).performClick();
        MEDIflexDetails mediflexDetails = TestServer.follow(mediflexCard, MEDIflexDetails.class);
        assertEquals(mediflex.get("assistance_number").getAsString(), dialled(mediflexDetails, R.id.ivCall));

        MyPersonalAccidentsActivity accidents = openCard(cards, "VS-0505", MyPersonalAccidentsActivity.class);
        assertEquals(seeded("electronic_cards", "VS-0505").get("insured_holder").getAsString(), text(accidents, R.id.tvInsuredHolder));
        // The personal-accidents screen has no assistance link in its layout, so the lookup
        // returns null.
        assertNull(accidents.findViewById(R.id.tvAssistance));

        MyGENEscolarActivity escolar = openCard(cards, "GE-0808", MyGENEscolarActivity.class);
        assertEquals("GENEscolar", text(escolar, R.id.tvTitle));
        escolar.findViewById(R.id.tvAssistance).performClick();
        GENEscolarDetails escolarDetails = TestServer.follow(escolar, GENEscolarDetails.class);
        assertEquals("2285-0300", dialled(escolarDetails, R.id.ivCall));
        // The student card has its own ambulance button, which dials the card's ambulance_number
        // instead of the assistance number.
        assertEquals("1510", dialled(escolarDetails, R.id.ivCallAmbulance));
    }
}
