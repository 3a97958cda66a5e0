/*
 * Shows one damage insurance policy: a header with its image, policy number, contractor, validity
 * range, claims link, payment status and a list of insured properties. onCreate binds the views,
 * builds the presenter from the intent extras and, after a 500 ms delay, runs onViewsReady, which
 * reads the policy from the presenter and fills every view. Tapping the image goes through a
 * permission check and a camera or gallery picker; the picked file is compressed, shown and
 * uploaded through the presenter. A result with request code 3000 and RESULT_OK reloads the policy
 * through MyPoliciesPresenter and redraws the screen. Back and home both open MyPoliciesActivity
 * and finish this screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;

import adapters.AdapterListener;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.insured.InsuredPropertiesAdapter;
import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;
import app.policies.main.MyPoliciesPresenter;
import app.policy.presenter.DamagePolicyPresenter;
import app.presenter.PolicyService;
import app.util2.ImageLoader;

import java.io.File;
import java.util.List;

public class DamagePolicyActivity extends BaseActivity implements DamagePolicyPresenter.DamagePolicyView, AdapterListener {

    /**
     * Built in onCreate from the intent extras; it holds the current policy and handles navigation
     * and uploads.
     */
    private DamagePolicyPresenter presenter;
    /**
     * Only created when a request-code-3000 result comes back OK, to fetch the refreshed policy.
     */
    private MyPoliciesPresenter paymentPresenter;

    private RecyclerView recyclerView;

    private RelativeLayout contentLayout, headerLayout;
    private LinearLayout loadingLayout;
    private ImageView paymentIcon, avatarImage;
    private CustomButton paymentButton;
    private CustomTextView validityText, paymentInfoText, claimsLink, contractorText;
    private CustomTextViewBold plateText, toolbarTitle;

    /**
     * Set from the picked image and passed together to the upload.
     */
    private String photoExtension = null;
    private Bitmap photoBitmap = null;
    /**
     * Local copy of the presenter's policy, refreshed in onViewsReady and before a reload; the
     * click listeners read this field when clicked, so they always use the latest copy.
     */
    private FullDamagePolicy policy;
    /**
     * Set to true by showSuccess and to false by showError.
     */
    private Boolean isUploading = false;
    private InsuredPropertiesAdapter insuredAdapter;

    /**
     * Starts the RequestPermissions screen. An OK result runs showPhotoOptions again, which checks
     * the permissions once more before offering the picker.
     */
    ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
        result -> {
            onPermissionResult(result);
        });

    private void onPermissionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            showPhotoOptions();
        }
    }
    private void bindViews(){

        loadingLayout = (LinearLayout)findViewById(R.id.lyWait);
        contentLayout = (RelativeLayout)findViewById(R.id.lyContent);
        headerLayout = (RelativeLayout)findViewById(R.id.lyHeader);
        avatarImage = (ImageView)findViewById(R.id.ivAvatar);
        plateText = (CustomTextViewBold) findViewById(R.id.tvPolicyPlate);
        contractorText = (CustomTextView)findViewById(R.id.tvContrator);
        validityText =  (CustomTextView)findViewById(R.id.tvValidity);
        paymentInfoText = (CustomTextView)findViewById(R.id.tvInfoPagos);
        paymentIcon = (ImageView)findViewById(R.id.ivIconoPagos);
        claimsLink =  (CustomTextView)findViewById(R.id.tvVerSiniestros);
        recyclerView = findViewById(R.id.rv);
        paymentButton = (CustomButton)findViewById(R.id.btPolicyPayment);
    }
    /**
     * Returns the text after the last dot, e.g. "a.b.jpg" gives "jpg". With no dot, lastIndexOf
     * gives -1, so the substring starts at 0 and "photo" gives the whole name "photo".
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        try {
            return name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
    /**
     * Request code 1 is not 3000, so the picker's result reaches the PhotoPicker branch of
     * onActivityResult.
     */
    private void onTakePhotoClicked(DialogInterface dialog, int which) {
        PhotoPicker.openCamera(this, 1);
    }

    private void onSelectPhotoClicked(DialogInterface dialog, int which) {
        PhotoPicker.openGallery(this, 1);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    // Offers camera or gallery once camera and storage permissions are granted, otherwise asks for them first
    private void showPhotoOptions() {
        // The three arrays are parallel: each permission's position matches its rationale message
        // and its settings message.
        String[] permissionItems = new String[]{    Manifest.permission.CAMERA,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE      };

        int[] permissionsMessage = new int[]{       R.string.camera_permission_content,
                                                    R.string.write_storage_permission_content       };
        int[] permissionsMessageSettings = new int[]{   R.string.camera_permission_settings_content,
                                                        R.string.storage_permission_settings_content     };
        if (RequestPermissions.hasAllPermissions(permissionItems, this))         {
            buildAlertDialog(getString(R.string.profile_pic),
                    getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text),
                    this::onTakePhotoClicked,
                    getString(R.string.phototools_select_photo_text),
                    this::onSelectPhotoClicked);
        }
        else                                                                    {
            // The extra keys must match the ones RequestPermissions reads.
            Intent i = new Intent(this, RequestPermissions.class);
            i.putExtra("permission_item",               permissionItems);
            i.putExtra("permission_message",            permissionsMessage);
            i.putExtra("permission_message_settings",   permissionsMessageSettings);
            permissionLauncher.launch(i);
        }
    }

    /**
     * Returns the presenter that onCreate assigned.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter view) {
        // Only insured-property rows are forwarded; clicks on other item types are ignored.
        if (item instanceof InsuredPropertiesBean) {
            presenter.openInsuredProperty((InsuredPropertiesBean) item);
        }
    }

    /**
     * Runs 500 ms after onCreate and again after a policy reload. Any exception while filling the
     * views shows an error dialog whose OK button closes the screen.
     */
    @Override
    public void onViewsReady() {
        super.onViewsReady();

        try {
            policy = presenter.getPolicy();
            // Loads the policy image at size 10 by 10, falling back to the no-image drawable when
            // loading fails.
            ImageLoader.loadImageWithErrorAndSize(getContext(), avatarImage, policy.getImage(),10,10, R.drawable.no_image_icon_medium);

            plateText.setText(policy.getPolicy());
            contractorText.setText(policy.getContractor());

            // Builds the validity text from whichever dates exist. With both dates it reads
            // "Vigencia <since> al <until>". With only the start date it ends in " al ". With only
            // the end date it reads "Vigencia <until>". With neither it stays "Vigencia ".
            String vigencia = "Vigencia ";

            if(policy.getValidSince() != null){
                String vigenciaString = "Vigencia " + DateUtils.formatDateUpper(policy.getValidSince());
                vigencia = vigenciaString + " al ";
            }
            if(policy.getValidUntil() != null){
                String vigenciaString = vigencia;
                vigencia = vigenciaString + DateUtils.formatDateUpper(policy.getValidUntil());
            }

            validityText.setText(vigencia);

            claimsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openIncidents(policy);
                }
            });

            // The claims link is hidden unless the policy allows seeing incidents; both branches
            // set visibility, so a redraw can also bring it back.
            if(!policy.getCanSeeIncidents()){
                claimsLink.setVisibility(View.GONE);
            }
            else{
                claimsLink.setVisibility(View.VISIBLE);
            }

            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openPendingPayments(policy);
                }
            });

            // Pending payments show red text with an alert icon; otherwise the text is green with
            // a check icon.
            if(policy.hasPendingPayments()){
                paymentInfoText.setText(getContext().getString(R.string.payments_with_pending));
                paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_alert));
            }else{
                paymentInfoText.setText(getContext().getString(R.string.payments_ok));
                paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.chequeverde3x));
            }

            // A new adapter is built on every call, including the redraw after a reload.
            insuredAdapter = new InsuredPropertiesAdapter(this, this);
            insuredAdapter.attachTo(recyclerView);
            insuredAdapter.setItems(policy.getInsuredPropertiesList());

            // Reached only when every step above succeeded; otherwise the loading layout stays
            // visible behind the error dialog.
            showContent();

        }
        catch (Exception ex){
            showConfirmDialog(  "Error",
                    getString(R.string.error_writing_data),
                    this,
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onBusEvent(Object event, Object data) {

    }

    @Override
    public void showSuccess(String title, String message) {
        // Only the message is shown; the title is not used.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        isUploading = true;
    }

    @Override
    public void showError(String title, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        isUploading = false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        // Loading is hidden first, for every error type. Only connection and service errors show a
        // toast and close the screen; other errors return and leave the screen open.
        hideLoading2();
        int idRes;
        if (error instanceof ConnectionError) {
            idRes = R.string.ServiceConnectionError;
        } else if (error instanceof ServiceError) {
            idRes = R.string.ServiceError;
        } else {
            return;
        }

        showToast(getString(idRes));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 selects the reload path; every other request code is treated as a
        // photo picker result.
        if (requestCode == 3000) {

            if (resultCode == RESULT_OK) {
                // Reloads the policy and redraws the screen once the new data arrives
                EventSubscriber presenterDamagePolicy = new EventSubscriber() {
                    @Override
                    public void handle(Object event, Object data) {
                        // Only a DamagePolicySuccess payload is acted on: its policy replaces the
                        // presenter's, and the views are rebuilt after 500 ms.
                        if (data instanceof PolicyService.DamagePolicySuccess) {
                            PolicyService.DamagePolicySuccess policySuccess = (PolicyService.DamagePolicySuccess) data;
                            presenter.setPolicy(policySuccess.getDamagePolicy());

                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                public void run() {
                                    onViewsReady();
                                }
                            }, 500);
                        }
                    }
                };
                // The presenter receives the subscriber and is started before the request, so it
                // is ready to pass on the reply.
                paymentPresenter = new MyPoliciesPresenter(this, presenterDamagePolicy);
                paymentPresenter.start();

                // Re-read from the presenter so the request uses the current policy's URL number.
                policy = presenter.getPolicy();
                paymentPresenter.requestDamagePolicies(policy.getUrlNumber(), presenterDamagePolicy);
            }
        }
        else {
            // Result of the camera or gallery picker
            PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
                @Override
                public void onImagesPicked(final List<File> files, PhotoPicker.PhotoSource source, int type) {
                    // Only the first picked file is used; if it does not exist, nothing happens.
                    if (files.get(0).exists()) {
                        try {
                            // The compressed file supplies both the extension and the decoded
                            // bitmap. The bitmap is shown at once and then uploaded, and the
                            // outcome comes back through showSuccess or showError.
                            File file = compressImage(files.get(0));
                            photoExtension = getFileExtension(file);
                            photoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            avatarImage.setImageBitmap(photoBitmap);

                            presenter.uploadImage(policy.getUrlNumber(), photoBitmap, photoExtension);
                        } catch (Exception e) {
                            // A failure while compressing, decoding or starting the upload shows
                            // an error dialog instead of closing the screen.
                            showAndReturnMessageDialog(getString(R.string.error),
                                    getString(R.string.processing_image_error),
                                    DamagePolicyActivity.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MyPoliciesActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before underlineText, the presenter and the delayed onViewsReady,
        // because all of them use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_damage_insurance_policy);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold)findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            // The title and back icon are set only when the support action bar exists.
            toolbarTitle.setText("Seguro de daños");
            setBackIcon();
        }

        bindViews();

        // Picked images go to the "AG images" folder and are not copied to the gallery.
        PhotoPicker.configuration(this).setImagesFolderName("AG images").setCopyToGallery(false);

        underlineText(claimsLink);

        presenter = new DamagePolicyPresenter(this, getIntent().getExtras(), this);

        // The loading layout stays visible until onViewsReady calls showContent after the 500 ms
        // delay.
        showLoading();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                onViewsReady();
            }
        }, 500);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptions();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            Intent intent = new Intent(this, MyPoliciesActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }
}
