/*
 * Displays a payment voucher passed in the intent and lets the user save it as a JPEG in shared
 * storage. onCreate sets up a toolbar without an Up button, then initViews binds the labels, wires
 * the OK and Save buttons and calls loadVoucher, which either fills the labels from the serialized
 * voucher or leaves the screen. Saving first checks the write-storage permission; if it is
 * missing, RequestPermissions is launched through permissionLauncher4 and saveVoucherImage runs
 * only when that returns RESULT_OK. saveVoucherImage captures the content view to a bitmap, writes
 * it under a fixed file name and registers it with MediaStore.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents.PayIncidentResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;

public class CarIncidentVoucherActivity extends BaseActivity {

    private TextView dateText;
    private TextView nameText;
    private TextView authorizationText;
    private TextView totalText;
    private TextView amountText;
    private TextView othersText;
    private TextView titleText;
    private CustomButton okButton;
    private CustomButton saveButton;
    private Bitmap bitmap;
    private PayIncidentResponse.PayIncidentContentResponse.VoucherRespose voucher;
    private CustomTextViewBold toolbarTitle;

    /**
     * Registered as a field initializer because AndroidX only allows registerForActivityResult
     * before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> permissionLauncher4 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result));

    /**
     * Any result other than RESULT_OK, including the user backing out of the permission screen,
     * skips the save without a message.
     */
    private void onPermissionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            saveVoucherImage();
        }
    }

    private void initViews() {
        authorizationText = (TextView) findViewById(R.id.tvAutorizacion);
        nameText = (TextView) findViewById(R.id.tvName);
        dateText = (TextView) findViewById(R.id.tvDate);
        totalText = (TextView) findViewById(R.id.tvTotal);
        amountText = (TextView) findViewById(R.id.tvAmount);
        othersText = (TextView) findViewById(R.id.tvOthers);
        titleText = (TextView) findViewById(R.id.tvTitle);

        okButton = (CustomButton) findViewById(R.id.btOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is the only result this screen sets; leaving by system back keeps the
                // default result.
                setResult(RESULT_OK);
                finish();
            }
        });

        saveButton = (CustomButton) findViewById(R.id.btSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSaveVoucher();
            }
        });

        loadVoucher();
    }

    /**
     * Inserts a MediaStore row pointing at the already-written file through the DATA column so it
     * can appear in the gallery; DATE_TAKEN is the insert time, and the returned Uri is not used.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    private void requestSaveVoucher() {
        // The three arrays are parallel: entry i of each message array belongs to permission i, so
        // adding a permission means adding a message to both.
        String[] permission_item = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] permission_message = new int[]{
                R.string.write_storage_permission_content
        };
        int[] permission_message_settings = new int[]{
                R.string.storage_permission_settings_content
        };

        // With the permission already held the save runs at once; otherwise it runs later from
        // onPermissionResult.
        if (RequestPermissions.hasAllPermissions(permission_item, this)) {
            saveVoucherImage();
        } else {
            Intent intent = new Intent(this, RequestPermissions.class);
            intent.putExtra("permission_item", permission_item);
            intent.putExtra("permission_message", permission_message);
            intent.putExtra("permission_message_settings", permission_message_settings);
            permissionLauncher4.launch(intent);
        }
    }

    /**
     * Amounts are converted to double and shown with two decimals after the quetzal string; a null
     * field or amount in the voucher throws here.
     */
    private void populateVoucher() {
        authorizationText.setText(voucher.getAuthorizationNumber().toString());
        nameText.setText(voucher.getName());
        dateText.setText(voucher.getDate());
        totalText.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(voucher.getTotalAmount().doubleValue()));
        amountText.setText("Deducible: " + getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(voucher.getDeductibleAmount().doubleValue()));
        othersText.setText("Otros: " + getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(voucher.getOthersAmount().doubleValue()));
    }

    /**
     * Without the voucherResponse extra there is nothing to show, so the screen backs out;
     * populateVoucher is reached only when the extra is present.
     */
    private void loadVoucher() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("voucherResponse")) {
            voucher = (PayIncidentResponse.PayIncidentContentResponse.VoucherRespose) getIntent().getExtras().getSerializable("voucherResponse");
            populateVoucher();
        } else {
            onBackPressed();
        }
    }

    /**
     * Reached from the Save click or from the permission callback; the view states changed below
     * are restored at the end whether or not the write succeeded.
     */
    private void saveVoucherImage() {
        // Show the title and hide the buttons while the screen is captured
        titleText.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);

        View rel = findViewById(R.id.relative_content);
        // Enabling the cache makes getDrawingCache render the content view; createBitmap copies it
        // before the cache is disabled, since disabling releases the cached bitmap.
        rel.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(rel.getDrawingCache());
        rel.setDrawingCacheEnabled(false);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 40 on the 0 to 100 JPEG scale trades detail for a smaller file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        boolean saved = false;

        try {
            // The name is fixed, so each save overwrites the previous voucher image at the root of
            // external storage.
            String imageName = Environment.getExternalStorageDirectory() + File.separator + "comprobante.jpg";
            File f = new File(imageName);
            // A false return for an existing file is ignored; the stream below truncates and
            // rewrites it either way.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally closes the stream even if the write throws, before the outer catch
            // handles it.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // Set only after the write and close succeed; if addImageToGallery then throws, the
            // catch still leaves saved true because the file is on disk.
            saved = true;

            addImageToGallery(imageName, this);

        } catch (Exception e) {
        }

        // Hiding the title again means it appears only in the saved image, never on screen.
        titleText.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        if (saved) {
            Toast.makeText(getApplicationContext(), "La imagen ha sido guardada con éxito", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No se pudo guardar la imagen", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    protected void onBusEvent(Object switchable, Object o) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_incident_voucher);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Up is disabled, leaving the OK button as the way to report RESULT_OK to the caller.
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setHomeButtonEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Comprobante de pago");
            setBackIcon();
        }

        // Runs after the layout and toolbar are set up, and may end in onBackPressed when no
        // voucher was passed.
        initViews();
    }
}
