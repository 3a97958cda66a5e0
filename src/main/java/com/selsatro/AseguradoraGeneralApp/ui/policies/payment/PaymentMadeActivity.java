/*
 * Displays a payment receipt, filled from whichever of two voucher objects the presenter returns,
 * and can save a JPEG screenshot of it to external storage. Saving runs in this order: the save
 * button calls requestStoragePermission, which either saves at once or starts a permission
 * activity; when that activity finishes with RESULT_OK, onPermissionResult calls
 * requestStoragePermission again, so the permission is checked again before saving. Back, the home
 * item and the OK button all leave through presenter calls instead of finishing the activity
 * directly.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.payment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import policy.payment.presenters.VoucherDetailPresenter;

public class PaymentMadeActivity extends BaseActivity implements VoucherDetailPresenter
        .VoucherView {

    private CustomTextView authorizationView;
    private CustomTextView dateView;
    private CustomTextView nitView;
    private CustomTextView payToView;
    private CustomTextView infoView;
    private CustomTextView amountView;
    /**
     * Starts empty and is overwritten by whichever voucher onCreate reads last.
     */
    private String payToName = "";
    private VoucherDetailPresenter presenter;
    private CustomTextViewBold titleView;
    private CustomButton okButton;
    private CustomButton saveButton;
    private Bitmap bitmap;
    private CustomTextViewBold toolbarTitle;
    // Retries the save once the permission screen returns OK
    ActivityResultLauncher<Intent> permissionLauncher10 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result)
    );

    /**
     * Inserts a MediaStore image row that records the file path in the DATA column, with the
     * current time as the date taken and JPEG as the MIME type.
     */
    public static void addImageToGallery(String filePath, Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void requestStoragePermission(){
        // The three arrays line up by index, so message i belongs to permission i; they travel to
        // the permission activity as intent extras.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int [] permissionMessages = {R.string.write_storage_permission_content};
        int [] permissionSettingsMessages = {R.string.storage_permission_settings_content};

        // If the permission is already granted, the image is saved immediately with no extra
        // screen.
        if(RequestPermissions.hasAllPermissions(permissions, this)) {
            saveReceiptImage();
        } else {
            Intent intent = new Intent(this, RequestPermissions.class);
            intent.putExtra("permission_item", permissions);
            intent.putExtra("permission_message", permissionMessages);
            intent.putExtra("permission_message_settings", permissionSettingsMessages);
            permissionLauncher10.launch(intent);
        }
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onBusEvent(Object event, Object result) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
    }

    @Override
    public void onBackPressed() {
        // Back does not call finish itself; the presenter decides where navigation goes.
        presenter.navigateToPolicies();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_made);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is turned off here, but onOptionsItemSelected still sends a home
            // selection to the presenter.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Comprobante de pago");
            setBackIcon();
        }

        bindViews();

        presenter = new VoucherDetailPresenter(this, getIntent().getExtras());

        try {

            // The two vouchers are read in order, so when both are non-null the second one
            // overwrites the shared fields.
            VoucherBean voucher = presenter.getVoucher();
            if(voucher != null) {
                payToName = voucher.getAuthorizationNumber();
                authorizationView.setText(voucher.getAuthorizationNumber());
                dateView.setText(voucher.getDate());
                nitView.setText(voucher.getFiscalId());
                payToView.setText(voucher.getName());
                // Only this voucher kind fills the info line, with its count of paid fees.
                infoView.setText("Cuotas pagadas: " + voucher.getPaidFees());
                amountView.setText(getString(R.string.quetzal) + NumberFormatUtils
                .formatTwoDecimals(voucher.getTotalAmount()));
            }

            PayIncidentResponse.PayIncidentContentResponse.VoucherRespose voucher2 = presenter.getVoucherResponse();
            if(voucher2 != null) {
                // This branch hides the info line and prefixes the amount with a literal "Q"
                // instead of the string resource.
                payToName = voucher2.getName();

                authorizationView.setText(voucher2.getAuthorizationNumber());
                dateView.setText(voucher2.getDate());
                nitView.setText(voucher2.getFiscalId());
                payToView.setText(payToName);
                infoView.setVisibility(View.GONE);
                amountView.setText("Q" + NumberFormatUtils.formatTwoDecimals(voucher2.getTotalAmount()));
            }
        } catch (Exception e) {
            // Any exception while filling the fields appears as its text in a long toast; the
            // buttons are still wired up afterwards.
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK calls returnToPolicies, while back and home call navigateToPolicies.
                presenter.returnToPolicies();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            presenter.navigateToPolicies();
        }
        return true;
    }

    private void bindViews() {
        authorizationView = (CustomTextView) findViewById(R.id.tvAutorizacion);
        dateView = (CustomTextView) findViewById(R.id.tvFecha);
        nitView = (CustomTextView) findViewById(R.id.tvNit);
        payToView = (CustomTextView) findViewById(R.id.tvPagoNombreDe);
        infoView = (CustomTextView) findViewById(R.id.tvInfoPago);
        amountView = (CustomTextView) findViewById(R.id.tvMontoTotal);
        okButton = (CustomButton) findViewById(R.id.btOk);
        saveButton = (CustomButton) findViewById(R.id.btSave);
        titleView = (CustomTextViewBold) findViewById(R.id.tvTitle);
    }

    private void onPermissionResult(ActivityResult result) {
        // Only RESULT_OK triggers the retry; any other result ends the save attempt without saving
        // anything.
        if(result.getResultCode() == Activity.RESULT_OK){
            requestStoragePermission();
        }
    }

    /**
     * The title is shown and both buttons are hidden so that the screenshot includes the title and
     * leaves out the buttons; all of this is undone after the attempt, whether or not it succeeds.
     */
    private void saveReceiptImage() {
        // Add title
        titleView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);

        // Take screenshot
        View v1 = findViewById(R.id.scrollView);
        // The drawing cache is switched on only around the capture of the scroll view.
        v1.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        // Create file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 40 out of 100 into memory before any file is
        // opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        File f;
        FileOutputStream fo;
        boolean saved = false;

        try {
            // The file name is fixed, so each save replaces the previous receipt; FileOutputStream
            // truncates an existing file, and createNewFile simply returns false in that case.
            String path = Environment.getExternalStorageDirectory() + File.separator +
                    "comprobante"+".jpg";
            f = new File(path);
            f.createNewFile();
            fo = new FileOutputStream(f);
            // The inner finally closes the stream even when write throws; that exception then
            // reaches the outer catch, and saved stays false.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // saved becomes true only after the write and close succeed, so an exception raised
            // later while registering the image with the gallery still counts as saved.
            saved = true;
            addImageToGallery(path, this);

        } catch (Exception e) {
        }

        // Remove title
        titleView.setVisibility(View.GONE);
        // The buttons come back whether or not the save worked.
        okButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        // The toast reports success or failure according to saved.
        if (saved) {
            Toast.makeText(getApplicationContext(),"La imagen ha sido guardada con éxito", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show();
        }
    }
}
