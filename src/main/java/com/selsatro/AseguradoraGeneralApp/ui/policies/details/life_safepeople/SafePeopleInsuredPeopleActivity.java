/*
 * Shows one insured person of a life policy and lets the user replace that person's photo.
 * onCreate reads a serialized FullLifePolicy from the launching intent and builds a
 * MedicalPolicyPresenter from the same extras. populateDetails then fills the views from the
 * presenter's bean. A photo change first checks permissions through a RequestPermissions activity,
 * then offers a take-or-select dialog. The picked file is compressed, decoded, shown and uploaded.
 * A successful upload sets resultChanged, so back or up navigation returns RESULT_OK to the
 * caller.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;

import adapters.AdapterListener;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import androidx.activity.result.contract.ActivityResultContracts;
import adapters.CoverageAdapter;
import app.util2.ImageLoader;
import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;
import app.policy.presenter.MedicalPolicyPresenter;
import app.events.ErrorEvent;

import java.io.File;
import java.util.List;

/**
 * Acts as the presenter's view and the coverage adapter's listener; the bus, registration-error
 * and item-click callbacks are left empty.
 */
public class SafePeopleInsuredPeopleActivity extends BaseActivity implements MedicalPolicyPresenter.MedicalPolicyView, AdapterListener {

    private ImageView avatarImage;
    private LinearLayout imageChangeLayout;
    private CustomTextViewBold descriptionText;
    private CustomTextView plateText;
    private CustomTextView validityText;
    private CustomTextView paymentInfoText;
    private ImageView paymentIcon;
    private CustomTextView claimsLink;

    private RelativeLayout coveragesTitleLayout;
    private TextView coveragesTitleText;
    private ImageView coveragesArrow;
    private RecyclerView coveragesRecycler;

    private RelativeLayout deductiblesTitleLayout;
    private ImageView deductiblesArrow;
    private CustomTextView deductiblesText;

    private LinearLayout coveragesContentLayout;
    private LinearLayout deductiblesContentLayout;

    private CustomButton paymentButton;
    private CustomTextViewBold toolbarTitleText;
    private ScrollView scrollContainer;

    /**
     * Stays null until populateDetails copies it from the presenter, yet the photo callback reads
     * its certificate for the upload.
     */
    private InsuredPeopleBean insuredPerson;
    /**
     * Holds the CoverageAdapter, not a presenter; onCreate attaches it to the recycler before
     * populateDetails gives it the coverages list.
     */
    private CoverageAdapter coveragesPresenter;
    /**
     * True means the section content is shown, so the first tap on either title collapses it.
     */
    private boolean coveragesExpanded = true;
    private boolean deductiblesExpanded = true;
    private Bitmap photoBitmap = null;
    private String photoExtension = null;
    /**
     * Remains null when the intent extras are missing or hold another type; onCreate then skips
     * populateDetails.
     */
    private FullLifePolicy policy = null;
    private MedicalPolicyPresenter policyPresenter;
    /**
     * Set only by showSuccess and read by back and up navigation to decide whether to report
     * RESULT_OK.
     */
    private Boolean resultChanged = Boolean.FALSE;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; the toolbar
     * title and scroll view are bound separately in onCreate.
     */
    private void bindViews() {
        avatarImage        = (ImageView)             findViewById(R.id.ivAvatar);
        imageChangeLayout  = (LinearLayout)          findViewById(R.id.lyImageChange);
        descriptionText    = (CustomTextViewBold)    findViewById(R.id.tvDescription);
        plateText          = (CustomTextView)        findViewById(R.id.tvPlate);
        validityText       = (CustomTextView)        findViewById(R.id.tvValidity);
        paymentInfoText    = (CustomTextView)        findViewById(R.id.tvInfoPagos);
        paymentIcon        = (ImageView)             findViewById(R.id.ivIconoPagos);
        claimsLink  = (CustomTextView)        findViewById(R.id.tvVerSiniestros);

        coveragesTitleLayout = (RelativeLayout)        findViewById(R.id.lyCoberturasTitle);
        coveragesTitleText   = (TextView)              findViewById(R.id.tvCoberturasDe);
        coveragesArrow       = (ImageView)             findViewById(R.id.ivCoberturasFlecha);
        coveragesRecycler    = (RecyclerView)          findViewById(R.id.rv);

        deductiblesTitleLayout = (RelativeLayout) findViewById(R.id.lyDeduciblesTitle);
        deductiblesArrow       = (ImageView)      findViewById(R.id.ivDeduciblesFlecha);
        deductiblesText        = (CustomTextView) findViewById(R.id.tvDeducibles);

        coveragesContentLayout  = (LinearLayout) findViewById(R.id.lyCoberturasContent);
        deductiblesContentLayout = (LinearLayout) findViewById(R.id.lyDeduciblesContent);

        paymentButton = (CustomButton) findViewById(R.id.btPolicyPayment);
    }

    /**
     * Returns the text after the last dot: "img.jpg" gives "jpg", and "a.b." gives "". With no
     * dot, lastIndexOf returns -1 and substring(0) returns the whole name, so "photo" gives
     * "photo".
     */
    private String getFileExtension(File file) {
        String fileName = file.getName();
        String fileExtension;
        try {
            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            fileExtension = "";
        }

        return fileExtension;
    }

    /**
     * Request code 1 is passed to PhotoPicker; onActivityResult hands every result to
     * PhotoPicker.handleResult without checking the code itself.
     */
    private void onTakePhotoClicked(DialogInterface dialog, int which) {
        PhotoPicker.takePhoto(SafePeopleInsuredPeopleActivity.this, 1);
    }

    private void onSelectPhotoClicked(DialogInterface dialog, int which) {
        PhotoPicker.selectPhoto(SafePeopleInsuredPeopleActivity.this, 1);
    }

    /**
     * Requires policyPresenter to exist and policy to be non-null, because the coverages title
     * calls policy.getType().
     */
    private void populateDetails() {
        insuredPerson = policyPresenter.getBean();

        // Icono
        imageChangeLayout.setOnClickListener(new View.OnClickListener()  {
            public void onClick(final View view) {
                showPhotoOptions();
            }
        });
        ImageLoader.loadImage(this, avatarImage, insuredPerson.getImage());

        // Descripción y patente
        descriptionText.setText(insuredPerson.getInsured());
        // The plate line is always hidden for insured people.
        plateText.setVisibility(View.GONE);

        // Coberturas
        coveragesTitleText.setText("Coberturas de " +  policy.getType() + ":");

        // Vigencia
        String stringValidity = "Vigencia ";
        if(insuredPerson.getValidSince()!=null) {
            stringValidity +=  DateUtils.formatDateUpper(insuredPerson.getValidSince()) + " al ";
        }
        if (insuredPerson.getValidUntil() != null) {
            stringValidity += DateUtils.formatDateUpper(insuredPerson.getValidUntil());
        }
        validityText.setText(stringValidity);

        // Siniestros
        claimsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                policyPresenter.openIncidents(insuredPerson);
            }
        });
        if(!insuredPerson.getCanSeeIncidents())
            claimsLink.setVisibility(View.GONE);
        else
            claimsLink.setVisibility(View.VISIBLE);

        // Pagos pendientes
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyPresenter.openPendingPayments();
            }
        });

        // Pagos
        if(insuredPerson.hasPendingPayments()) {
            paymentInfoText.setText(R.string.payments_with_pending);
            paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            scrollContainer.setLayoutParams(layoutParams);

            paymentInfoText.setText(R.string.payments_ok);
            paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
        }

        // Coberturas
        coveragesPresenter.setCoverages(insuredPerson.getCoveragesList());

        // Deducibles
        if (insuredPerson.getDeductibles() != null) {
            deductiblesText.setText(insuredPerson.getDeductibles());
        } else {
            deductiblesTitleLayout.setVisibility(View.GONE);
            deductiblesContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pide los permisos necesarios o muestra un dialogo para tomar una foto o seleccionar una
     */
    private void showPhotoOptions() {
        final String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final int[] message = new int[]{R.string.camera_permission_content, R.string.write_storage_permission_content};
        final int[] messageSettings = new int[]{R.string.camera_permission_settings_content, R.string.storage_permission_settings_content};

        if(RequestPermissions.hasAllPermissions(permission, this))
            buildAlertDialog(getString(R.string.policy_pic), getString(R.string.phototools_take_or_select_photo_message), getString(R.string.phototools_take_photo_text), (dialog, which) -> onTakePhotoClicked(dialog, which), getString(R.string.phototools_select_photo_text), (dialog, which) -> onSelectPhotoClicked(dialog, which));
        else {
            Intent permissionIntent = new Intent(this, RequestPermissions.class);
            permissionIntent.putExtra("permission_item", permission);
            permissionIntent.putExtra("permission_message", message);
            permissionIntent.putExtra("permission_message_settings", messageSettings);
            permissionLauncher8.launch(permissionIntent);
        }
    }

    /**
     * Each title toggles its own section independently. Collapsing shows arrow_up and hides the
     * content; expanding shows arrow_dropdown and shows it again. The flag is flipped after the
     * views change.
     */
    private void setupExpandableSections() {

        coveragesTitleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(coveragesExpanded){
                    coveragesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    coveragesContentLayout.setVisibility(View.GONE);
                } else{
                    coveragesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    coveragesContentLayout.setVisibility(View.VISIBLE);
                }
                coveragesExpanded = !coveragesExpanded;
            }
        });

        deductiblesTitleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(deductiblesExpanded){
                    deductiblesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    deductiblesContentLayout.setVisibility(View.GONE);
                } else{
                    deductiblesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    deductiblesContentLayout.setVisibility(View.VISIBLE);
                }
                deductiblesExpanded = !deductiblesExpanded;
            }
        });
    }

    @Override
    protected void onBusEvent(Object event, Object extraParam) {
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns whatever policyPresenter holds at the time of the call; onCreate assigns it after
     * the policy lookup.
     */
    @Override
    public EventSubscriber createPresenter() {
        return policyPresenter;
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {
    }

    /**
     * The toast shows endPoint, not message. The flag makes the next back or up navigation report
     * RESULT_OK.
     */
    @Override
    public void showSuccess(String message, String endPoint) {
        resultChanged = Boolean.TRUE;
        Toast.makeText(this, endPoint, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the extra argument is shown to the user.
     */
    @Override
    public void showError(String message, String extra) {
        Toast.makeText(this, extra, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        PhotoPicker.handleResult(requestCode, resultCode, intent, this, new PhotoPickerCallback() {
            @Override
            public void onPhotosPicked(List<File> photos, PhotoPicker.PhotoSource source, int requestCode) {
                if(photos.get(0).exists()) {
                    try {
                        File compressedFile = compressImage(photos.get(0));
                        photoExtension = getFileExtension(compressedFile);

                        // Carga la imagen
                        photoBitmap = BitmapFactory.decodeFile(compressedFile.getAbsolutePath());
                        avatarImage.setImageBitmap(photoBitmap);

                        //Sube la imagen
                        policyPresenter.uploadImage(policy.getUrlNumber(), insuredPerson.getCertificate(), photoBitmap, photoExtension);

                    } catch (Exception e) {
                        showMessageDialog(getString(R.string.error), getString(R.string.processing_image_error), SafePeopleInsuredPeopleActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Without a successful upload no result is set, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(resultChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * The order matters: layout, toolbar, view binding, PhotoPicker setup, policy lookup, then
     * presenter creation. Only after these does populateDetails run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safe_people_insured_people);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleText = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        scrollContainer = (ScrollView) findViewById(R.id.scrollView);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            setBackIcon();
        }

        bindViews();

        // PhotoPicker's own compression is turned off; the photo callback compresses the file
        // through compressImage instead.
        PhotoPicker.init(this)
                .setDirectory("AG images")
                .setCompressEnabled(false);

        try {
            // Missing extras or a different serialized type both land in the catch block. Its
            // dialog finishes the activity when confirmed, and policy stays null.
            policy = (FullLifePolicy) getIntent().getExtras().getSerializable("policy");
            toolbarTitleText.setText("P\u00f3liza "+ policy.getPolicy());
        } catch (Exception e) {
            e.printStackTrace();
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        underlineText(claimsLink);

        coveragesPresenter = new CoverageAdapter(this, this);
        coveragesPresenter.attachTo(coveragesRecycler);

        // The presenter receives the same extras bundle that held the policy and is started before
        // populateDetails asks it for its bean.
        policyPresenter = new MedicalPolicyPresenter(this, getIntent().getExtras());
        policyPresenter.onStart();

        // Must follow bindViews and the policy lookup, since it uses the bound views and
        // policy.getType().
        if (policy != null) {
            populateDetails();
        }
        // Runs even when the policy failed to load, so the toggles still work on the unfilled
        // layout.
        setupExpandableSections();
    }

    /**
     * Returns true without inflating any items, so the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar up arrow repeats onBackPressed's result logic. The method returns true for every
     * item, including ones it ignores.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(resultChanged) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return true;
    }

    /**
     * Registered as a field initializer, so registration happens during construction. The Activity
     * Result API requires this to occur before the activity reaches the started state.
     */
    ActivityResultLauncher<Intent> permissionLauncher8 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result)
    );

    /**
     * Results other than RESULT_OK are dropped, so the photo dialog appears only after the
     * permissions activity reports success.
     */
    private void onPermissionResult(ActivityResult result)
    {
        if(result.getResultCode()== Activity.RESULT_OK)
            showPhotoOptions();
    }
}
