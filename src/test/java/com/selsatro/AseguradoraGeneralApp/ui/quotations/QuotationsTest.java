/*
 * Drives the quotation flow under Robolectric, from the products screen to a product's details,
 * then its NewQuotationActivity form, then either a summary screen or a message dialog. Each test
 * gets a fresh stub server, and checks both the quotation the server stored and what the screens
 * show. openForm opens the form for one product. choose waits until a catalog from the server
 * holds the wanted label, then selects it and lays the screen out so selection handlers run.
 * Stored data is always read from the last entry of the server's "quotations" list.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.details.QuotationDetailsActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries.QuotationGENAutoSummaryActivity;
import com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries.QuotationMediflexSummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.InsurerServer;

@RunWith(RobolectricTestRunner.class)
public class QuotationsTest {

    /**
     * Read by lastQuotation to see what the form actually sent.
     */
    private InsurerServer server;

    @Before
    public void setUp() {
        // A fresh server per test, so an empty quotations list really means this test sent
        // nothing.
        server = TestServer.fresh();
    }

    /**
     * A 1080 by 6000 window gives lists room to lay out all their rows; idling the main looper
     * afterwards runs work posted during layout, such as adapter binding.
     */
    static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked; matches are gathered depth-first, in layout
        // order.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String money(double amount) {
        // Locale.US fixes the grouping comma and decimal point whatever the machine's locale:
        // 150000 becomes "Q.150,000.00" and 1234.5 becomes "Q.1,234.50".
        return String.format(Locale.US, "Q.%,.2f", amount);
    }

    public static List<String> labels(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // Each row is built anew through getView with no recycled view, and its tvText1 label is
        // read; with no adapter yet the list is empty.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            out.add(((TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.tvText1)).getText().toString());
        }
        return out;
    }

    /** Picks the row with that text, once it is in the spinner (catalogs come from the server). */
    public static void choose(Activity screen, int spinnerId, String label) {
        Spinner spinner = screen.findViewById(spinnerId);
        // Catalogs arrive from the server, and some depend on an earlier choice, so the label may
        // not be there yet.
        TestServer.waitUntil(() -> labels(spinner).contains(label));
        TestServer.settle(() -> layOut(screen));
        // Selection is by index, found from the same labels list that was waited on.
        spinner.setSelection(labels(spinner).indexOf(label));
        // Laying out again lets the selection handlers run, which can load the next catalog, such
        // as lines after a brand.
        TestServer.settle(() -> layOut(screen));
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    static String error(Activity screen, int layoutId) {
        // Null means the field shows no error.
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** Opens a product's details as the products screen does, then its quotation form. */
    static NewQuotationActivity openForm(QuoteBean.Insurance product) {
        QuotationDetailsActivity details = Robolectric.buildActivity(QuotationDetailsActivity.class,
                QuotationDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), product)).setup().get();
        details.findViewById(R.id.btQuotation).performClick();
        // follow takes the form that the button started.
        NewQuotationActivity form = TestServer.follow(details, NewQuotationActivity.class);
        // The form shows its content only once it is ready, so tests wait for that before filling
        // it in.
        TestServer.waitUntil(() -> form.findViewById(R.id.lyContent).getVisibility() == View.VISIBLE);
        return form;
    }

    static void fillPerson(Activity form) {
        // Values that pass the form's checks: an 8-digit phone and a full email address.
        type(form, R.id.etFirstName, "Ana");
        type(form, R.id.etLastName, "López");
        type(form, R.id.etPhone, "55551234");
        type(form, R.id.etEmail, "ana@example.com");
    }

    private JsonObject lastQuotation() {
        List<JsonElement> all = new ArrayList<>();
        server.state.list("quotations").forEach(all::add);
        // Null when nothing was stored; otherwise the most recent quotation, given that the server
        // appends new ones.
        return all.isEmpty() ? null : all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void productsOpenTheirDetailsFromTheAppsResourcesAndThenTheirQuotationForm() {
        InsurancePricingActivity products = Robolectric.buildActivity(InsurancePricingActivity.class,
                InsurancePricingActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup().get();

        // Tapping the GENAuto product must open its details screen.
        products.findViewById(R.id.genauto).performClick();

        QuotationDetailsActivity details = TestServer.follow(products, QuotationDetailsActivity.class);
        layOut(details);
        assertEquals("GENAuto", text(details, R.id.tvTitle));
        assertEquals("Seguro de daños", text(details, R.id.tvToolbarTitle));
        // The description and the list of items must come from the app's string resources for that
        // product.
        assertEquals(details.getString(R.string.genauto_description), text(details, R.id.tvDescription));
        assertEquals(Arrays.asList(details.getResources().getStringArray(R.array.genauto_items)),
                texts(details.findViewById(R.id.rv), R.id.tvName));
        // The banner must be created from the gen_auto drawable resource.
        assertEquals(R.drawable.gen_auto, shadowOf(((android.widget.ImageView) details.findViewById(R.id.ivBanner)).getDrawable()).getCreatedFromResId());

        details.findViewById(R.id.btQuotation).performClick();
        Intent form = shadowOf(details).getNextStartedActivity();
        assertEquals(NewQuotationActivity.class.getName(), form.getComponent().getClassName());
        // The form is told which product to quote by key and by title.
        assertEquals("genauto", form.getStringExtra("InsuranceKey"));
        assertEquals("GENAuto", form.getStringExtra("TitleKey"));
    }

    @Test
    public void carQuotationGoesFromTheCatalogsToTheSummaryWithItsPaymentPlans() {
        NewQuotationActivity form = openForm(QuoteBean.Insurance.genauto);
        fillPerson(form);
        choose(form, R.id.spBrand, "Toyota");
        choose(form, R.id.spLinea, "Corolla");
        choose(form, R.id.spModel, "2020");
        type(form, R.id.etCarPrice, "150000");
        type(form, R.id.etCapacity, "5");
        // This catalog choice is stored as text, as the assertion below checks.
        choose(form, R.id.spCoverageToMinors, "No aplica");

        form.findViewById(R.id.btSend).performClick();
        // On success the form finishes itself, which marks the request as done.
        TestServer.waitUntil(form::isFinishing);

        JsonObject stored = lastQuotation();
        JsonObject car = stored.getAsJsonObject("client").getAsJsonObject("car");
        assertEquals("genauto", stored.get("product").getAsString());
        assertEquals("Toyota", car.get("brand").getAsString());
        assertEquals("Corolla", car.get("line").getAsString());
        // The model year chosen as text must be stored as a number.
        assertEquals(2020, car.get("model").getAsInt());
        assertEquals(150000, car.get("price").getAsDouble(), 0);
        assertEquals(5, car.get("capacity").getAsInt());
        assertEquals("No aplica", car.get("coverage_to_minors").getAsString());

        QuotationGENAutoSummaryActivity summary = TestServer.follow(form, QuotationGENAutoSummaryActivity.class);
        layOut(summary);
        // The summary heading carries the number the server gave the stored quotation.
        assertEquals("Cotización # " + stored.get("number").getAsString(), text(summary, R.id.tvNumber));
        assertEquals(money(150000), text(summary, R.id.tvCarPrice));
        List<String> fees = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        for (JsonElement plan : stored.getAsJsonObject("quotation").getAsJsonArray("payment_plans")) {
            int n = plan.getAsJsonObject().get("fees").getAsInt();
            // One fee reads "1 pago", any other count uses the plural: 12 fees gives "12 pagos".
            fees.add(n + (n == 1 ? " pago" : " pagos"));
            prices.add(money(plan.getAsJsonObject().get("price_per_fee").getAsDouble()));
        }
        // Plans must show in the order the server stored them.
        assertEquals(fees, texts(summary.findViewById(R.id.rvPaymentPlans), R.id.tvFees));
        assertEquals(prices, texts(summary.findViewById(R.id.rvPaymentPlans), R.id.tvPricePerFee));
    }

    @Test
    public void medicalQuotationGoesToTheSummaryWithThePlansTheServerComputed() {
        NewQuotationActivity form = openForm(QuoteBean.Insurance.mediflex);
        fillPerson(form);
        type(form, R.id.etBirthday, "15/05/1990");
        choose(form, R.id.spGender, "Femenino");
        choose(form, R.id.spHaveLifeInsurance, "No");
        choose(form, R.id.spAddDentalCoverage, "Sí");
        type(form, R.id.etMessage, "Para mí y mi familia");

        form.findViewById(R.id.btSend).performClick();
        // As with the car form, finishing the form marks a successful send.
        TestServer.waitUntil(form::isFinishing);

        JsonObject stored = lastQuotation();
        JsonObject client = stored.getAsJsonObject("client");
        assertEquals("mediflex", stored.get("product").getAsString());
        assertEquals("15/05/1990", client.get("birthdate").getAsString());
        // The gender label is sent as a one-letter code, and the yes/no choices as booleans.
        assertEquals("F", client.get("gender").getAsString());
        assertFalse(client.get("has_insurance").getAsBoolean());
        assertTrue(client.get("add_dental_coverage").getAsBoolean());

        QuotationMediflexSummaryActivity summary = TestServer.follow(form, QuotationMediflexSummaryActivity.class);
        layOut(summary);
        assertEquals("Cotización # " + stored.get("number").getAsString(), text(summary, R.id.tvNumber));
        List<String> names = new ArrayList<>();
        List<String> totals = new ArrayList<>();
        for (JsonElement plan : stored.getAsJsonObject("quotation").getAsJsonArray("payment_plans")) {
            names.add(plan.getAsJsonObject().get("name").getAsString());
            // Each plan's total is shown with the money format, for example 1234.5 as
            // "Q.1,234.50".
            totals.add(money(plan.getAsJsonObject().get("total_amount").getAsDouble()));
        }
        assertEquals(names, texts(summary.findViewById(R.id.rvPaymentPlans), R.id.tvName));
        assertEquals(totals, texts(summary.findViewById(R.id.rvPaymentPlans), R.id.tvTotalAmount));
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, it is not showing, or it has no tvBody.
        TextView body = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvBody);
        return body == null ? null : body.getText().toString();
    }

    @Test
    public void otherProductFormsSendTheAnswersAsChosenAndShowTheServersReply() {
        NewQuotationActivity safePeople = openForm(QuoteBean.Insurance.safe_people);
        fillPerson(safePeople);
        type(safePeople, R.id.etBirthday, "01/02/1985");
        choose(safePeople, R.id.spGender, "Masculino");
        choose(safePeople, R.id.spIsSmoker, "Es fumador");
        choose(safePeople, R.id.spHaveLifeInsurance, "Sí");
        type(safePeople, R.id.etMessage, "Llámenme por la tarde");
        safePeople.findViewById(R.id.btSend).performClick();
        // This product ends in a message dialog rather than a summary screen.
        TestServer.waitUntil(() -> shownMessage() != null);

        JsonObject stored = lastQuotation();
        JsonObject client = stored.getAsJsonObject("client");
        assertEquals("safe_people", stored.get("product").getAsString());
        assertTrue(client.get("is_smoker").getAsBoolean());
        assertTrue(client.get("has_insurance").getAsBoolean());
        assertEquals("M", client.get("gender").getAsString());
        assertEquals("Llámenme por la tarde", client.get("message").getAsString());
        // The reply shown must mention the number of the stored quotation.
        assertTrue(shownMessage().contains(stored.get("number").getAsString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Confirming the dialog closes the form.
        assertTrue(safePeople.isFinishing());

        NewQuotationActivity psm = openForm(QuoteBean.Insurance.psm);
        fillPerson(psm);
        type(psm, R.id.etBirthday, "01/02/1985");
        choose(psm, R.id.spGender, "Femenino");
        type(psm, R.id.etSpouseAge, "40");
        type(psm, R.id.etNumberOfChildren, "2");
        type(psm, R.id.etMessage, "Cotización familiar");
        psm.findViewById(R.id.btSend).performClick();
        // lastQuotation is never null here, since the safe_people quotation is already stored, so
        // the wait is for the psm one to arrive.
        TestServer.waitUntil(() -> lastQuotation().get("product").getAsString().equals("psm"));
        client = lastQuotation().getAsJsonObject("client");
        // Spouse age and child count are typed as text and must be stored as numbers.
        assertEquals(40, client.get("spouse_age").getAsInt());
        assertEquals(2, client.get("number_of_children").getAsInt());
        assertEquals("01/02/1985", client.get("birthdate").getAsString());
    }

    @Test
    public void formRefusesBadInputWithItsMessagesAndShowsTheServersRefusal() {
        NewQuotationActivity form = openForm(QuoteBean.Insurance.mediflex);

        // An empty form is refused before anything is sent; each field shows its own message.
        form.findViewById(R.id.btSend).performClick();
        assertEquals("Debe ingresar un nombre válido", error(form, R.id.tiName));
        assertEquals("Debe ingresar un apellido válido.", error(form, R.id.tiLastName));
        assertEquals("Debe ingresar un correo válido.", error(form, R.id.tiEmail));
        assertEquals("Debe ingresar un número telefónico válido.", error(form, R.id.tiPhone));
        assertEquals("Debe ingresar una fecha válida.", error(form, R.id.tiBirthday));
        assertEquals("Debe ingresar un mensaje", error(form, R.id.tiMessage));
        String required = form.getString(R.string.error_empty_field);
        // The three choice fields show the shared empty-field message in their own error views.
        for (int id : new int[]{R.id.tvGenderError, R.id.tvHaveLifeError, R.id.tvDentalError}) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
            assertEquals(required, text(form, id));
        }

        fillPerson(form);
        // An address with no domain ending and a 7-digit phone are both refused.
        type(form, R.id.etEmail, "ana@example");
        type(form, R.id.etPhone, "5555123");
        // The date field keeps years up to this one; a birthday of today is refused too.
        type(form, R.id.etBirthday, LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        form.findViewById(R.id.btSend).performClick();
        assertEquals("Debe ingresar un correo válido.", error(form, R.id.tiEmail));
        assertEquals("El teléfono debe tener 8 dígitos o más.", error(form, R.id.tiPhone));
        assertEquals("No puede ser mayor a la fecha actual.", error(form, R.id.tiBirthday));
        // A valid name clears its earlier error.
        assertNull(error(form, R.id.tiName));
        // Running pending main-thread work first shows that the refusal queued no request at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastQuotation());
        // Long enough, but a phone is digits only.
        type(form, R.id.etPhone, "5555-1234");
        form.findViewById(R.id.btSend).performClick();
        // A phone with a dash is refused with the same message as a short one.
        assertEquals("El teléfono debe tener 8 dígitos o más.", error(form, R.id.tiPhone));

        // Valid for the form, but too old for Mediflex: the server refuses and the form says why.
        fillPerson(form);
        type(form, R.id.etBirthday, "01/01/1950");
        choose(form, R.id.spGender, "Masculino");
        choose(form, R.id.spHaveLifeInsurance, "No");
        choose(form, R.id.spAddDentalCoverage, "No");
        type(form, R.id.etMessage, "Hola");
        form.findViewById(R.id.btSend).performClick();
        TestServer.waitUntil(() -> shownMessage() != null);
        // The server's refusal text is shown in the dialog as it came.
        assertEquals("Mediflex está disponible de 18 a 64 años", shownMessage());
        // Nothing is stored, and the form stays open so the user can correct it.
        assertNull(lastQuotation());
        assertFalse(form.isFinishing());
    }
}
