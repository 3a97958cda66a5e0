/*
 * Shows a car insurance quotation summary and lets the user get it as a PDF. The presenter, built
 * from the intent extras in onCreate, calls showQuotation with the quote number, a PDF file name
 * and the quotation bean; the two strings are kept for the later PDF steps. The download button
 * goes through requestStoragePermission, which either asks the presenter for the PDF and opens a
 * progress dialog or launches the RequestPermissions screen. When that screen returns OK, the
 * launcher repeats whichever request was pending, chosen by pendingWriteSave. showSuccess,
 * showError and onRegistrationError close the progress dialog, and the OK button opens a dialog
 * that clears the session and closes the screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.PdfUtils;
import app.events.ErrorEvent;
import app.quotation.GenAutoPresenter;
import app.util2.AppPreferences;
import app.util2.InputValidators;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.CoverageGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.LimitPerPersonBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;

import app.summaries.PaymentPlansGENAutoAdapter;

import java.util.Locale;

import errors.ConnectionError;
import errors.ServiceError;

public class QuotationGENAutoSummaryActivity extends BaseActivity implements GenAutoPresenter.GenAutoView {

    private GenAutoPresenter presenter;
    private ActionBar supportActionBar;
    private ScrollView printScrollView;
    private TextView numberText;
    private TextView carPriceText;
    private TextView pilotDeathText;
    private TextView civilLiabilityText;
    private TextView ownDamagesText;
    private TextView assistPlusText;
    private TextView medicalLimitText;
    private TextView medicalAmountText;
    private TextView personalAccidentsLimitText;
    private TextView personalAccidentsAmountText;
    private RecyclerView paymentPlansRecycler;
    private PaymentPlansGENAutoAdapter paymentPlansAdapter;
    /**
     * Set by showQuotation and used as the name handed to PdfUtils.createPdf on the share path;
     * null until showQuotation runs.
     */
    private String quotationNumber;
    /**
     * Set by showQuotation and passed to presenter.sharePdf on download; null before that.
     */
    private String pdfFileName;
    /**
     * Holds the single tracked progress dialog so hideLoading2 can dismiss it; reset to null after
     * dismissal.
     */
    private Dialog progressDialog2;
    /**
     * Records which request launched the permissions screen, so the result callback repeats the
     * same one: true for the write-only share path, false for the read-and-write download path.
     */
    private boolean pendingWriteSave = false;
    private CustomTextViewBold toolbarTitle;
    ActivityResultLauncher<Intent> permissionLauncher11;

    /**
     * Registering in the constructor happens before the activity reaches STARTED, which the
     * Activity Result API requires. Any result code other than RESULT_OK is ignored, so a declined
     * request simply leaves the user on this screen.
     */
    public QuotationGENAutoSummaryActivity() {
        // Repeats the pending permission request once the permissions screen returns OK
        permissionLauncher11 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { if (result.getResultCode() == RESULT_OK) {
            // Retrying through the request method re-checks the permissions instead of acting
            // directly, so if they are still missing the permissions screen is launched again.
            if (pendingWriteSave) {
                requestWriteStoragePermission();
            } else {
                requestStoragePermission();
            }
        }
    }); }
    /**
     * The bean goes in under "QuotationGenutoKey" through the Parcelable or Serializable putExtra
     * overload, so its type must implement one of those.
     */
    public static Intent newIntent(Context context, QuotationGENAutoBean quotationGenutoBean) {
        Intent intent = new Intent(context, QuotationGENAutoSummaryActivity.class);
        intent.putExtra("QuotationGenutoKey", quotationGenutoBean);
        return intent;
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the field as it is at call time; it stays null until onCreate builds the
        // presenter.
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_genauto_summary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            // The toolbar text is written only when getSupportActionBar returned a bar.
            toolbarTitle.setText("Cotización de auto");
        }

        // Binding comes before the adapter attaches and before the presenter starts, since
        // showQuotation writes into these views and into the adapter.
        bindViews();


        paymentPlansAdapter = new PaymentPlansGENAutoAdapter(this);
        paymentPlansAdapter.attachTo(paymentPlansRecycler);


        // The extras carry the bean stored by newIntent under "QuotationGenutoKey".
        presenter = new GenAutoPresenter(this, getIntent().getExtras());
        presenter.onStart();


        // OK does not simply close the screen: it opens the message dialog, whose button clears
        // the session before finishing.
        findViewById(R.id.btOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailSentDialog();
            }
        });

        findViewById(R.id.btDownloaderPDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download always enters the read-and-write path, which also resets
                // pendingWriteSave to false.
                requestStoragePermission();
            }
        });


    }

    private void bindViews() {
        printScrollView = findViewById(R.id.viewPrint);
        numberText = findViewById(R.id.tvNumber);
        carPriceText = findViewById(R.id.tvCarPrice);
        pilotDeathText = findViewById(R.id.tvAccidentalDeathOfPilot);
        civilLiabilityText = findViewById(R.id.tvCivilLiability);
        ownDamagesText = findViewById(R.id.tvOwnDamages);
        assistPlusText = findViewById(R.id.tvGENAssistPlus);
        medicalLimitText = findViewById(R.id.tvMedicalExpensesLimitPerPerson);
        medicalAmountText = findViewById(R.id.tvMedicalExpensesUpToAmount);
        personalAccidentsLimitText = findViewById(R.id.tvPersonalAccidentsLimitPerPerson);
        personalAccidentsAmountText = findViewById(R.id.tvPersonalAccidentsUpToAmount);
        paymentPlansRecycler = findViewById(R.id.rvPaymentPlans);

    }

    /**
     * Checks both storage permissions together; if all are granted the PDF is requested at once,
     * otherwise the RequestPermissions screen gets three parallel arrays where index i of each
     * describes the same permission. For example, index 1 pairs WRITE_EXTERNAL_STORAGE with
     * write_storage_permission_content and storage_permission_settings_content.
     */
    private void requestStoragePermission() {
        // Reset so that an OK result from the permissions screen re-enters this method rather than
        // the share path.
        pendingWriteSave = false;
        String[] concatenated = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] permMessages = {R.string.read_storage_permission_content,
                R.string.write_storage_permission_content};
        int[] permContentSettings = {R.string.storage_permission_settings_content,
                R.string.storage_permission_settings_content};
        if (RequestPermissions.hasAllPermissions(concatenated, this)) {
            downloadPdf();
        } else {
            Intent intent = new Intent(this, RequestPermissions.class);
            intent.putExtra("permission_item", concatenated);
            intent.putExtra("permission_message", permMessages);
            intent.putExtra("permission_message_settings", permContentSettings);
            permissionLauncher11.launch(intent);
        }
    }

    /**
     * Same flow with only the write permission and one-element arrays; when it is granted, the PDF
     * is built locally from the printed view and shared instead of being fetched through the
     * presenter.
     */
    private void requestWriteStoragePermission() {
        pendingWriteSave = true;
        String[] concatenated = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] permMessages = {R.string.write_storage_permission_content};
        int[] permContentSettings = {R.string.storage_permission_settings_content};
        if (RequestPermissions.hasAllPermissions(concatenated, this)) {
            sharePdf();
        } else {
            Intent intent = new Intent(this, RequestPermissions.class);
            intent.putExtra("permission_item", concatenated);
            intent.putExtra("permission_message", permMessages);
            intent.putExtra("permission_message_settings", permContentSettings);
            permissionLauncher11.launch(intent);
        }
    }

    private void showEmailSentDialog() {

        showGenericDialog("Cotización", "Enviamos adicionalmente la cotización a su correo.", this);
    }

    /**
     * Uses the file name stored by showQuotation; the dialog opened here is closed by showSuccess,
     * showError or onRegistrationError.
     */
    private void downloadPdf() {
        presenter.sharePdf(getContext(), pdfFileName);
        showProgress2();
    }
    /**
     * Renders printScrollView to a PDF named from quotationNumber; when PdfUtils returns a Uri it
     * is offered to other apps through ACTION_SEND, and a null Uri ends the method without any
     * message.
     */
    private void sharePdf() {
        Uri uri = PdfUtils.createPdf(this,
                printScrollView, quotationNumber);
        if (uri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The MIME type lets apps that accept PDFs match the send intent, and EXTRA_STREAM
            // carries the file Uri.
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(share);
        }
    }

    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSuccess(String s, String s1) {
        hideLoading2();
        Toast.makeText(getContext(), "Se descargó el PDF con éxito.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(String s, String s1) {
        hideLoading2();
        Toast.makeText(getContext(), "No se pudo descargar el PDF.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRegistrationError(ErrorEvent failure) {
        // Closing the progress dialog first means an unrecognised error type still removes the
        // spinner, even though the early return leaves the screen open.
        hideLoading2();
        int message;
        if (failure instanceof ConnectionError) {
            message = R.string.ServiceConnectionError;
        } else {
            if (!(failure instanceof ServiceError)) {
                return;
            }
            message = R.string.ServiceError;
        }
        showToast(getString(message));
        finish();
    }

    @Override
    public void showQuotation(String quoteNumber, String pdfFileName,
                              QuotationGENAutoBean quotationGenutoBean) {
        // Both values must be set before the user taps download, otherwise null reaches
        // presenter.sharePdf or PdfUtils.createPdf.
        quotationNumber = quoteNumber;
        this.pdfFileName = pdfFileName;

        numberText.setText(quoteNumber);
        Locale.getDefault();
        // Each amount is turned into text with toString, formatted by InputValidators.formatAmount
        // and prefixed with "Q."; a null amount throws NullPointerException at toString.
        String carPrice = "Q." + InputValidators.formatAmount(quotationGenutoBean.getCarPrice().toString());
        carPriceText.setText(carPrice);
        // The coverages bean and the two nested LimitPerPersonBean objects are dereferenced
        // without checks, so each must be present in the quotation.
        CoverageGENAutoBean coverageBean = quotationGenutoBean.getCoverages();
        String pilotDeath = "Q." + InputValidators.formatAmount(coverageBean.getAccidentalDeathOfPilot().toString());
        pilotDeathText.setText(pilotDeath);
        String civilLiability = "Q." + InputValidators.formatAmount(coverageBean.getCivilLiability().toString());
        civilLiabilityText.setText(civilLiability);
        String ownDamages = "Q." + InputValidators.formatAmount(coverageBean.getOwnDamages().toString());
        ownDamagesText.setText(ownDamages);
        // The assistance value is shown as given, with no "Q." prefix or amount formatting.
        assistPlusText.setText(coverageBean.getGENAssistPlus());

        LimitPerPersonBean medicalExpensesLimit = coverageBean.getMedicalExpenses();
        String limitPerPersonLimit = "Q." + InputValidators.formatAmount(medicalExpensesLimit.getLimit().toString());
        medicalLimitText.setText(limitPerPersonLimit);
        String limitPerPersonAmount = "Q." + InputValidators.formatAmount(medicalExpensesLimit.getUpToAmount().toString());
        medicalAmountText.setText(limitPerPersonAmount);

        LimitPerPersonBean accidentsLimit = coverageBean.getPersonalAccidents();
        String accidentsLimitText = "Q." + InputValidators.formatAmount(accidentsLimit.getLimit().toString());
        personalAccidentsLimitText.setText(accidentsLimitText);
        String accidentsAmount = "Q." + InputValidators.formatAmount(accidentsLimit.getUpToAmount().toString());
        personalAccidentsAmountText.setText(accidentsAmount);

        // Payment plans go to the adapter only after every text field is filled.
        paymentPlansAdapter.setPaymentPlans(quotationGenutoBean.getPaymentPlans());

    }

    @Override
    public void showProgress2() {
        // Builds the dialog from dialog_progress_gif and keeps the reference so hideLoading2 can
        // dismiss it later.
        progressDialog2 = new Dialog(this);
        progressDialog2.setContentView(R.layout.dialog_progress_gif);
        progressDialog2.show();
    }

    @Override
    public void hideLoading2() {
        // The null check lets hideLoading2 run when no dialog is open, as happens when
        // onRegistrationError arrives without a download in progress.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        progressDialog2 = null;
    }


    /**
     * Builds a one-button dialog from dialog_generic_message; tapping OK dismisses it, clears the
     * stored session through AppPreferences and finishes the activity, so leaving this screen this
     * way always ends the session.
     */
    public void showGenericDialog(String title, String body, Context context) {
        Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.dialog_generic_message);

        TextView txtTitulo = dialog.findViewById(R.id.tvTitle);
        TextView txtBody = dialog.findViewById(R.id.tvBody);
        TextView txtOk = dialog.findViewById(R.id.tvOk);

        txtTitulo.setText(title);
        txtBody.setText(body);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppPreferences.getInstance().clearSession();
                finish();
            }
        });
        dialog.show();
    }

}
