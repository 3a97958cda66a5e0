/*
 * Drives the providers screen under Robolectric against a stub insurer server that is rebuilt
 * before each test, and compares what the screen shows with the server's seeded data. The list
 * test opens the screen signed out, waits for the list adapter to fill, and lays the window out so
 * rows are bound. It then checks the letter headers and addresses against the providers sorted by
 * accent-folded name. The map tests sign in, grant fine location and set a fixed device location
 * through ShadowLocationServices. They wait until every marker has its icon, then check that the
 * marker titles are the seeded providers within 10 km of that fix, nearest first. Each screen
 * opened goes into a shared static list that is destroyed after every test.
 */
package com.selsatro.AseguradoraGeneralApp.ui.providers.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.ui.providers.details.ProviderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import app.util2.AppPreferences;
import fragments.ProvidersMapFragment;
import providers.ui.ProvidersListFragment;
import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class MyProvidersTest {

    /**
     * Source of the expected data: seeded reads its lists, so it must be the same server the app
     * talks to in this test.
     */
    private InsurerServer server;
    /** The provider screens a test opened: their list tabs listen for filters until destroyed. */
    private static final List<ActivityController<MyProvidersActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // A new server for each test, so one test's seeded lists or stored changes do not leak
        // into the next.
        server = TestServer.fresh();
    }

    @After
    public void tearDown() {
        // Runs after every test, so no screen opened by a test outlives it.
        closeScreens();
    }

    public static void closeScreens() {
        // Destroying each controller and then clearing the list makes a second call do nothing; it
        // is public so other test classes that use openListTab can close what they opened.
        opened.forEach(ActivityController::destroy);
        opened.clear();
    }

    private static MyProvidersActivity open() {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the caller looks them up; the controller is kept so closeScreens can destroy it.
        ActivityController<MyProvidersActivity> screen = Robolectric.buildActivity(MyProvidersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProvidersActivity.class)).setup();
        opened.add(screen);
        return screen.get();
    }

    private static String fold(String s) {
        // NFD splits accented letters into a base letter plus combining marks, which the \p{M}
        // pattern removes, so "Óptica" folds to "optica" and sorts among the O names rather than
        // after Z.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /** Opens the screen as the side menu does (signed out here) and returns its list tab. */
    public static View openListTab(Activity[] screen) {
        MyProvidersActivity activity = open();
        // The one-element array is an out-parameter: callers need the activity to read started
        // intents.
        screen[0] = activity;
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        View tab = null;
        // The loop keeps the last ProvidersListFragment the manager holds, and takes its view as
        // the tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProvidersListFragment) tab = f.getView();
        }
        RecyclerView list = tab.findViewById(R.id.rvProviders);
        // Waits for at least one row, not for a given count, since the list arrives from the
        // server.
        TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without a layout pass the RecyclerView has no child views, and texts would find no
        // headers or addresses.
        layOut(activity);
        return tab;
    }

    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A 6000 px tall window lets the list lay out far more rows than a phone screen, so all
        // seeded providers can be bound at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    public static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Only the matching view's own visibility is checked, and it is read as a TextView; the
        // walk is depth-first, so texts come out in layout order.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    public static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent next;
        // Each call to getNextStartedActivity consumes one intent, so intents for other screens
        // that were skipped here are gone for later calls.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    @Test
    public void listShowsEveryProviderByNameUnderLetterHeadersAndOpensTheTappedOne() {
        // The expected order uses the same accent folding, which the list's order must match.
        List<JsonObject> expected = seeded("providers").stream()
                .sorted(Comparator.comparing(p -> fold(p.get("name").getAsString()))).collect(Collectors.toList());
        Activity[] screen = new Activity[1];

        View tab = openListTab(screen);

        Set<String> letters = new LinkedHashSet<>();
        // The header expected for each letter is the first character of the raw name, and the
        // LinkedHashSet keeps first-seen order and drops repeats; for "Alba", "Ana", "Beta" the
        // expected headers are ["A", "B"].
        expected.forEach(p -> letters.add(p.get("name").getAsString().substring(0, 1)));
        assertEquals(new ArrayList<>(letters), texts(tab, R.id.tv_header));
        assertEquals(expected.stream().map(p -> p.get("address").getAsString()).collect(Collectors.toList()),
                texts(tab, R.id.tvInfo2));

        RecyclerView list = tab.findViewById(R.id.rvProviders);
        // Child 0 is the first letter's header, so child 1 must be the first provider's card, and
        // the opened details must carry expected.get(0)'s id.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent details = nextStarted(screen[0], ProviderDetailsActivity.class);
        assertEquals(expected.get(0).get("id").getAsLong(), ((ProviderBean) details.getSerializableExtra("provider")).getId());
    }

    /** Like TestServer.waitUntil, but lets the clock run too: the icon loader delivers in batches. */
    public static void settle(BooleanSupplier condition) {
        // At most 300 rounds; each one moves the main looper's clock on by 50 ms and sleeps 10 ms
        // so background threads can deliver, giving about 15 s of virtual time before the
        // assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    private List<JsonObject> seeded(String list) {
        // Turns the server's named JSON array into a list of objects, in the server's order.
        return StreamSupport.stream(server.state.list(list).spliterator(), false).map(e -> e.getAsJsonObject())
                .collect(Collectors.toList());
    }

    /** Names of the seeded providers within 10 km of the fix, nearest first, of the named categories. */
    private List<String> near(Location fix, String... categories) {
        // Category names are mapped to their ids, because providers refer to their category by id.
        List<String> wanted = seeded("provider_categories").stream()
                .filter(c -> Arrays.asList(categories).contains(c.get("name").getAsString()))
                .map(c -> c.get("id").getAsString()).collect(Collectors.toList());
        return seeded("providers").stream()
                .filter(p -> categories.length == 0 || wanted.contains(p.get("category").getAsString()))
                .filter(p -> meters(fix, p) <= 10000)
                .sorted(Comparator.comparingDouble(p -> meters(fix, p)))
                .map(p -> p.get("name").getAsString()).collect(Collectors.toList());
    }

    private static float meters(Location fix, JsonObject p) {
        float[] d = new float[1];
        // distanceBetween writes the distance in meters into d[0]; an array of length 1 is enough
        // when only the distance is wanted.
        Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble(), d);
        return d[0];
    }

    /** What the user's first damage policy is called: its first insured property. */
    private String damagePolicyTitle() {
        // Takes the first damage_insurance policy in seeded order; get() throws when there is
        // none.
        JsonObject policy = seeded("policies").stream().filter(p -> p.get("category").getAsString().equals("damage_insurance"))
                .findFirst().get();
        return policy.getAsJsonArray("insured_properties").get(0).getAsJsonObject().get("title").getAsString();
    }

    private static List<String> titles(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    /** Signs in, grants the location permission and opens the screen; returns its map tab. */
    private ProvidersMapFragment openMapTab(Activity[] screen, GoogleMap[] map) {
        // Signing in and granting the permission come before open(), so the screen starts signed
        // in and allowed to ask for the device location.
        TestServer.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyProvidersActivity activity = open();
        screen[0] = activity;
        ProvidersMapFragment tab = null;
        // As in openListTab, the last map fragment found is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProvidersMapFragment) tab = (ProvidersMapFragment) f;
        }
        ((SupportMapFragment) tab.getChildFragmentManager().getFragments().get(0))
                .getMapAsync(m -> map[0] = m);
        // Providers and categories arrive apart; the markers have their icons once both have.
        settle(() -> map[0] != null && !map[0].getMarkers().isEmpty()
                && map[0].getMarkers().stream().allMatch(m -> m.getIcon().getBitmap() != null));
        // By now the map exists and every marker has an icon bitmap.
        return tab;
    }

    @Test
    @Config(shadows = ShadowLocationServices.class)
    public void mapTabShowsTheProvidersAroundTheDevicesFixWithTheirCategoryIcons() {
        // Sets the shadow's static fix, which the fake location client posts to any callback that
        // asks for updates.
        Location here = ShadowLocationServices.at(14.6003, -90.5120);
        Activity[] screen = new Activity[1];
        GoogleMap[] map = new GoogleMap[1];

        openMapTab(screen, map);

        assertTrue(map[0].getMarkers().stream().allMatch(m -> m.getIcon().getBitmap() != null));
        // near with no categories lists every provider within 10 km, nearest first, so the markers
        // must be added in that order.
        assertEquals(near(here), titles(map[0]));
        assertEquals(here.getLatitude(), map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(here.getLongitude(), map[0].getCameraPosition().target.longitude, 1e-9);
        // The fix must also be saved in the app preferences, not just used for the camera.
        assertEquals(here.getLatitude(), AppPreferences.getInstance().getLatitude(screen[0]), 1e-9);

        Marker first = map[0].getMarkers().get(0);
        map[0].clickInfoWindow(first);
        // The info window click must open the details of the provider whose name is the marker
        // title.
        assertEquals(first.getTitle(), ((ProviderBean) nextStarted(screen[0], ProviderDetailsActivity.class)
                .getSerializableExtra("provider")).getName());
    }

    private static void tapCategory(View tab, String name) {
        // Opens the category overlay; the loop then picks the button in the row whose label equals
        // the name, the last match if several do.
        tab.findViewById(R.id.fabCategories).performClick();
        View button = null;
        for (View row : rows(tab)) {
            if (((TextView) row.findViewById(R.id.tvOption)).getText().toString().equals(name)) button = row.findViewById(R.id.ivOption);
        }
        button.performClick();
    }

    private static List<View> rows(View tab) {
        List<View> rows = new ArrayList<>();
        // Each child of lyButtons is one category row, holding its label and its button.
        ViewGroup buttons = tab.findViewById(R.id.lyButtons);
        for (int i = 0; i < buttons.getChildCount(); i++) rows.add(buttons.getChildAt(i));
        return rows;
    }

    @Test
    @Config(shadows = ShadowLocationServices.class)
    public void categoryOverlayNarrowsTheMapAndWorkshopsAreSearchedByTheChosenPolicy() {
        Location here = ShadowLocationServices.at(14.6003, -90.5120);
        Activity[] screen = new Activity[1];
        GoogleMap[] map = new GoogleMap[1];
        View tab = openMapTab(screen, map).getView();

        tab.findViewById(R.id.fabCategories).performClick();
        // Both sides are sorted, so the overlay must list every seeded category name once, in any
        // order.
        assertEquals(seeded("provider_categories").stream().map(c -> c.get("name").getAsString()).sorted().collect(Collectors.toList()),
                rows(tab).stream().map(r -> ((TextView) r.findViewById(R.id.tvOption)).getText().toString()).sorted().collect(Collectors.toList()));
        // A second tap closes the overlay again, before tapCategory reopens it.
        tab.findViewById(R.id.fabCategories).performClick();

        tapCategory(tab, "Farmacias");
        settle(() -> titles(map[0]).equals(near(here, "Farmacias")));
        // After a category is chosen, the overlay's button container is no longer in the tab.
        assertTrue(tab.findViewById(R.id.lyButtons) == null);

        tapCategory(tab, "Talleres");
        // Workshops are not filtered at once: the app first asks for a policy in a dialog.
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog policies = (AlertDialog) ShadowDialog.getLatestDialog();
        int damage = -1;
        for (int i = 0; i < policies.getListView().getCount(); i++) {
            // The policy rows start with the title of their first insured property, so the damage
            // policy is found by that prefix; the last match wins.
            if (policies.getListView().getItemAtPosition(i).toString().startsWith(damagePolicyTitle())) damage = i;
        }
        // A null view is accepted by performItemClick; position and id are the same index.
        policies.getListView().performItemClick(null, damage, damage);
        settle(() -> titles(map[0]).equals(near(here, "Talleres")));
    }
}
