/*
 * Exercises card payment of pending fees from start to end. The pendings screen picks the fees,
 * the card form takes the card, the confirmation screen submits it, and a voucher or an error
 * dialog shows the result. cardForm() reuses OPayPendingsTest's static helpers to tick GM-0101's
 * first pending fee, and optionally VS-0505's planned premium at an edited amount. It then
 * confirms the total dialog and follows on to the card form. After each attempt, fee() reads the
 * server state to see which fees were recorded as paid.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment;

import static com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsTest.check;
import static com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsTest.open;
import static com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings.OPayPendingsTest;
import com.selsatro.AseguradoraGeneralApp.ui.policies.payment.PaymentMadeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import stubserver.InsurerServer;

// card.io's classes come without the stack map frames a Java 7 class needs; instrumented, they get them.
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = "io.card.payment")
@RunWith(RobolectricTestRunner.class)
public class OPayCardPaymentTest {

    /**
     * Kept so fee() can look up what the server recorded.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        TestServer.signIn();
    }

    /** The card form after choosing the first pending fee of GM-0101 and, if given, VS-0505's planned premium at that amount. */
    private OPayCreditCardPaymentActivity cardForm(String plannedPremium) {
        OPayPendingsActivity pendings = OPayPendingsTest.start();
        // Row 0 of GM-0101 is its first unpaid fee, number 10, as the voucher test checks.
        check(rows(open(pendings, "GM-0101")).get(0), true);
        if (plannedPremium != null) {
            View premium = rows(open(pendings, "VS-0505")).get(0);
            premium.findViewById(R.id.ivEdit).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.etAmount)).setText(plannedPremium);
            // OK applies the amount to the row before the row is ticked.
            edit.findViewById(R.id.tvOk).performClick();
            check(premium, true);
        }
        pendings.findViewById(R.id.btNext).performClick();
        // Accepts the total dialog that Next raises; only then does the pendings screen start the
        // card form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        return TestServer.follow(pendings, OPayCreditCardPaymentActivity.class);
    }

    /** Types the card, picks the expiry with the date spinners (this month) and the code, then taps Next. */
    private static void fill(OPayCreditCardPaymentActivity form, String number, String code) {
        ((EditText) form.findViewById(R.id.etNumber)).setText(number);
        // The date field opens a picker dialog; accepting it unchanged sets the current month and
        // year.
        form.findViewById(R.id.etDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        clickText(picker.getWindow().getDecorView(), "OK");
        ((EditText) form.findViewById(R.id.etCode)).setText(code);
        form.findViewById(R.id.btNext).performClick();
    }

    /**
     * Depth-first search for a TextView whose text matches, ignoring case. It clicks each match it
     * reaches and stops at the first whose performClick returns true; otherwise it goes on through
     * the siblings.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Looks up a fee by its number in the policy's first endorsement; if the policy or the number
     * is absent, the test fails and the message names both.
     */
    private JsonObject fee(String policy, int number) {
        for (Object o : server.state.list("policies")) {
            JsonObject p = (JsonObject) o;
            if (p.get("policy").getAsString().equals(policy))
                for (Object f : p.getAsJsonArray("endorsements").get(0).getAsJsonObject().getAsJsonArray("fees"))
                    if (((JsonObject) f).get("number").getAsInt() == number) return (JsonObject) f;
        }
        throw new AssertionError(policy + " " + number);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void payingByCardShowsTheVoucherAndTheServerRecordsTheFeesAsPaid() {
        // Fee 10 (Q850.00) plus the premium at $150, which the pendings screen shows as Q1,162.50,
        // gives the Q2,012.50 checked below.
        OPayCreditCardPaymentActivity form = cardForm("150");
        fill(form, "4111 1111 1111 1111", "123");
        Calendar now = Calendar.getInstance();
        // The expiry reads MM/YY; the picker kept today's date, so it is compared with the current
        // month, e.g. March 2031 gives 03/31.
        assertEquals(String.format("%02d/%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100),
                ((EditText) form.findViewById(R.id.etDate)).getText().toString());
        OPayPaymentConfirmationActivity confirm = TestServer.follow(form, OPayPaymentConfirmationActivity.class);
        assertEquals("Q2,012.50", text(confirm, R.id.tvTotalPagar));
        assertEquals("Ana P\u00e9rez", text(confirm, R.id.tvNombre2));

        confirm.findViewById(R.id.btNext).performClick();
        // The voucher is started only once the payment answer arrives.
        TestServer.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        PaymentMadeActivity voucher = TestServer.follow(confirm, PaymentMadeActivity.class);

        JsonObject medical = fee("GM-0101", 10), premium = fee("VS-0505", 12);
        // The voucher shows the authorization number that the server stored on the medical fee.
        assertEquals(medical.get("authorization_number").getAsString(), text(voucher, R.id.tvAutorizacion));
        assertEquals("Q2,012.50", text(voucher, R.id.tvMontoTotal));
        // Two fees were paid: GM-0101's fee 10 and VS-0505's premium.
        assertEquals("Cuotas pagadas: 2", text(voucher, R.id.tvInfoPago));
        assertTrue(medical.get("bill_number").getAsString().startsWith("FAC-"));
        // The premium is recorded at the edited dollar amount.
        assertEquals(150.0, premium.get("paid_amount").getAsDouble(), 0.001);
        // Fee 11 stays unpaid, since only fee 10 was chosen.
        assertTrue(fee("GM-0101", 11).get("paid_on").isJsonNull());
    }

    @Test
    public void theFormRefusesBadInputBeforeAnythingIsSent() {
        OPayCreditCardPaymentActivity form = cardForm(null);
        TextInputLayout number = form.findViewById(R.id.tilCardNumber), date = form.findViewById(R.id.tilDate),
                code = form.findViewById(R.id.tilCVV);

        // Each tap of Next here is expected to flag the first failing field, in the order number,
        // date, code.
        form.findViewById(R.id.btNext).performClick();
        assertEquals("Debe llenar este campo.", String.valueOf(number.getError()));
        ((EditText) form.findViewById(R.id.etNumber)).setText("1234 5678 9012 3456");
        form.findViewById(R.id.btNext).performClick();
        assertEquals("Debe ingresar un n\u00famero de tarjeta v\u00e1lido.", String.valueOf(number.getError()));
        ((EditText) form.findViewById(R.id.etNumber)).setText("4111 1111 1111 1111");
        form.findViewById(R.id.btNext).performClick();
        assertNull(number.getError());
        assertEquals("Debe llenar este campo.", String.valueOf(date.getError()));
        // fill supplies the date but a four-digit code, which the form rejects.
        fill(form, "4111 1111 1111 1111", "1234");
        assertNull(date.getError());
        assertEquals("C\u00f3digo inv\u00e1lido.", String.valueOf(code.getError()));

        // Nothing was started and the fee is still unpaid on the server.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(fee("GM-0101", 10).get("paid_on").isJsonNull());
    }

    @Test
    public void aScannedCardTheBankDeclinesShowsItsAnswerAndPaysNothing() {
        OPayCreditCardPaymentActivity form = cardForm(null);
        // The camera icon starts the card.io scanner.
        form.findViewById(R.id.ivCamera).performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Returns a scan result the way card.io would: number, expiry month 3, year 2031 and CVV.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4000000000000002", 3, 2031, "123", null, null)));
        assertEquals("03/31", ((EditText) form.findViewById(R.id.etDate)).getText().toString());
        // Next goes straight to confirmation, so the scan must fill the number and the code as
        // well.
        form.findViewById(R.id.btNext).performClick();
        OPayPaymentConfirmationActivity confirm = TestServer.follow(form, OPayPaymentConfirmationActivity.class);

        confirm.findViewById(R.id.btNext).performClick();
        // Waits for the error dialog's body to exist before reading it.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvBody) != null);
        assertEquals("El banco emisor rechaz\u00f3 la transacci\u00f3n",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBody)).getText().toString());
        // After a decline, confirmation stays open, starts nothing and leaves the fee unpaid.
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(fee("GM-0101", 10).get("paid_on").isJsonNull());
    }
}
