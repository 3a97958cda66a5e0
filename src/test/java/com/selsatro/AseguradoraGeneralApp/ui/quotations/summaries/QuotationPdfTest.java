/*
 * Robolectric tests that drive the PDF download button on the two quotation summary screens
 * against the test server. The quote helper sends a fixed quote through InsuranceDataPresenter and
 * returns the success event, and each summary activity is built from the quotation in that event.
 * A download clicks the button and waits for the toast. The saved file in the public Downloads
 * folder is then compared byte for byte with what the server returns for the same path. Without
 * storage permissions the click starts RequestPermissions instead, and the second test drives that
 * activity through denied results and a return from the settings screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.TestServer;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.CarBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import app.base.EventSubscriber;
import insurance.data.InsuranceDataPresenter;

@RunWith(RobolectricTestRunner.class)
public class QuotationPdfTest {

    /**
     * The Robolectric application is shared by the presenter, the summary intents and the
     * permission grants, so permissions granted on it apply to every activity the test builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** A quotation made through the app's own call, as the form sends it. */
    private InsuranceDataPresenter.QuotePostSuccess quote(QuoteBean.Insurance product) {
        QuoteBean quote = new QuoteBean();
        quote.setFirstName("Ana");
        quote.setLastName("López");
        quote.setPhone(55551234L);
        quote.setEmail("ana@example.com");
        quote.setCountry(1);
        quote.setGender("F");
        // GregorianCalendar months count from zero, so 4 is May and the birthday is 15 May 1990.
        quote.setBirthday(new GregorianCalendar(1990, 4, 15).getTime());
        quote.setCar(new CarBean("Toyota", "Corolla", 2020, 150000.0, null, 5, "No aplica"));
        // A one-element array lets the anonymous subscriber store the event, since it can only
        // capture effectively final locals; the wait below polls slot 0 until the presenter's
        // answer arrives.
        Object[] answer = new Object[1];
        new InsuranceDataPresenter(app, new EventSubscriber() {
            @Override
            public void handle(Object tag, Object event) {
                answer[0] = event;
            }
        }).submitQuote(quote, product);
        TestServer.waitUntil(() -> answer[0] != null);
        // The cast assumes the first event handled is a QuotePostSuccess; any other event makes
        // the test fail here with a ClassCastException.
        return (InsuranceDataPresenter.QuotePostSuccess) answer[0];
    }

    /**
     * Fetches the server's bytes for a path relative to TestServer's base URL, reading the whole
     * body; try-with-resources closes the stream even if the read fails.
     */
    private static byte[] served(String path) throws IOException {
        try (InputStream in = new URL(TestServer.get().baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The expected download location is the public Downloads directory, with the quotation number
     * as the file name plus ".pdf".
     */
    private static File saved(String number) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), number + ".pdf");
    }

    private static void download(Activity summary, String toast) {
        // Resetting first keeps a toast left by an earlier download with the same text from ending
        // the wait before this click has been handled.
        ShadowToast.reset();
        summary.findViewById(R.id.btDownloaderPDF).performClick();
        TestServer.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheServersPdfOfTheQuotationOrSaysItCouldNot() throws IOException {
        QuotationGENAutoBean car = quote(QuoteBean.Insurance.genauto).getGenAutoQuotation();
        QuotationGENAutoSummaryActivity carSummary = Robolectric.buildActivity(QuotationGENAutoSummaryActivity.class,
                QuotationGENAutoSummaryActivity.newIntent(app, car)).setup().get();

        // No storage permission is granted yet, so the click starts RequestPermissions and
        // downloads nothing.
        carSummary.findViewById(R.id.btDownloaderPDF).performClick();
        assertEquals(RequestPermissions.class.getName(), shadowOf(carSummary).getNextStartedActivity().getComponent().getClassName());

        // Both storage permissions are granted on the application, so the next click goes straight
        // to the download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(carSummary, "Se descargó el PDF con éxito.");
        // The file saved under the quotation number must equal the server's genauto PDF exactly,
        // byte for byte.
        assertArrayEquals(served("v1/quotations/genauto/" + car.getNumber()), Files.readAllBytes(saved(car.getNumber()).toPath()));

        QuotationMediflexBean medical = quote(QuoteBean.Insurance.mediflex).getMediflexQuotation();
        QuotationMediflexSummaryActivity medicalSummary = Robolectric.buildActivity(QuotationMediflexSummaryActivity.class,
                QuotationMediflexSummaryActivity.newIntent(app, medical)).setup().get();
        // The mediflex screen starts with the permissions already granted, so its first click
        // downloads.
        download(medicalSummary, "Se descargó el PDF con éxito.");
        assertArrayEquals(served("v1/quotations/mediflex/" + medical.getNumber()), Files.readAllBytes(saved(medical.getNumber()).toPath()));

        // The server seeded anew no longer has the quotation: nothing is saved, and the user is told.
        TestServer.fresh();
        // carSummary still holds the quotation from the old server, so the request fails and the
        // failure toast is what ends the wait.
        download(carSummary, "No se pudo descargar el PDF.");
    }

    @Test
    public void deniedStoragePermissionsAreExplainedOnceAndGrantingThemInSettingsEndsTheRequest() {
        QuotationMediflexBean medical = quote(QuoteBean.Insurance.mediflex).getMediflexQuotation();
        QuotationMediflexSummaryActivity summary = Robolectric.buildActivity(QuotationMediflexSummaryActivity.class,
                QuotationMediflexSummaryActivity.newIntent(app, medical)).setup().get();
        summary.findViewById(R.id.btDownloaderPDF).performClick();
        // The intent the summary queued becomes a real RequestPermissions activity; keeping the
        // controller lets the test run its lifecycle later.
        ActivityController<RequestPermissions> controller = Robolectric.buildActivity(RequestPermissions.class,
                shadowOf(summary).getNextStartedActivity()).setup();
        RequestPermissions request = controller.get();

        // Both denied, each with a rationale: one dialog explains both.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : storage) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        ShadowDialog.reset();
        // The system's answer is simulated by calling the callback directly with both permissions
        // denied.
        request.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Granted in the settings screen: back from it, the request ends with OK.
        shadowOf(app).grantPermissions(storage);
        // Pausing, stopping and restarting mimics leaving for the settings screen and coming back.
        // The permissions granted meanwhile are what let the request finish with RESULT_OK.
        controller.pause().stop().restart().start().resume();
        assertTrue(request.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
    }
}
