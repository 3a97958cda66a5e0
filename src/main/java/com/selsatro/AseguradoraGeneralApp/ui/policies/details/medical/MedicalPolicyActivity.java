/*
 * Shows one medical insurance policy's details and lets the user replace the policy photo.
 * onCreate binds the views and builds the presenter from the launching intent's extras. It then
 * shows the loading panel, and after 500 ms onViewsReady reads the full policy from the presenter
 * and fills the header, validity, payment status and insured-people list. Tapping the avatar
 * checks camera and storage permissions, going through a RequestPermissions screen if any are
 * missing, then offers camera or gallery; the picked file is compressed, decoded, previewed and
 * uploaded through the presenter. An OK result with request code 3000 reloads the medical policy
 * through a MyPoliciesPresenter and redraws the screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical;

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
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;

import app.policies.main.MyPoliciesPresenter;

import presenter.MedicalPolicyPresenter;

import app.common.BaseActivity;
import app.common.DateUtils;

import app.util2.ImageLoader;

import app.base.EventSubscriber;

import errors.ConnectionError;
import errors.ServiceError;

import app.events.ErrorEvent;

import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;

import app.presenter.PolicyService;

import adapters.AdapterListener;

import adapters.InsuredPeopleAdapter;

import java.io.File;
import java.util.List;

public class MedicalPolicyActivity extends BaseActivity implements MedicalPolicyPresenter.MedicalPolicyView, AdapterListener {

    /**
     * Extension of the last compressed photo file, passed to the upload; it stays null until a
     * photo has been picked.
     */
    private String photoExtension = null;

    private Bitmap selectedPhoto = null;

    /**
     * Becomes true after showSuccessMessage and false after showErrorMessage.
     */
    private Boolean uploadSucceeded = false;

    private MedicalPolicyPresenter presenter;

    /**
     * Created only when an OK result with request code 3000 arrives, to fetch the refreshed
     * medical policy.
     */
    private MyPoliciesPresenter dataLoader;

    private InsuredPeopleAdapter listAdapter;

    private LinearLayout loadingLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private ImageView avatarImage;
    private ImageView paymentIcon;
    private CustomTextViewBold plateText;
    private CustomTextView contractorText;
    private CustomTextView nameText;
    private CustomTextView claimsLink;
    private CustomTextView validityText;
    private CustomTextView paymentInfoText;
    private CustomTextViewBold toolbarTitle;
    /**
     * Policy currently on screen. onViewsReady assigns it, the reload path reassigns it, and the
     * claims listener and photo upload read it.
     */
    private FullMedicalPolicy policy;

    private RecyclerView insuredList;
    private CustomButton paymentButton;

    /**
     * Registered in a field initializer so registration happens while the activity is being
     * constructed, as the Activity Result API requires before the activity starts. Its results go
     * to onPermissionResult.
     */
    ActivityResultLauncher<Intent> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPermissionResult
    );

    /**
     * Only an OK result re-enters choosePhotoSource, which checks the permissions again before
     * offering the dialog. A cancelled permission screen leaves nothing open.
     */
    private void onPermissionResult(ActivityResult result) {
        if (result.getResultCode() == android.app.Activity.RESULT_OK) {
            choosePhotoSource();
        }
    }

    private void bindViews() {
        loadingLayout = findViewById(R.id.lyWait);
        contentLayout = findViewById(R.id.lyContent);
        headerLayout = findViewById(R.id.lyHeader);
        avatarImage = findViewById(R.id.ivAvatar);
        plateText = findViewById(R.id.tvPolicyPlate);
        contractorText = findViewById(R.id.tvContrator);
        nameText = findViewById(R.id.tvName);
        validityText = findViewById(R.id.tvValidity);
        paymentInfoText = findViewById(R.id.tvInfoPagos);
        paymentIcon = findViewById(R.id.ivIconoPagos);
        claimsLink = findViewById(R.id.tvVerSiniestros);
        insuredList = findViewById(R.id.rv);
        paymentButton = findViewById(R.id.btPolicyPayment);
    }

    /**
     * Returns the text after the last dot, so "photo.jpg" gives "jpg". A name with no dot gives
     * lastIndexOf -1, so substring(0) returns the whole name: "photo" stays "photo".
     */
    private String getFileExtension(File file) {
        String extension = "";
        String fileName = file.getName();
        try {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception ignored) {
        }
        return extension;
    }

    /**
     * Hides the content behind the wait panel; showContent reverses this.
     */
    private void showLoading11() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Request code 1 is not 3000, so the camera result is routed to the picker branch of
     * onActivityResult.
     */
    private void onTakePhotoClicked(DialogInterface dialog, int which) {
        PhotoPicker.openCamera(this,1);
    }

    /**
     * Same request code as the camera, so gallery results take the same picker branch.
     */
    private void onSelectPhotoClicked(DialogInterface dialog, int which) {
        PhotoPicker.openGallery(this,1);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The two message arrays are listed in the same order as the permissions: first camera, then
     * storage.
     */
    private void choosePhotoSource() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        int[] requestMessages = new int[]{
                R.string.camera_permission_content,
                R.string.write_storage_permission_content
        };
        int[] requestMessagesSettings = new int[]{
                R.string.camera_permission_settings_content,
                R.string.storage_permission_settings_content
        };

        // With every permission granted, shows a two-button dialog whose buttons open the camera
        // or the gallery.
        if (RequestPermissions.hasAllPermissions(permissions, this)) {
            buildAlertDialog(
                    getString(R.string.profile_pic),
                    getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text), this::onTakePhotoClicked,
                    getString(R.string.phototools_select_photo_text), this::onSelectPhotoClicked
            );
        } else {
            // Otherwise the permission names and both message arrays go to RequestPermissions, and
            // its result returns to onPermissionResult.
            Intent requestPermissionsIntent = new Intent(this, RequestPermissions.class);
            requestPermissionsIntent.putExtra("permission_item", permissions);
            requestPermissionsIntent.putExtra("permission_message", requestMessages);
            requestPermissionsIntent.putExtra("permission_message_settings", requestMessagesSettings);
            permissionsLauncher.launch(requestPermissionsIntent);
        }
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the presenter field, which is null until onCreate assigns it.
        return this.presenter;
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        // Taps on anything other than an InsuredPeopleBean are ignored.
        if (item instanceof InsuredPeopleBean) {
            presenter.onInsuredSelected((InsuredPeopleBean) item);
        }
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        // Runs from the delayed runnable in onCreate and again after a policy reload, so every
        // view is reset each time. Any exception here shows an error dialog whose OK button
        // finishes the activity.
        try {
            policy = presenter.getFullPolicy();

            ImageLoader.loadImage(this, avatarImage, policy.getImage());
            plateText.setText(policy.getPolicy());
            contractorText.setText("Cert. " + policy.getCertificate());
            nameText.setText(policy.getContractor());

            // Built piecewise. With both dates it reads "Vigencia <since> al <until>". With only
            // the start date it ends in " al ". With neither it is just "Vigencia ".
            String validation = "Vigencia ";

            if (policy.getValidSince() != null) {
                validation += DateUtils.formatDateUpper(policy.getValidSince()) + " al ";
            }

            if (policy.getValidUntil() != null) {
                validation += DateUtils.formatDateUpper(policy.getValidUntil());
            }
            validityText.setText(validation);

            // The listener reads the policy field at click time, so after a reload it passes the
            // newer policy. Each run replaces the previous listener.
            claimsLink.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.showClaims(policy);
                        }
                    }
            );

            if (!policy.getCanSeeIncidents()) {
                claimsLink.setVisibility(View.GONE);
            } else {
                claimsLink.setVisibility(View.VISIBLE);
            }

            paymentButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onPaymentClicked();
                        }
                    }
            );

            // Pending payments show red text with an alert icon; otherwise green text with a check
            // icon.
            if (policy.hasPendingPayments()) {
                paymentInfoText.setText(getContext().getString(R.string.payments_with_pending));
                paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
            } else {
                paymentInfoText.setText(getContext().getString(R.string.payments_ok));
                paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
            }

            // Replaces the adapter's rows with the current policy's insured people.
            listAdapter.setItems(policy.getInsuredPeopleList());

            // Reached only when nothing above threw, so on error the wait panel stays visible
            // behind the dialog.
            showContent();
        } catch (Exception ex) {
            showConfirmDialog("Error", getString(R.string.error_writing_data),
                    this, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onBusEvent(Object sender, Object event) {

    }

    @Override
    public void showSuccessMessage(final String title, final String msg) {
        // Only the message is shown; the title is not displayed.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        uploadSucceeded = true;
    }

    @Override
    public void showErrorMessage(final String title, final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        uploadSucceeded = false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        // The loading view is hidden for every error. Only connection and service errors show a
        // toast and close the screen. Any other ErrorEvent leaves the activity open with no
        // message.
        this.hideLoading2();
        int messageRes;
        if (error instanceof ConnectionError) {
            messageRes = R.string.ServiceConnectionError;
        } else if (error instanceof ServiceError) {
            messageRes = R.string.ServiceError;
        } else {
            return;
        }
        showToast(getString(messageRes));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3000 with RESULT_OK triggers a reload of the policy. Code 3000 with any other
        // result does nothing.
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                // Reacts only to MedicalPolicySuccess: it stores the new policy in the presenter,
                // then redraws through onViewsReady after the same 500 ms delay used in onCreate.
                EventSubscriber paySubscriber = new EventSubscriber() {
                    @Override
                    public void handle(Object sender, Object event) {
                        if (event instanceof PolicyService.MedicalPolicySuccess) {
                            PolicyService.MedicalPolicySuccess medical = (PolicyService.MedicalPolicySuccess) event;
                            presenter.updatePolicy(medical.getMedicalPolicy());

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    onViewsReady();
                                }
                            }, 500);
                        }
                    }
                };

                // The loader is registered before the request is sent.
                dataLoader = new MyPoliciesPresenter(this, paySubscriber);
                dataLoader.register();
                // Re-read from the presenter to get the URL number that the request needs.
                policy = presenter.getFullPolicy();
                dataLoader.requestMedicalPolicies(policy.getUrlNumber(), paySubscriber);
            }
        } else {
            // Any other result comes from the camera or gallery picker
            PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
                @Override
                public void onImagesPicked(List<File> files, PhotoPicker.PhotoSource photoSource, int imageUrlNumber) {
                    // Only the first picked file is used. If it does not exist on disk, nothing
                    // happens and no message is shown.
                    File file = files.get(0);
                    if (file.exists()) {
                        try {
                            // The compressed file, not the original, supplies both the extension
                            // and the pixels. The avatar shows the new bitmap before the upload is
                            // started.
                            file = compressImage(files.get(0));
                            photoExtension = getFileExtension(file);
                            selectedPhoto = BitmapFactory.decodeFile(file.getAbsolutePath());

                            avatarImage.setImageBitmap(selectedPhoto);

                            presenter.uploadPhoto(policy.getUrlNumber(), selectedPhoto, photoExtension);

                        } catch (Exception ex) {
                            // Any failure in compressing, decoding or starting the upload shows a
                            // processing-error dialog instead.
                            showAndReturnMessageDialog(
                                    getString(R.string.error),
                                    getString(R.string.processing_image_error),
                                    MedicalPolicyActivity.this
                            );
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts MyPoliciesActivity and finishes this screen, rather than returning to
        // whatever screen opened it.
        Intent nextActivity = new Intent(this, MyPoliciesActivity.class);
        startActivity(nextActivity);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_expenses_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Seguro de gastos médicos");
            setBackIcon();
        }

        bindViews();

        // Picked images go to the named folder and are not copied into the device gallery.
        PhotoPicker.configuration(this).setImagesFolderName("Acme images").setCopyToGallery(false);

        // Passing this as the listener routes row taps to onItemClick.
        listAdapter = new InsuredPeopleAdapter(this, this);
        listAdapter.attachTo(insuredList);

        // Everything onViewsReady displays comes from this presenter, which is built from the
        // intent extras.
        presenter = new MedicalPolicyPresenter(this, getIntent().getExtras(), this);

        // The wait panel stays up until onViewsReady succeeds.
        showLoading11();

        // onViewsReady runs 500 ms later rather than synchronously inside onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                onViewsReady();
            }
        }, 500);

        // Tapping the avatar starts the permission check and photo-source flow.
        avatarImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePhotoSource();
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home button is handled, mirroring onBackPressed. Every item, handled or not,
        // returns true.
        if (itemId == android.R.id.home) {
            Intent intent = new Intent(MedicalPolicyActivity.this, MyPoliciesActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

}
