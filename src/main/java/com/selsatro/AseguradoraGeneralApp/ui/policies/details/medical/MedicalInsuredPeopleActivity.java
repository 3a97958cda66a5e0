/*
 * Shows one insured person of a medical policy and lets the user replace that person's photo.
 * onCreate reads the serialized policy from the intent extras, builds a MedicalPolicyPresenter
 * from the same extras, and fills the views from the presenter's bean. Tapping the image area
 * checks camera and storage permissions, detouring through a permission screen whose OK result
 * re-runs the check, then offers camera or gallery. The chosen file is compressed, decoded, shown
 * and uploaded through the presenter. A success callback sets dataChanged, which makes both back
 * and home navigation return RESULT_OK to the caller.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.medical;

import android.Manifest;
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

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import app.util2.ImageLoader;
import app.policy.presenter.MedicalPolicyPresenter;

import photopicker.PhotoPicker;
import photopicker.PhotoPicker.PhotoSource;
import photopicker.PhotoPickerCallback;

import java.io.File;
import java.util.List;

import app.events.ErrorEvent;
import adapters.AdapterListener;
import adapters.CoverageAdapter;

public class MedicalInsuredPeopleActivity extends BaseActivity implements MedicalPolicyPresenter.MedicalPolicyView, AdapterListener{
    private CustomTextViewBold toolbarTitle, descriptionText;
    private CustomTextView plateText, validityText, paymentInfoText, claimsLink, deductiblesText;
    private TextView coveragesLabel;
    private ImageView avatarImage, paymentIcon, coveragesArrow, deductiblesArrow;
    private LinearLayout imageChangeLayout, coveragesContent, deductiblesContent;
    private ScrollView scrollView;
    private RelativeLayout coveragesTitleLayout, deductiblesTitleLayout;
    private RecyclerView coverageList;
    private CoverageAdapter coverageAdapter;
    private MedicalPolicyPresenter presenter;
    private CustomButton paymentButton;
    /**
     * Both flags start true, so the first tap on a section header collapses it; each click swaps
     * the arrow and visibility first, then flips the flag.
     */
    private boolean coveragesExpanded = true;
    private boolean deductiblesExpanded = true;
    private Bitmap photoBitmap = null;
    private String photoExtension = null;
    private InsuredPeopleBean insuredPerson;
    private FullMedicalPolicy policy = null;
    /**
     * Set only by showSuccess and read only when the activity closes, to decide whether the caller
     * receives RESULT_OK.
     */
    private Boolean dataChanged = false;

    /**
     * Receives the result of the RequestPermissions screen launched by requestPhotoPermissions and
     * hands it to onPermissionResult.
     */
    ActivityResultLauncher<Intent> permissionLauncher12 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPermissionResult);

    /**
     * Binds the UI components of this activity.
     */
    private void bindViews(){
        avatarImage = findViewById(R.id.ivAvatar);
        imageChangeLayout = findViewById(R.id.lyImageChange);
        descriptionText = findViewById(R.id.tvDescription);
        plateText = findViewById(R.id.tvPlate);
        validityText = findViewById(R.id.tvValidity);
        paymentInfoText = findViewById(R.id.tvInfoPagos);
        paymentIcon = findViewById(R.id.ivIconoPagos);
        claimsLink = findViewById(R.id.tvVerSiniestros);
        coveragesTitleLayout = findViewById(R.id.lyCoberturasTitle);
        coveragesLabel = findViewById(R.id.tvCoberturasDe);
        coveragesArrow = findViewById(R.id.ivCoberturasFlecha);
        coverageList = findViewById(R.id.rv);
        deductiblesTitleLayout = findViewById(R.id.lyDeduciblesTitle);
        deductiblesArrow = findViewById(R.id.ivDeduciblesFlecha);
        deductiblesText = findViewById(R.id.tvDeducibles);
        coveragesContent = findViewById(R.id.lyCoberturasContent);
        deductiblesContent = findViewById(R.id.lyDeduciblesContent);
        paymentButton = findViewById(R.id.btPolicyPayment);
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.png" gives "png"; a name without a dot gives
     * lastIndexOf -1, so substring(0) returns the whole name, e.g. "photo" stays "photo".
     */
    private String getFileExtension(File file){
        String name = file.getName();
        try {
            return name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Camera and gallery both use request code 1; the picked file comes back through
     * onActivityResult and PhotoPicker.handleResult.
     */
    private void onTakePhotoChosen(DialogInterface dialog, int which){
        PhotoPicker.openCamera(MedicalInsuredPeopleActivity.this, 1);
    }
    /**
     * Handler for when the user chose the select photo option.
     */
    private void onSelectPhotoChosen(DialogInterface dialog, int which){
        PhotoPicker.openGallery(MedicalInsuredPeopleActivity.this, 1);
    }

    /**
     * Populates all the exposed UI components to display the insured person's information.
     */
    private void populateInsuredData(){
        // The bean comes from the presenter, so the presenter must already be built and started,
        // and the policy field must be set, because its type is read below.
        insuredPerson = presenter.getBean();
        imageChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhotoPermissions();
            }
        });
        ImageLoader.loadImage(this, avatarImage, insuredPerson.getImage());
        descriptionText.setText(insuredPerson.getInsured());
        plateText.setText("Cert. " + insuredPerson.getCertificate());
        coveragesLabel.setText("Coberturas de " + policy.getType() + ":");
        // With both dates the label reads "Vigencia <since> al <until>"; with only the start date
        // it ends in " al "; with only the end date it reads "Vigencia <until>"; with neither it
        // stays "Vigencia ".
        String validityLabel = "Vigencia ";
        if(insuredPerson.getValidSince() != null){
            validityLabel += DateUtils.formatDateUpper(insuredPerson.getValidSince());
            validityLabel += " al ";
        }
        if(insuredPerson.getValidUntil() != null){
            validityLabel += DateUtils.formatDateUpper(insuredPerson.getValidUntil());
        }
        validityText.setText(validityLabel);
        claimsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openIncidents(insuredPerson);
            }
        });
        // Visibility is set in both branches, so the link always matches the bean's flag.
        if(!insuredPerson.getCanSeeIncidents()){
            claimsLink.setVisibility(View.GONE);
        }else{
            claimsLink.setVisibility(View.VISIBLE);
        }
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openPendingPayments();
            }
        });
        // Pending payments turn the text red with an alert icon; otherwise the text turns green
        // with a check icon.
        if(insuredPerson.hasPendingPayments()){
            paymentInfoText.setText(R.string.payments_with_pending);
            paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
        }else{
            // This cast needs the scroll view's layout params to be RelativeLayout params; the
            // margins are cleared only in the no-pending-payments case.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.setMargins(0, 0 , 0, 0);
            scrollView.setLayoutParams(layoutParams);
            paymentInfoText.setText(R.string.payments_ok);
            paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
        }
        coverageAdapter.setCoverages(insuredPerson.getCoveragesList());
        // A null deductibles value hides both the header and the content of that section, so the
        // toggle in setupExpandableSections has nothing visible to act on.
        if(insuredPerson.getDeductibles() != null){
            deductiblesText.setText(insuredPerson.getDeductibles());
        }else{
            deductiblesTitleLayout.setVisibility(View.GONE);
            deductiblesContent.setVisibility(View.GONE);
        }
    }

    private void requestPhotoPermissions(){
        // These three arrays are index-aligned: index 0 holds the camera permission and its two
        // messages, index 1 holds the storage permission and its two messages.
        String [] permissionList = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        int [] permissionsMessages = new int[]{
                R.string.camera_permission_content,
                R.string.write_storage_permission_content
        };
        int [] permissionsMessagesSettings = new int[]{
                R.string.camera_permission_settings_content,
                R.string.storage_permission_settings_content
        };
        // When every permission is granted the user picks between camera and gallery; otherwise
        // the permission screen runs first, and on OK this method runs again and rechecks.
        if(RequestPermissions.hasAllPermissions(permissionList, this)){
            // We have all necessary permissions, proceed
            buildAlertDialog(getString(R.string.policy_pic),
                    getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text), this::onTakePhotoChosen,
                    getString(R.string.phototools_select_photo_text),
                    this::onSelectPhotoChosen
            );
        }else{
            // We do not have necessary permissions, request them
            Intent intent = new Intent(this, RequestPermissions.class);
            intent.putExtra("permission_item", permissionList);
            intent.putExtra("permission_message", permissionsMessages);
            intent.putExtra("permission_message_settings", permissionsMessagesSettings);
            permissionLauncher12.launch(intent);
        }

    }

    /**
     * The two sections share the same toggle logic and keep separate flags, so each opens and
     * closes independently.
     */
    private void setupExpandableSections(){
        coveragesTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(coveragesExpanded){
                    coveragesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    coveragesContent.setVisibility(View.GONE);
                }else{
                    coveragesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    coveragesContent.setVisibility(View.VISIBLE);
                }
                coveragesExpanded = !coveragesExpanded;
            }
        });
        deductiblesTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deductiblesExpanded){
                    deductiblesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    deductiblesContent.setVisibility(View.GONE);
                }else{
                    deductiblesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    deductiblesContent.setVisibility(View.VISIBLE);
                }
                deductiblesExpanded = !deductiblesExpanded;
            }
        });
    }

    /**
     * Only RESULT_OK leads back to requestPhotoPermissions, which rechecks the grants; any other
     * result ends the photo flow with no message.
     */
    private void onPermissionResult(ActivityResult result){
        if (result.getResultCode() == RESULT_OK) {
            requestPhotoPermissions();
        }
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the presenter field, which is assigned in onCreate and is null before that
        // point.
        return presenter;
    }

    @Override
    public void onItemBound(Object object, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {

    }

    @Override
    protected void onBusEvent(Object object, Object eventType) {
    }

    /**
     * Gets the current context.
     *
     * @return current activity context
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Marks the data as changed and shows the message in a short toast.
     *
     * @param title   The title text.
     * @param message The message text.
     */
    @Override
    public void showSuccess(String title, String message) {
        // The title is not shown; only the message appears in the toast.
        dataChanged = true;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error message in a short toast.
     *
     * @param title   The title text.
     * @param message The message text.
     */
    @Override
    public void showError(String title, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker decides whether this result belongs to it, and the callback runs only for
        // picked photos.
        PhotoPicker.handleResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
            @Override
            public void onPhotosPicked(List<File> photos, PhotoSource photoSource, int requestCode) {
                // Only the first returned file is used, and a file that no longer exists is
                // ignored without any message.
                File file = photos.get(0);
                if(file.exists()){
                    try{
                        // The extension is taken from the compressed file rather than the picked
                        // one, because the compressed file is what gets decoded and uploaded.
                        File resultFile = compressImage(file);
                        photoExtension = getFileExtension(resultFile);
                        photoBitmap = BitmapFactory.decodeFile(resultFile.getAbsolutePath());
                        avatarImage.setImageBitmap(photoBitmap);
                        // The upload is keyed by the policy's URL number and the person's
                        // certificate; any exception from compressing, decoding or this call shows
                        // the image-processing error dialog.
                        presenter.uploadImage(policy.getUrlNumber(), insuredPerson.getCertificate(), photoBitmap, photoExtension);
                    }catch (Exception e){
                        showAndReturnMessageDialog(getString(R.string.error), getString(R.string.processing_image_error), MedicalInsuredPeopleActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Closes the activity, reporting RESULT_OK when the data was changed.
     */
    @Override
    public void onBackPressed() {
        // The result is set only when data changed, so an unchanged visit ends with no result set.
        if(dataChanged){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_insured_people);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        scrollView = findViewById(R.id.scrollView);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            setBackIcon();
        }
        bindViews();
        // PhotoPicker's own compression is off, leaving compressImage in onActivityResult as the
        // only compression step.
        PhotoPicker.configure(MedicalInsuredPeopleActivity.this)
                .setFolder("AG images")
                .setCompress(false);
        // A missing bundle or a wrong extra type lands in the catch, which shows the exception
        // text and finishes on OK; policy then stays null, so populateInsuredData is skipped
        // below.
        try{
            Bundle bundle = getIntent().getExtras();
            policy = (FullMedicalPolicy) bundle.getSerializable("policy");
            toolbarTitle.setText("Póliza " + policy.getPolicy());
        }catch (Exception e){
            e.printStackTrace();
            showConfirmDialog("Error", e.toString(), this,
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
        }
        // The adapter must exist before populateInsuredData, which hands it the coverage list.
        underlineText(claimsLink);
        coverageAdapter = new CoverageAdapter(this, this);
        coverageAdapter.attachTo(coverageList);
        // The presenter gets the same extras as the policy read above and is started before
        // populateInsuredData asks it for the bean.
        presenter = new MedicalPolicyPresenter(this, getIntent().getExtras());
        presenter.onStart();
        if (policy != null) {
            populateInsuredData();
        }
        // The header listeners are attached even when the policy could not be read.
        setupExpandableSections();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the home button.
        return true;
    }

    /**
     * Closes the activity when the home button is pressed, reporting RESULT_OK when the data was changed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home item closes the activity; every item is reported as handled by returning
        // true.
        if (id == android.R.id.home) {
            if(dataChanged){
                setResult(RESULT_OK);
            }
            finish();
        }
        return true;
    }
}
