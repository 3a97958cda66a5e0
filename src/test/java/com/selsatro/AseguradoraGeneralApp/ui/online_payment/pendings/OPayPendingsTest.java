/*
 * Tests the screen where the user picks which pending fees to pay, and offers its steps as public
 * static helpers that OPayCardPaymentTest also calls. start() builds OPayPendingsActivity and
 * waits for its content. open() expands the card of a given policy, rows() returns that card's fee
 * rows and check() sets a row's box. After each click that changes a list, settle() runs the main
 * looper for a second, so layout and animations end before the next lookup. The tests check
 * totals, the order in which fees must be paid, and the data passed to the card form.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.APolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.MedicalPolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.ui.online_payment.payment.OPayCreditCardPaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// A phone-sized screen: the fee lists sit in a ScrollView, which offers them only its own height.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class OPayPendingsTest {

    @Before
    public void setUp() {
        // The returned server is not kept; these tests read only the screen and the intents.
        TestServer.fresh();
        TestServer.signIn();
    }

    /** The fee screen as the pending tab's "Pagar" button opens it, once the server's fees are shown. */
    public static OPayPendingsActivity start() {
        OPayPendingsActivity a = Robolectric.buildActivity(OPayPendingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OPayPendingsActivity.class)).setup().get();
        TestServer.waitUntil(() -> a.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The card of the policy, expanded. */
    public static View open(OPayPendingsActivity a, String policy) {
        // Cards are matched on their tvPolicy text; if none matches, the test fails with the
        // policy number.
        ViewGroup cards = a.findViewById(R.id.lyFeesContainer);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (policy.equals(text(card, R.id.tvPolicy))) {
                // The arrow expands the card; settle lets its rows lay out before they are read.
                card.findViewById(R.id.rlArrow).performClick();
                settle();
                return card;
            }
        }
        throw new AssertionError(policy);
    }

    /** The fee rows of an open card: the list of traditional fees, else the planned premium / loan rows. */
    public static List<View> rows(View card) {
        // A card with traditional fees shows lyRvContent, and its rows are the RecyclerView's
        // attached children; otherwise the rows are in lyLoanContent.
        ViewGroup list = card.findViewById(R.id.lyRvContent).getVisibility() == View.VISIBLE
                ? (RecyclerView) card.findViewById(R.id.rv) : (ViewGroup) card.findViewById(R.id.lyLoanContent);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /**
     * Clicks only when the box differs from the wanted state, so a repeat call does nothing; the
     * click may also change other rows' boxes.
     */
    public static void check(View row, boolean on) {
        CheckBox box = row.findViewById(R.id.cbCheck);
        if (box.isChecked() != on) box.performClick();
        settle();
    }

    /** Lets the lists lay out and finish their animations. */
    static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Types the amount into the edit dialog without confirming; the caller presses OK or Cancel.
     */
    private static Dialog editAmount(View row, String amount) {
        row.findViewById(R.id.ivEdit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAmount)).setText(amount);
        return dialog;
    }

    @Test
    public void feesChosenAcrossPoliciesAreConfirmedAndCarriedToTheCardForm() {
        OPayPendingsActivity a = start();
        assertEquals("Pago en línea", ((TextView) a.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.lyFeesContainer)).getChildCount());
        // Next stays hidden until a fee is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.btNext).getVisibility());

        List<View> medical = rows(open(a, "GM-0101"));
        assertEquals("Cuota 12/12", text(medical.get(2), R.id.tvDescription));
        // Ticking the third row (fee 12) also ticks fees 10 and 11, as the chosen list below
        // shows.
        check(medical.get(2), true);
        View premium = rows(open(a, "VS-0505")).get(0);
        assertEquals("$100.00", text(premium, R.id.tvAmount));
        Dialog dialog = editAmount(premium, "150");
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("$150.00", text(premium, R.id.tvAmount));
        // $150 shown as Q1,162.50 is a rate of 1162.50 / 150 = 7.75.
        assertEquals("Q1,162.50", text(premium, R.id.tvAmount2));
        check(premium, true);

        // 3 × Q850.00 + Q1,162.50 = Q3,712.50, taking Q850.00 for one medical fee as the next test
        // shows.
        assertEquals("Q3,712.50", ((TextView) a.findViewById(R.id.tvTotalPagar)).getText().toString());
        a.findViewById(R.id.btNext).performClick();
        Dialog total = ShadowDialog.getLatestDialog();
        // The count has the premium in it: three medical fees plus one.
        assertEquals("4 cuotas con un monto total de Q3,712.50", ((TextView) total.findViewById(R.id.tvBody)).getText().toString());
        total.findViewById(R.id.tvOk).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OPayCreditCardPaymentActivity.class.getName(), next.getComponent().getClassName());
        // The pendings screen closes itself once it starts the card form.
        assertTrue(a.isFinishing());
        // The chosen fees travel as a Serializable under the feesbean extra.
        OPayPendingPaymentsFeesBean fees = (OPayPendingPaymentsFeesBean) next.getSerializableExtra("feesbean");
        List<String> chosen = new ArrayList<>();
        for (APolicyPendingBean p : fees.getPolicyPendingBeanList())
            for (FeeBean f : ((MedicalPolicyPendingBean) p).getFees())
                if (f.isSelected()) chosen.add(p.getPolicy() + " " + f.getNumber() + (f.isDollar() ? " $" + f.getAmountDollars() : ""));
        assertEquals(List.of("GM-0101 10", "GM-0101 11", "GM-0101 12", "VS-0505 12 $150.0"), chosen);
    }

    @Test
    public void feesArePaidInOrderAndEditsNeedAValidAmount() {
        OPayPendingsActivity a = start();
        List<View> medical = rows(open(a, "GM-0101"));
        check(medical.get(2), true);
        CheckBox first = medical.get(0).findViewById(R.id.cbCheck), second = medical.get(1).findViewById(R.id.cbCheck);
        assertTrue(first.isChecked() && second.isChecked());
        // Unticking the first fee clears every later one as well, so fees go oldest first.
        check(medical.get(0), false);
        assertFalse(second.isChecked() || ((CheckBox) medical.get(2).findViewById(R.id.cbCheck)).isChecked());
        // With nothing chosen, Next is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.btNext).getVisibility());

        check(medical.get(0), true);
        a.findViewById(R.id.btNext).performClick();
        Dialog total = ShadowDialog.getLatestDialog();
        // One fee comes to Q850.00, and the message uses the singular "cuota".
        assertEquals("1 cuota con un monto total de Q850.00", ((TextView) total.findViewById(R.id.tvBody)).getText().toString());
        total.findViewById(R.id.tvCancel).performClick();
        // Cancel closes the dialog and the screen stays open.
        assertFalse(total.isShowing() || a.isFinishing());

        View premium = rows(open(a, "VS-0505")).get(0);
        Dialog edit = editAmount(premium, "abc");
        edit.findViewById(R.id.tvOk).performClick();
        // A non-numeric amount keeps the dialog open with an error on the field.
        assertTrue(edit.isShowing());
        assertEquals(a.getString(R.string.opay_invalid_amount), String.valueOf(((EditText) edit.findViewById(R.id.etAmount)).getError()));
        edit.findViewById(R.id.tvCancel).performClick();
        // Cancel leaves the row at its old amount.
        assertEquals("$100.00", text(premium, R.id.tvAmount));
    }
}
