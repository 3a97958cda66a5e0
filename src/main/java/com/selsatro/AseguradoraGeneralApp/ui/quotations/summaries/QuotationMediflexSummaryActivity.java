/*
 * Shows a MEDIFlex quotation as its number and a list of payment plans, and lets the user get it
 * as a PDF. The presenter, built from the intent extras in onCreate, calls showPlans with the
 * quote number, a PDF file name and the plans; the two strings are kept for the PDF steps. The
 * download button goes through requestStoragePermission, which either asks the presenter for the
 * PDF and calls showProgress2 or launches the RequestPermissions screen. When that screen returns
 * OK, the launcher repeats the pending request chosen by pendingWriteSave. showSuccess, showError
 * and onRegistrationError each call hideLoading2 before reporting.
 */
package com.selsatro.AseguradoraGeneralApp.ui.quotations.summaries;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import app.quotation.MediflexPresenter;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.PaymentPlansMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;

import app.summaries.PaymentPlansMediflexAdapter;

import java.util.List;

import errors.ConnectionError;
import errors.ServiceError;

public class QuotationMediflexSummaryActivity extends BaseActivity implements MediflexPresenter.MediflexView {

    private MediflexPresenter presenter;
    private ActionBar supportActionBar;
    private ScrollView printScrollView;
    private TextView numberText;
    private RecyclerView paymentPlansRecycler;
    private PaymentPlansMediflexAdapter paymentPlansAdapter;
    /**
     * Set by showPlans and used as the name handed to PdfUtils.createPdf on the share path; null
     * until showPlans runs.
     */
    private String quotationNumber;
    /**
     * Set by showPlans and passed to presenter.sharePdf on download.
     */
    private String pdfFileName;
    /**
     * Records which request launched the permissions screen, so the result callback repeats it:
     * true for the write-only share path, false for the read-and-write download path.
     */
    private boolean pendingWriteSave = false;
    private CustomTextViewBold toolbarTitle;
    ActivityResultLauncher<Intent> permissionLauncher12;

    /**
     * Registering in the constructor happens before the activity reaches STARTED, as the Activity
     * Result API requires; any result code other than RESULT_OK is ignored.
     */
    public QuotationMediflexSummaryActivity() {
        // Repeats the pending permission request once the permissions screen returns OK
        permissionLauncher12 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { if (result.getResultCode() == RESULT_OK) {
            if (pendingWriteSave) {
                requestWriteStoragePermission();
            } else {
                requestStoragePermission();
            }
        }
    }); }
    /**
     * The bean is stored under "QuotationMediflexKey" through the Parcelable or Serializable
     * putExtra overload, so its type must implement one of those.
     */
    public static Intent newIntent(Context context, QuotationMediflexBean quotationMediflexBean) {
        Intent intent = new Intent(context, QuotationMediflexSummaryActivity.class);
        intent.putExtra("QuotationMediflexKey", quotationMediflexBean);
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
        setContentView(R.layout.activity_quotation_mediflex_summary);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);
        supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Cotización de MEDIFlex");
        }
        // These views are bound before the adapter attaches and the presenter starts, because
        // showPlans writes the number and the plans into them.
        printScrollView = findViewById(R.id.viewPrint);
        numberText = findViewById(R.id.tvNumber);

        paymentPlansRecycler = findViewById(R.id.rvPaymentPlans);


        paymentPlansAdapter = new PaymentPlansMediflexAdapter(this);
        paymentPlansAdapter.attachTo(paymentPlansRecycler);


        // The extras carry the bean stored by newIntent under "QuotationMediflexKey".
        presenter = new MediflexPresenter(this, getIntent().getExtras());
        presenter.onStart();



        findViewById(R.id.btOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK hands off to showMessageDialogAndSignOut rather than simply finishing the
                // screen.
                showEmailSentDialog();
            }
        });

        findViewById(R.id.btDownloaderPDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
    }

    /**
     * Checks both storage permissions together; if all are granted the PDF is requested at once,
     * otherwise the RequestPermissions screen gets three parallel arrays where index i of each
     * describes the same permission, for example index 0 pairing READ_EXTERNAL_STORAGE with
     * read_storage_permission_content.
     */
    private void requestStoragePermission() {
        // Reset so that an OK result from the permissions screen re-enters this method rather than
        // the share path.
        pendingWriteSave = false;
        String[] concatenated = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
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
            permissionLauncher12.launch(intent);
        }
    }

    /**
     * Renders printScrollView to a PDF named from quotationNumber and, when a Uri comes back,
     * offers it to other apps through ACTION_SEND; a null Uri ends silently. The background change
     * is not undone, so the on-screen view stays transparent afterwards.
     */
    private void sharePdf() {
        // Clear the background before the view is rendered to PDF
        printScrollView.setBackgroundColor(Color.TRANSPARENT);

        Uri uri = PdfUtils.createPdf(this,
                printScrollView, quotationNumber);

        if (uri != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(share);

        }
    }

    /**
     * Same flow with only the write permission and one-element arrays; when it is granted, the PDF
     * is built locally and shared instead of being fetched through the presenter.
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
            permissionLauncher12.launch(intent);
        }
    }

    private void showEmailSentDialog() {
        showMessageDialogAndSignOut("Cotización", "Enviamos adicionalmente la cotización a su correo.", this);
    }

    private void downloadPdf() {
        // Uses the file name stored by showPlans; showProgress2 runs after the request is made,
        // and hideLoading2 is called from showSuccess, showError and onRegistrationError.
        presenter.sharePdf(getContext(), pdfFileName);
        showProgress2();
    }

    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showPlans(String quoteNumber, String pdfFileName,
                          List<PaymentPlansMediflexBean> paymentPlansMediflexBeans) {
        // Both values must be set before the user taps download, otherwise null reaches
        // presenter.sharePdf or PdfUtils.createPdf.
        quotationNumber = quoteNumber;
        this.pdfFileName = pdfFileName;

        numberText.setText(quoteNumber);
        paymentPlansAdapter.setPaymentPlans(paymentPlansMediflexBeans);

    }

    @Override
    public void onRegistrationError(ErrorEvent failure) {
        // Only ConnectionError and ServiceError produce a toast and finish; any other ErrorEvent
        // subtype returns early with the screen left open.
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
    public void showSuccess(String s, String s1) {
        // Both string arguments are ignored; the toast text is fixed.
        hideLoading2();
        Toast.makeText(getContext(), "Se descargó el PDF con éxito.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(String s, String s1) {
        hideLoading2();
        Toast.makeText(getContext(), "No se pudo descargar el PDF.", Toast.LENGTH_LONG).show();
    }
}
