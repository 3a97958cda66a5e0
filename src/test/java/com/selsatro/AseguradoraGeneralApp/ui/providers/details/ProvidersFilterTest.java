/*
 * Tests the provider filter screen: which rows it shows for a category, how each place spinner is
 * refilled from the server when its parent changes, and the exact query the list sends after Next.
 * Outgoing requests are captured by a java.util.logging handler on the okhttp3.OkHttpClient
 * logger, and lastSearch parses the last /v1/providers URL into decoded name and value pairs.
 * Screen helpers are shared with MyProvidersTest and QuotationsTest, and
 * MyProvidersTest.closeScreens runs after each test. Waits on server answers go through
 * TestServer.waitUntil, often until the latest dialog has closed.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersTest.layOut;
import static com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersTest.nextStarted;
import static com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersTest.openListTab;
import static com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersTest.texts;
import static com.selsatro.AseguradoraGeneralApp.ui.quotations.QuotationsTest.choose;
import static com.selsatro.AseguradoraGeneralApp.ui.quotations.QuotationsTest.labels;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.providers.main.MyProvidersTest;
import com.selsatro.AseguradoraGeneralApp.ui.signin.SigninActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class ProvidersFilterTest {

    static {
        // A picked row reaches the listener once, on layout, as on a device: Robolectric's own
        // spinner selection calls it at once as well, and each call here asks the server again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Replaced with a fresh server in every setUp.
     */
    private InsurerServer server;
    /** The API client's request log (held here: the logging keeps its loggers only weakly). */
    private final Logger okhttp = Logger.getLogger("okhttp3.OkHttpClient");
    /** The requests as they went out ("--> GET url"), from the API client's request log. */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Keeps only GET lines and strips the eight-character "--> GET " prefix, so each entry is the
     * bare URL. Null messages and other log lines are ignored.
     */
    private final Handler requestLog = new Handler() {
        @Override
        public void publish(LogRecord record) {
            if (record.getMessage() != null && record.getMessage().startsWith("--> GET ")) sent.add(record.getMessage().substring(8));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() {
        server = TestServer.fresh();
        // Added per test and removed in tearDown so handlers do not pile up on the shared logger.
        okhttp.addHandler(requestLog);
    }

    @After
    public void tearDown() {
        okhttp.removeHandler(requestLog);
        MyProvidersTest.closeScreens();
    }

    /** The query of the last provider search, name by name, as the server received it. */
    private Map<String, String> lastSearch() {
        // The last matching URL wins. If no search went out, url stays null and URI.create throws,
        // which fails the test.
        String url = null;
        for (String s : sent) if (s.contains("/v1/providers?")) url = s;
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : URI.create(url).getRawQuery().split("&")) {
            // Splitting at the first '=' only turns a pair like "last=" into an empty value.
            // Decoding as UTF-8 lets accented names compare as typed.
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    /**
     * Returns the id in its string form, which is how it appears in the query. The first entry
     * with the name wins.
     */
    private String id(String list, String name) {
        for (JsonElement e : server.state.list(list)) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsString();
        }
        throw new AssertionError(name);
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing, so callers can wait until a message equals a constant
        // string.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tvBody)).getText().toString() : null;
    }

    /** The names in the list once the filtered answer has been shown. */
    private static List<String> listed(Activity providers, View tab) {
        // The list reloads while a dialog is showing. Once that dialog closes, the list is laid
        // out so its rows exist before their tvInfo1 texts are read.
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        layOut(providers);
        return texts(tab, R.id.tvInfo1);
    }

    /** Opens the list tab, then the filter through its search bar. */
    private ProvidersFilterActivity openFilter(Activity[] providers, View[] tab) {
        // The arrays act as out-parameters: providers[0] receives the providers activity and
        // tab[0] the list tab, both needed by the caller afterwards.
        tab[0] = openListTab(providers);
        tab[0].findViewById(R.id.rlSearch).performClick();
        // The filter is built from the intent the list actually started, so whatever extras the
        // list passes are kept.
        return Robolectric.buildActivity(ProvidersFilterActivity.class, nextStarted(providers[0], ProvidersFilterActivity.class))
                .setup().get();
    }

    @Test
    public void filterSendsEachFieldUnderItsOwnNameAndTheListReloadsWithTheAnswer() {
        Activity[] providers = new Activity[1];
        View[] tab = new View[1];
        ProvidersFilterActivity filter = openFilter(providers, tab);

        ((SearchView) filter.findViewById(R.id.searchView)).setQuery("Soto", false);
        choose(filter, R.id.spCategory, "Médicos");
        choose(filter, R.id.spSpeciality, "Ginecología");
        choose(filter, R.id.spCountry, "Guatemala");
        choose(filter, R.id.spDepartment, "Guatemala");
        choose(filter, R.id.spMunicipality, "Guatemala");
        choose(filter, R.id.spZone, "Zona 15");
        filter.findViewById(R.id.btNext).performClick();

        // Next closes the filter at once, and the list then reloads with the filtered answer.
        assertTrue(filter.isFinishing());
        assertEquals(List.of("Dra. Gabriela Soto"), listed(providers[0], tab[0]));
        // Map equality ignores order, so this compares names and values only. Unused
        // policy_category and last are sent empty, and order is asc.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("search", "Soto");
        expected.put("category", id("provider_categories", "Médicos"));
        expected.put("policy_category", "");
        expected.put("speciality", id("specialities", "Ginecología"));
        expected.put("country", id("countries", "Guatemala"));
        expected.put("department", id("departments", "Guatemala"));
        expected.put("municipality", id("municipalities", "Guatemala"));
        expected.put("zone", id("zones", "Zona 15"));
        expected.put("order", "asc");
        expected.put("last", "");
        assertEquals(expected, lastSearch());
        // The search bar summary joins the chosen texts, each followed by a comma and a space,
        // trailing one included.
        assertEquals("Soto, Médicos, Ginecología, Guatemala, Guatemala, Guatemala, Zona 15, ",
                ((TextView) tab[0].findViewById(R.id.tvSearch)).getText().toString());
    }

    @Test
    public void workshopsNeedASessionAndAPolicyWhoseCategoryIsSearched() {
        // Signed out and started without an intent. Next with no category picked asks for one
        // first.
        ProvidersFilterActivity signedOut = Robolectric.buildActivity(ProvidersFilterActivity.class).setup().get();
        signedOut.findViewById(R.id.btNext).performClick();
        assertEquals("Seleccione una categoría.", shownMessage());
        // Picking Talleres while signed out brings up a dialog whose OK opens sign-in and closes
        // the filter.
        choose(signedOut, R.id.spCategory, "Talleres");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        TestServer.signIn();
        Activity[] providers = new Activity[1];
        View[] tab = new View[1];
        ProvidersFilterActivity filter = openFilter(providers, tab);
        choose(filter, R.id.spCategory, "Talleres");
        // For workshops the policy row is shown and the speciality row is hidden.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.lyPolicy).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.lySpeciality).getVisibility());
        // Waits until the policies have loaded, that is, until the spinner has more than one
        // entry.
        TestServer.waitUntil(() -> labels(filter.findViewById(R.id.spPolicy)).size() > 1);
        filter.findViewById(R.id.btNext).performClick();
        // With policies loaded but none picked, Next is refused.
        assertEquals("Seleccione una póliza.", shownMessage());

        String policy = null;
        // Picks the last label that starts with Toyota, since the full label text depends on the
        // seeded policy.
        for (String label : labels(filter.findViewById(R.id.spPolicy))) if (label.startsWith("Toyota")) policy = label;
        choose(filter, R.id.spPolicy, policy);
        filter.findViewById(R.id.btNext).performClick();
        // Waits for a search sent with the workshop category, because the search sent when the
        // list opened is also in the log.
        TestServer.waitUntil(() -> lastSearch().get("category").equals(id("provider_categories", "Talleres")));
        // The picked policy supplies policy_category, and speciality goes out empty while its row
        // is hidden.
        assertEquals("damage_insurance", lastSearch().get("policy_category"));
        assertEquals("", lastSearch().get("speciality"));
        assertEquals(List.of("Carrocería Mixco", "Servicentro La Reforma", "Taller Autoexpress"), listed(providers[0], tab[0]));
    }

    @Test
    public void eachPlaceSpinnerOffersThePlacesOfTheChosenParent() {
        // Built signed out. Farmacias hides both the speciality and the policy rows.
        ProvidersFilterActivity filter = Robolectric.buildActivity(ProvidersFilterActivity.class).setup().get();
        choose(filter, R.id.spCategory, "Farmacias");
        assertEquals(View.GONE, filter.findViewById(R.id.lySpeciality).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.lyPolicy).getVisibility());

        choose(filter, R.id.spCountry, "Guatemala");
        choose(filter, R.id.spDepartment, "Sacatepéquez");
        // Every place spinner begins with an empty entry. A new department refills the
        // municipalities from the server, so the lists are awaited rather than read at once.
        TestServer.waitUntil(() -> labels(filter.findViewById(R.id.spMunicipality)).equals(List.of("", "Antigua Guatemala")));
        choose(filter, R.id.spDepartment, "Guatemala");
        TestServer.waitUntil(() -> labels(filter.findViewById(R.id.spMunicipality)).equals(List.of("", "Guatemala", "Mixco", "Villa Nueva")));
        choose(filter, R.id.spMunicipality, "Mixco");
        TestServer.waitUntil(() -> labels(filter.findViewById(R.id.spZone)).equals(List.of("", "Zona 1 de Mixco")));

        choose(filter, R.id.spCountry, "El Salvador");
        // The screen reports the empty department list from the server in a dialog.
        TestServer.waitUntil(() -> "No se encontraron departamentos.".equals(shownMessage()));
    }
}
