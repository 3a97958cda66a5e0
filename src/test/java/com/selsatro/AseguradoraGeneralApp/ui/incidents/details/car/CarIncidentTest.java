/*
 * Exercises the car incident details against the stub insurer server: the fields and state
 * timeline, the photo viewer, paying the deductible by card through the online-payment screens,
 * and the server's refusals. Tests read and edit the seeded incidents through seeded, then reach a
 * details screen with open, which goes through the incident list as a user would and leaves the
 * states tab selected. The helpers state, icon and text inspect timeline rows and views; they are
 * public and static because the medical and various details tests import them. Each next screen is
 * taken with TestServer.follow from the activity that started it.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import static com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsTest.later;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsTest.loaded;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsTest.next;
import static com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment.OPayCreditCardPaymentActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment.OPayPaymentConfirmationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class CarIncidentTest {
    /**
     * The stub server returned by TestServer.fresh(); its state holds the seeded incidents that
     * these tests read and change.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    private JsonObject seeded(String number) {
        // Scans the server's incident list for the given number and returns that JsonObject
        // itself, not a copy made here. Changes a test makes to it, such as adding photos or
        // moving current, are therefore what the screens load next. An unknown number fails with
        // the number as the message.
        for (var i : server.state.list("incidents")) if (number.equals(i.getAsJsonObject().get("number").getAsString())) return i.getAsJsonObject();
        throw new AssertionError(number);
    }

    /** The incident with the given title, opened from its tab of the list; its states tab selected. */
    public static <T extends Activity> T open(int tab, String title, Class<T> screen) {
        // Waits for the list to load before touching the tabs, then selects the group by index (0
        // cars, 1 medical expenses, 2 various, matching the badge order in MyIncidentsTest) and
        // taps the row by its title.
        MyIncidentsActivity list = loaded(Robolectric.buildActivity(MyIncidentsActivity.class).setup().get());
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(tab).select();
        tapRow(list, title);
        T details = TestServer.follow(list, screen);
        // The details load after the screen starts, so this polls until the header name equals the
        // title, letting delayed work run on each poll; only then is tab 1, the states tab,
        // selected and given time to bind.
        TestServer.waitUntil(() -> title.equals(text(later(details), R.id.tvName)));
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(1).select();
        later(details);
        return details;
    }

    /**
     * Reads a TextView's text by id; an id that is missing or belongs to a view of another type
     * throws instead of returning.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The state row with the given name, scrolled into view as the user would. */
    public static View state(Activity details, String name) {
        RecyclerView states = details.findViewById(R.id.rvStates);
        for (int i = 0; i < states.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
            // each position is scrolled to and the looper is advanced before its holder is read;
            // rows are matched on the exact tvName text.
            states.scrollToPosition(i);
            later(details);
            View row = states.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) return row;
        }
        // Thrown only after every adapter position has been visited without a match.
        throw new AssertionError("no state " + name);
    }

    public static int icon(View row) {
        // Gives the drawable resource the row's ivUser image was created from, read through
        // Robolectric's drawable shadow, so tests can compare it with R.drawable ids such as
        // tracking_actual or ic_check_circle_red.
        return shadowOf(((ImageView) row.findViewById(R.id.ivUser)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void carDetailsShowTheDataAndStatesAndAStateOpensItsPhotosFullScreen() {
        // Expected texts are taken from SA1001 as stored in the server; the pilot field is the one
        // shown in tvInsurance.
        JsonObject seed = seeded("SA1001");
        CarDetailsActivity details = open(0, "Colisión", CarDetailsActivity.class);

        assertEquals(seed.get("subtitle").getAsString(), text(details, R.id.tvSinister));
        assertEquals(seed.get("policy").getAsString(), text(details, R.id.tvPolicy));
        assertEquals("02-NOV-2026", text(details, R.id.tvDate));
        assertEquals(seed.get("cause").getAsString(), text(details, R.id.tvCause));
        assertEquals(seed.get("pilot").getAsString(), text(details, R.id.tvInsurance));
        assertEquals(seed.get("workshop").getAsString(), text(details, R.id.tvWorkshop));
        // SA1001 is seeded with five states; Inspección is one of them and has two photos.
        assertEquals(5, ((RecyclerView) details.findViewById(R.id.rvStates)).getAdapter().getItemCount());

        state(details, "Inspección").findViewById(R.id.cardView).performClick();
        CarImagesActivity images = TestServer.follow(details, CarImagesActivity.class);
        assertEquals("Inspección", text(images, R.id.tvToolbarTitle));
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Taps the second photo (position 1). Its intent carries the image as the server's base
        // URL followed by the stored relative path, and the toolbar keeps the state's name.
        grid.getChildAt(1).performClick();
        FullScreenPhotoActivity photo = TestServer.follow(images, FullScreenPhotoActivity.class);
        assertEquals(TestServer.get().baseUrl() + "images/incident_car_side.png", photo.getIntent().getStringExtra("image"));
        assertEquals("Inspección", text(photo, R.id.tvToolbarTitle));
    }

    @Test
    public void payingTheDeductibleByCardShowsTheVoucherAndTheDetailsReloadPaid() {
        CarDetailsActivity details = open(0, "Colisión", CarDetailsActivity.class);
        state(details, "Pago de deducible").findViewById(R.id.cardView).performClick();
        CarIncidentPaymentActivity payment = TestServer.follow(details, CarIncidentPaymentActivity.class);
        // The payment screen lists the deductible and the other charges and totals them: Q2,500.00
        // + Q150.00 = Q2,650.00, the amount carried through card entry, confirmation and voucher.
        assertEquals("Q2,500.00", text(payment, R.id.tvDeductible));
        assertEquals("Q150.00", text(payment, R.id.tvOthers));
        assertEquals("Q2,650.00", text(payment, R.id.tvTotal));

        payment.findViewById(R.id.btPaySelecteds).performClick();
        OPayCreditCardPaymentActivity card = TestServer.follow(payment, OPayCreditCardPaymentActivity.class);
        ((EditText) card.findViewById(R.id.etNumber)).setText("4111 1111 1111 1111");
        ((EditText) card.findViewById(R.id.etDate)).setText("12/30");
        ((EditText) card.findViewById(R.id.etCode)).setText("123");
        card.findViewById(R.id.btNext).performClick();
        // Confirmation shows the same total and masks the card to its last four digits, 1111 for
        // the number entered here.
        OPayPaymentConfirmationActivity confirmation = TestServer.follow(card, OPayPaymentConfirmationActivity.class);
        assertEquals("Q2,650.00", text(confirmation, R.id.tvTotalPagar));
        assertEquals("xxxx-xxxx-xxxx-1111", text(confirmation, R.id.tvTarjetaNumero));

        confirmation.findViewById(R.id.btNext).performClick();
        // The voucher is started only after the server answers the payment, so next waits for that
        // start instead of reading it at once.
        CarIncidentVoucherActivity voucher = next(confirmation, CarIncidentVoucherActivity.class);
        // The server records the payment on SA1001's state at index 2, Pago de deducible, under
        // deductible.paid, and the voucher shows that record's authorization number.
        JsonObject paid = seeded("SA1001").getAsJsonArray("states").get(2).getAsJsonObject()
                .getAsJsonObject("deductible").getAsJsonObject("paid");
        assertEquals(paid.get("authorization_number").getAsString(), text(voucher, R.id.tvAutorizacion));
        assertEquals("Ana Pérez", text(voucher, R.id.tvName));
        assertEquals("Q2,650.00", text(voucher, R.id.tvTotal));
        assertEquals("Deducible: Q2,500.00", text(voucher, R.id.tvAmount));
        // current moves from 3 to 4. It counts states from 1, so 3 was Pago de deducible at index
        // 2 and 4 is Reparación at index 3, which the wait below checks on the screen.
        assertEquals(4, seeded("SA1001").get("current").getAsInt());

        // Storage permission is granted before saving; the success toast and a non-empty
        // comprobante.jpg in external storage show the voucher image was written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        voucher.findViewById(R.id.btSave).performClick();
        assertEquals("La imagen ha sido guardada con éxito", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "comprobante.jpg").length() > 0);

        // OK closes the flow back to the details, which load the incident again
        voucher.findViewById(R.id.btOk).performClick();
        // These activities were built and followed one by one, so each finished child's result is
        // handed to its parent by hand, from the voucher back to the details; each child must
        // already be finishing when its result is passed on.
        for (Activity[] pair : new Activity[][] {{confirmation, voucher}, {card, confirmation}, {payment, card}, {details, payment}}) {
            assertTrue(pair[1].isFinishing());
            shadowOf(pair[0]).receiveResult(pair[1].getIntent(), shadowOf(pair[1]).getResultCode(), null);
        }
        // The reload is asynchronous; this waits until state index 3 is current, which matches the
        // server's current of 4.
        TestServer.waitUntil(() -> later(details).getIncident().getStatesList().get(3).isCurrent());
        // Once paid, Pago de deducible shows the finished icon with no arrow, and Reparación
        // becomes the current step.
        assertEquals(R.drawable.ic_check_circle_red, icon(state(details, "Pago de deducible")));
        assertFalse(state(details, "Pago de deducible").findViewById(R.id.ivArrow).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.tracking_actual, icon(state(details, "Reparación")));
    }

    @Test
    public void aStateOpensItsPhotosFirstThenAnUnpaidDeductibleAndNothingOnceFinished() {
        JsonObject seed = seeded("SA1001");
        // Index 2 is Pago de deducible, the current state in the seed, whose deductible is still
        // unpaid.
        JsonObject deductibleState = seed.getAsJsonArray("states").get(2).getAsJsonObject();
        JsonArray photos = new JsonArray();
        photos.add("images/incident_car_front.png");
        // Adding one photo to that state makes its tap open the photo grid instead of the payment
        // screen, so photos take precedence over an unpaid deductible.
        deductibleState.add("photos", photos);
        CarDetailsActivity details = open(0, "Colisión", CarDetailsActivity.class);
        View row = state(details, "Pago de deducible");
        assertEquals(R.drawable.tracking_actual, icon(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivArrow).getVisibility());
        row.findViewById(R.id.cardView).performClick();
        assertEquals(1, TestServer.follow(details, CarImagesActivity.class).<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());

        // the state left behind with its deductible unpaid, and a state with neither, open nothing
        deductibleState.remove("photos");
        // With the photos removed and current set to 4, Pago de deducible becomes a past state.
        // Its deductible is still unpaid in the seed, yet the row shows done, hides its arrow and
        // opens nothing.
        seed.addProperty("current", 4);
        details = open(0, "Colisión", CarDetailsActivity.class);
        row = state(details, "Pago de deducible");
        assertEquals(R.drawable.ic_check_circle_red, icon(row));
        assertEquals(View.GONE, row.findViewById(R.id.ivArrow).getVisibility());
        row.findViewById(R.id.cardView).performClick();
        state(details, "Reporte recibido").findViewById(R.id.cardView).performClick();
        // Neither tap, on the passed deductible state or on Reporte recibido, started an activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalsAreShownToTheUser() {
        // an incident the server no longer has: its message, and the details close
        MyIncidentsActivity list = loaded(Robolectric.buildActivity(MyIncidentsActivity.class).setup().get());
        // SA0950 is removed after the list has loaded, so its row, Rotura de vidrio, is still
        // listed and can be tapped; the details then show the server's not-found message and
        // finish.
        server.state.list("incidents").remove(seeded("SA0950"));
        tapRow(list, "Rotura de vidrio");
        CarDetailsActivity gone = TestServer.follow(list, CarDetailsActivity.class);
        TestServer.waitUntil(() -> later(gone).isFinishing());
        assertEquals("No encontramos el siniestro SA0950", ShadowToast.getTextOfLatestToast());

        // a refused card: the bank's reason in a dialog, no voucher, the deductible still due
        CarDetailsActivity details = open(0, "Colisión", CarDetailsActivity.class);
        state(details, "Pago de deducible").findViewById(R.id.cardView).performClick();
        CarIncidentPaymentActivity payment = TestServer.follow(details, CarIncidentPaymentActivity.class);
        payment.findViewById(R.id.btPaySelecteds).performClick();
        OPayCreditCardPaymentActivity card = TestServer.follow(payment, OPayCreditCardPaymentActivity.class);
        ((EditText) card.findViewById(R.id.etNumber)).setText("4000 0000 0000 0002");
        ((EditText) card.findViewById(R.id.etDate)).setText("12/30");
        ((EditText) card.findViewById(R.id.etCode)).setText("123");
        // The stub server refuses this card number; the refusal comes back on the confirmation
        // screen, not on card entry.
        card.findViewById(R.id.btNext).performClick();
        OPayPaymentConfirmationActivity confirmation = TestServer.follow(card, OPayPaymentConfirmationActivity.class);
        confirmation.findViewById(R.id.btNext).performClick();
        // Waits until the showing dialog has its body view, so the title and body are read from
        // the refusal dialog.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBody) != null);
        assertEquals("Pago rechazado", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("El banco emisor rechazó la transacción", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBody)).getText().toString());
        // No voucher was started, and current stays 3, so the deductible remains the current,
        // unpaid state.
        assertNull(shadowOf(confirmation).getNextStartedActivity());
        assertEquals(3, seeded("SA1001").get("current").getAsInt());
    }
}
