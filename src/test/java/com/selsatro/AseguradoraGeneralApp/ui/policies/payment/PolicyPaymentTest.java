/*
 * Drives the pay-a-policy flow against the stub server. The details screen's Pagar button leads to
 * pending payments, where fees of the first endorsement are chosen. From there the flow goes to
 * the card form, a confirmation and the voucher screen. Expectations are read from the server's
 * stored fees, exchange rate, user and payments, before and after each step. Fees are chosen by
 * clicking each row's checkbox, and the screen totals the choice in quetzales, converting dollar
 * fees at the server's rate. chooseTwoFeesAndConfirm and fillCard give the card tests a common
 * start.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.payment;

import static android.os.Looper.getMainLooper;
import static com.selsatro.AseguradoraGeneralApp.ui.policies.PolicyScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Environment;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.*;
import com.selsatro.AseguradoraGeneralApp.*;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage.DamagePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople.LifeSafePeoplePolicyActivity;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import io.card.payment.CardIOActivity;
import stubserver.InsurerServer;

// A tall screen, so the fee list inside the scroll view lays out every row.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class PolicyPaymentTest {

    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** The policy's details, then its "Pagar" button; returns the first endorsement's fees, unfolded. */
    private static RecyclerView openPending(String policy, Class<? extends Activity> detailsScreen) {
        // Opens the details and taps Pagar, then waits until the pending screen's content is
        // visible before reading fees.
        Activity details = openPolicy(policy, detailsScreen);
        details.findViewById(R.id.btPolicyPayment).performClick();
        PendingPaymentsActivity pending = TestServer.follow(details, PendingPaymentsActivity.class);
        TestServer.waitUntil(() -> pending.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);
        // Only the first endorsement is used. Its rlArrow unfolds the fee list, and that list is
        // returned so helpers can reach the screen through its context.
        View endorsement = ((ViewGroup) pending.findViewById(R.id.lyEndososContainer)).getChildAt(0);
        endorsement.findViewById(R.id.rlArrow).performClick();
        return endorsement.findViewById(R.id.rv);
    }

    private static PendingPaymentsActivity screen(RecyclerView fees) {
        // The fee list was inflated by the pending screen, so its context is cast back to that
        // screen.
        return (PendingPaymentsActivity) fees.getContext();
    }

    private static List<Boolean> checked(RecyclerView fees) {
        List<Boolean> out = new ArrayList<>();
        // One entry per fee, in adapter order, taken from each row's cbCheck.
        for (View row : rows(fees)) out.add(((CompoundButton) row.findViewById(R.id.cbCheck)).isChecked());
        return out;
    }

    private static void tap(RecyclerView fees, int i) {
        // Clicks the checkbox instead of calling setChecked, so the app's click handling runs.
        // Idling lets the totals update.
        rows(fees).get(i).findViewById(R.id.cbCheck).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String quetzales(double amount) {
        // Formats amounts as the screens are expected to, e.g. 825 gives Q825.00 and 1234.5 gives
        // Q1,234.50. Locale.ENGLISH fixes comma grouping and a dot for decimals whatever the
        // default locale.
        return String.format(Locale.ENGLISH, "Q%,.2f", amount);
    }

    /** The unpaid fees the server holds for the policy, in order. */
    private static List<JsonObject> unpaid(String urlNumber) {
        // Collects fees whose paid_on is JSON null, across all endorsements in stored order.
        // Compared before and after paying to see which were paid.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : stored(urlNumber).getAsJsonArray("endorsements"))
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("fees"))
                if (f.getAsJsonObject().get("paid_on").isJsonNull()) out.add(f.getAsJsonObject());
        return out;
    }

    /** Chooses the two oldest fees of HO-0303 and confirms their total; returns the card form. */
    private static CreditCardPaymentActivity chooseTwoFeesAndConfirm() {
        RecyclerView fees = openPending("HO-0303", DamagePolicyActivity.class);
        // Tapping fee 1 checks fee 0 with it, so two fees of Q275.00 make Q550.00 in the confirm
        // dialog.
        tap(fees, 1);
        screen(fees).findViewById(R.id.btPaySelecteds).performClick();
        assertEquals("2 cuotas con un monto total de Q550.00", dialogBody());
        // tvOk confirms the total, and the pending screen then starts the card form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        return TestServer.follow(screen(fees), CreditCardPaymentActivity.class);
    }

    private static void fillCard(CreditCardPaymentActivity card, String number, String date, String cvv) {
        ((EditText) card.findViewById(R.id.etNumber)).setText(number);
        ((EditText) card.findViewById(R.id.etDate)).setText(date);
        ((EditText) card.findViewById(R.id.etCode)).setText(cvv);
        // Validation errors show on the TextInputLayouts, and when any field fails nothing is
        // started.
        card.findViewById(R.id.btNext).performClick();
    }

    @Test
    public void pendingPaymentsListTheUnpaidFeesToBeChosenOldestFirst() {
        RecyclerView fees = openPending("HO-0303", DamagePolicyActivity.class);
        PendingPaymentsActivity pending = screen(fees);

        assertEquals("Póliza HO-0303", text(pending, R.id.tvPolicyDescription));
        // HO-0303 shows only its original endorsement, and the exchange-rate row stays hidden for
        // these quetzal fees.
        assertEquals("Póliza original", text(pending, R.id.tvEndorsement));
        assertEquals(View.GONE, pending.findViewById(R.id.lyExchangeRate).getVisibility());
        List<String> expected = new ArrayList<>();
        // Each unpaid fee is expected as Cuota n/12 at Q275.00, in server order, so the list shows
        // the oldest first.
        for (JsonObject f : unpaid("HO0303")) expected.add("Cuota " + f.get("number").getAsInt() + "/12 Q275.00");
        List<String> shown = new ArrayList<>();
        for (View row : rows(fees)) shown.add(text(row, R.id.tvDescription) + " " + text(row, R.id.tvAmount));
        assertEquals(expected, shown);

        // Checking the third fee takes the two older ones with it; unchecking the oldest clears the rest.
        tap(fees, 2);
        // Three fees checked at Q275.00 each make Q825.00, and the subtotal matches the total.
        assertEquals(List.of(true, true, true, false, false, false), checked(fees));
        assertEquals("Q825.00", text(pending, R.id.tvTotalPagar));
        assertEquals("Q825.00", text(pending, R.id.tvSubtotal));
        tap(fees, 0);
        assertEquals(List.of(false, false, false, false, false, false), checked(fees));
        assertEquals("Q0.00", text(pending, R.id.tvTotalPagar));

        pending.findViewById(R.id.btPaySelecteds).performClick();
        // Paying with nothing chosen shows the zero-amount message, and the screen stays open.
        assertEquals("El monto a pagar debe ser superior a cero.", dialogBody());
        assertTrue(!pending.isFinishing());
    }

    @Test
    public void dollarFeesShowBothCurrenciesAndAnEditedPlannedPremiumChangesTheTotal() {
        // The rate is taken from the server's data, so expected amounts follow the seed.
        double rate = server.state.data.get("exchange_rate").getAsDouble();
        RecyclerView damage = openPending("DA-0202", DamagePolicyActivity.class);
        assertEquals(View.VISIBLE, screen(damage).findViewById(R.id.lyExchangeRate).getVisibility());
        // The rate shows as Q followed by Java's default double text, e.g. a rate of 7.8 reads
        // Q7.8.
        assertEquals("Q" + rate, text(screen(damage), R.id.tvRate));
        View dollarFee = rows(damage).get(0);
        // DA-0202's first fee is $310.00 and is also shown converted. At a rate of 7.8, for
        // example, the row reads $310.00 Q2,418.00.
        assertEquals("$310.00 " + quetzales(310 * rate), text(dollarFee, R.id.tvAmount) + " " + text(dollarFee, R.id.tvAmount2));

        RecyclerView fees = openPending("VS-0505", LifeSafePeoplePolicyActivity.class);
        tap(fees, 0);
        // The first VS-0505 fee is $100, so checking it alone totals 100 times the rate in
        // quetzales.
        assertEquals(quetzales(100 * rate), text(screen(fees), R.id.tvTotalPagar));

        // OK on the prefilled amount keeps it; an empty amount is refused; $150 becomes the fee's
        // amount in both currencies and the total.
        rows(fees).get(0).findViewById(R.id.ivEdit).performClick();
        Dialog prefilled = ShadowDialog.getLatestDialog();
        prefilled.findViewById(R.id.tvOk).performClick();
        // Closing on OK with the prefilled value shows the unchanged amount passes validation.
        assertFalse(prefilled.isShowing());
        rows(fees).get(0).findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etAmount)).setText("");
        edit.findViewById(R.id.tvOk).performClick();
        // An empty amount is refused with the format message, and the same edit dialog is used for
        // the retry.
        assertEquals("El monto no tiene un formato válido.", dialogBody());
        ((EditText) edit.findViewById(R.id.etAmount)).setText("150");
        edit.findViewById(R.id.tvOk).performClick();
        // Idling lets the row be rebound with the new amount before it is read.
        shadowOf(getMainLooper()).idle();
        View edited = rows(fees).get(0);
        assertEquals("$150.00 " + quetzales(150 * rate), text(edited, R.id.tvAmount) + " " + text(edited, R.id.tvAmount2));
        assertEquals(quetzales(150 * rate), text(screen(fees), R.id.tvTotalPagar));
    }

    @Test
    public void payingTheChosenFeesByCardGivesTheVoucherAndMarksThemPaid() throws Exception {
        CreditCardPaymentActivity card = chooseTwoFeesAndConfirm();
        // Records the unpaid fees before paying. The two chosen fees are the first two in this
        // list.
        List<JsonObject> before = unpaid("HO0303");

        // A number and expiry the tests treat as valid. The confirmation masks all but the last
        // four digits.
        fillCard(card, "4111111111111111", "12/30", "123");
        PaymentConfirmationActivity confirmation = TestServer.follow(card, PaymentConfirmationActivity.class);
        assertEquals("HO-0303", text(confirmation, R.id.tvPoliza));
        assertEquals("2", text(confirmation, R.id.tvCuotas));
        assertEquals("Q550.00", text(confirmation, R.id.tvTotalPagar));
        assertEquals("xxxx-xxxx-xxxx-1111", text(confirmation, R.id.tvTarjetaNumero));

        confirmation.findViewById(R.id.btNext).performClick();
        // btNext sends the payment. The wait ends once the confirmation has started its next
        // screen.
        TestServer.waitUntil(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
        PaymentMadeActivity made = TestServer.follow(confirmation, PaymentMadeActivity.class);

        // The first stored payment is this one, since setup starts each test from a fresh server.
        JsonObject voucher = server.state.list("payments").get(0).getAsJsonObject().getAsJsonObject("voucher");
        assertEquals(voucher.get("authorization_number").getAsString(), text(made, R.id.tvAutorizacion));
        // The voucher must show the NIT stored for user 1.
        assertEquals(server.state.user(1).get("nit").getAsString(), text(made, R.id.tvNit));
        assertEquals("Cuotas pagadas: 2", text(made, R.id.tvInfoPago));
        assertEquals("Q550.00", text(made, R.id.tvMontoTotal));
        // The server keeps only the card's last four digits, as **** 1111.
        assertEquals("**** 1111", server.state.list("payments").get(0).getAsJsonObject().get("card").getAsString());
        // Exactly the two oldest unpaid fees are now paid, and the rest remain unpaid in the same
        // order.
        assertEquals(before.subList(2, before.size()), unpaid("HO0303"));

        // The voucher can be kept as a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        made.findViewById(R.id.btSave).performClick();
        assertEquals("La imagen ha sido guardada con éxito", ShadowToast.getTextOfLatestToast());
        // The voucher is written as comprobante.jpg in external storage, and its first byte is
        // checked against a fixed value.
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "comprobante.jpg").toPath());
        assertEquals((byte) 0xFF, saved[0]);

        made.findViewById(R.id.btOk).performClick();
        // btOk goes back to the policies list.
        assertEquals(MyPoliciesActivity.class.getName(), shadowOf(made).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCardFormRefusesABadNumberDateOrCode() {
        CreditCardPaymentActivity card = chooseTwoFeesAndConfirm();
        // Errors are read from the TextInputLayouts that wrap each field.
        TextInputLayout number = card.findViewById(R.id.tilCardNumber), date = card.findViewById(R.id.tilDate),
                code = card.findViewById(R.id.tilCVV);

        // With every field empty, the number gets the required-field error.
        fillCard(card, "", "", "");
        assertEquals("Debe llenar este campo.", String.valueOf(number.getError()));
        // A 16-digit number the form rejects, while 4111111111111111 passes in the other cases.
        fillCard(card, "1234567890123456", "12/30", "123");
        assertEquals("Debe ingresar un número de tarjeta válido.", String.valueOf(number.getError()));
        fillCard(card, "4111111111111111", "", "123");
        // Once the number is valid its error is cleared, and the empty date gets the
        // required-field error.
        assertNull(number.getError());
        assertEquals("Debe llenar este campo.", String.valueOf(date.getError()));
        // A four-digit code is refused.
        fillCard(card, "4111111111111111", "12/30", "1234");
        assertEquals("Código inválido.", String.valueOf(code.getError()));
        // None of the failed attempts started the confirmation.
        assertNull(shadowOf(card).getNextStartedActivity());

        // The camera opens card.io's scanner; a cancelled scan leaves the form as it was.
        card.findViewById(R.id.ivCamera).performClick();
        Intent scan = shadowOf(card).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner must be asked to collect the expiry and CVV as well as the number.
        assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false) && scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false));
        shadowOf(card).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Scan was canceled.", ShadowToast.getTextOfLatestToast());

        // After the cancelled scan, valid values still lead on to the confirmation.
        fillCard(card, "4111111111111111", "12/30", "123");
        assertEquals(PaymentConfirmationActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaymentTheServerRefusesShowsItsMessageAndPaysNothing() {
        CreditCardPaymentActivity card = chooseTwoFeesAndConfirm();
        List<JsonObject> before = unpaid("HO0303");
        // An expiry the form accepts but the stub server refuses as expired.
        fillCard(card, "4111111111111111", "01/20", "123");
        PaymentConfirmationActivity confirmation = TestServer.follow(card, PaymentConfirmationActivity.class);

        confirmation.findViewById(R.id.btNext).performClick();

        // Polls until the dialog shows the server's message. After that no voucher screen must
        // start, and the unpaid fees must be unchanged.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvBody) != null
                && "La tarjeta está vencida".equals(dialogBody()));
        assertNull(shadowOf(confirmation).getNextStartedActivity());
        assertEquals(before, unpaid("HO0303"));
    }
}
