/*
 * Shows the detail screen for one insured property of a damage policy. It reads a FullDamagePolicy
 * from the launching intent, gets the property bean from a CarPolicyPresenter, and fills the
 * header, validity, payment status, coverages and deductibles from that bean. Tapping the image
 * area first checks camera and storage permissions, then lets the user take or pick a photo, which
 * is compressed, previewed and uploaded through the presenter. The presenter's success and error
 * callbacks set photoUpdated, and that flag decides whether leaving by back or up returns
 * RESULT_OK. The coverages and deductibles sections collapse and expand from their title rows.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.damage;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;
import app.util2.ImageLoader;
import app.insured.CoveragesAdapter;
import adapters.AdapterListener;
import app.policy.presenter.CarPolicyPresenter;
import app.events.ErrorEvent;

import java.io.File;
import java.util.List;

public class InsuredPropertyActivity extends BaseActivity  implements CarPolicyPresenter.CarPolicyView, AdapterListener {
    private CustomTextViewBold toolbarTitle;

    private LinearLayout imageChangeLayout;
    private ImageView avatarImage;
    private CustomTextViewBold descriptionText;
    private CustomTextView plateText;
    private CustomTextView validityText;
    private CustomTextView paymentInfoText;
    private ImageView paymentIcon;
    private CustomTextView claimsLink;
    private RelativeLayout coveragesTitleLayout;
    private ImageView coveragesArrow;

    private RecyclerView coveragesList;
    private RelativeLayout deductiblesTitleLayout;

    private LinearLayout coveragesContent;
    private LinearLayout deductiblesContent;
    private ImageView deductiblesArrow;

    private CustomButton paymentButton;

    private CarPolicyPresenter insuredPropertyPresenter;


    private InsuredPropertiesBean insuredProperties;

    /**
     * Stays null if the intent carries no usable policy, and populateData only runs when this
     * field is set.
     */
    private FullDamagePolicy policy = null;
    /**
     * Both sections start expanded, and each flag is flipped on every tap of its title row so that
     * it tracks whether that section's content is visible.
     */
    private boolean coveragesExpanded = true;
    private boolean deductiblesExpanded = true;
    private TextView coveragesLabel;

    private ScrollView scrollView;

    private CoveragesAdapter coveragesPresenter;

    private Bitmap photo = null;
    private String photoExtension = null;
    /**
     * showSuccess sets this to true and showError sets it to false, so only the most recent
     * outcome counts when the screen is left.
     */
    private Boolean photoUpdated = false;

    // Deductibles
    private RecyclerView deductiblesList;
    private RecyclerView.LayoutManager deductiblesLayoutManager;
    private DeductiblesAdapter deductiblesAdapter;

    /**
     * Declared as a field initializer so that registration happens before the activity starts, as
     * the Activity Result API requires. Results go to onPermissionResult.
     */
    ActivityResultLauncher<Intent> permissionLauncher6 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPermissionResult);


    @Override
    public EventSubscriber createPresenter() {
        // Returns the presenter created in onCreate, so the value is null until that assignment
        // has run.
        return insuredPropertyPresenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSuccess(String title, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Any success message marks the photo as updated, whatever operation reported it.
        this.photoUpdated = true;
    }

    @Override
    public void onRegistrationError(ErrorEvent serviceError) {

    }

    @Override
    public void showError(String title, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        this.photoUpdated = false;
    }

    @Override
    public void onItemAction(Object xDialog, int xOption, RecyclerView.ViewHolder recyclerView, RecyclerView.Adapter recyclerViewAdapter) {

    }

    @Override
    protected void onBusEvent(Object event, Object param) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PhotoPicker checks its own request codes and calls back with the picked files. Only the
        // first file is used.
        PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
            @Override
            public void onImagesPicked(List<File> list, PhotoPicker.PhotoSource photoSource, int requestCode) {

                // A first file that is not on disk is skipped without any message.
                if (list.get(0).exists()){

                    try {
                        // The extension is taken from the compressed file, because that file is
                        // the one decoded and uploaded.
                        File tempFile = compressImage(list.get(0));
                        photoExtension = getFileExtension(tempFile);

                        photo = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                        avatarImage.setImageBitmap(photo);

                        // policy and insuredProperties are set by the time this runs, because the
                        // image area only gets its click listener in populateData, which needs
                        // both.
                        insuredPropertyPresenter.uploadImage(
                                policy.getUrlNumber(),
                                insuredProperties.getCertificate(),
                                photo,
                                photoExtension
                        );

                    } catch (Exception error){
                        // A failure while compressing, decoding or starting the upload shows a
                        // dialog instead of crashing. If the failure came from uploadImage, the
                        // preview already shows the new bitmap.
                        showAndReturnMessageDialog(
                                getString(R.string.error),
                                getString(R.string.processing_image_error),
                                InsuredPropertyActivity.this
                        );
                    }

                }

            }
        });

    }



    @Override
    public void onBackPressed() {

        // Without a successful upload, no result is set, so the caller sees the default
        // RESULT_CANCELED. The activity calls finish directly instead of the superclass method.
        if (photoUpdated) setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insured_property);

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

        // Configures the picker's folder and turns off copying to the gallery before any photo can
        // be picked.
        PhotoPicker.configuration(this)
                .setFolderName("AG images")
                .setCopyToGallery(false);

        // A missing extras bundle, a missing policy or a wrong type throws here. The dialog then
        // closes the activity when OK is tapped. Because policy is left null in that case, the
        // populateData call below is skipped.
        try {
            Bundle bundleObject = getIntent().getExtras();
            this.policy = (FullDamagePolicy) bundleObject.getSerializable("policy");
            toolbarTitle.setText("Póliza " + policy.getPolicy());

        } catch (Exception e){
            e.printStackTrace();
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        underlineText(claimsLink);
        // The coverages adapter is attached to its list before populateData gives it the coverage
        // items.
        coveragesPresenter = new CoveragesAdapter(this, this);
        coveragesPresenter.attachTo(coveragesList);

        // The presenter is built from the same extras and initialized before populateData reads
        // its bean.
        insuredPropertyPresenter = new CarPolicyPresenter(this, getIntent().getExtras());
        insuredPropertyPresenter.initialize();
        if (policy != null) {
            populateData();
        }
        // Runs even without a policy, because it only needs the views bound by bindViews.
        setupExpandableSections();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so returning true shows an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The toolbar's up arrow behaves like back and sets the same result.
            case android.R.id.home:
                if (photoUpdated) setResult(RESULT_OK);
                finish();
                break;
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }


    // Retrieve file extension
    private String getFileExtension(File file){

        String fileName = file.getName();
        String extension = "";
        try {
            // When the name has no dot, lastIndexOf gives -1, and -1 + 1 = 0 returns the whole
            // name. For example, "photo" gives "photo" and "img.tmp.jpg" gives "jpg".
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            return extension;
        } catch (Exception error){
            return extension;
        }
    }


    /**
     * Must run before populateData and setupExpandableSections, which use these fields. The
     * toolbar title and scroll view are looked up separately in onCreate.
     */
    private void bindViews(){

        avatarImage = findViewById(R.id.ivAvatar);
        imageChangeLayout = findViewById(R.id.lyImageChange);
        descriptionText = findViewById(R.id.tvDescription);
        plateText = findViewById(R.id.tvPlate);
        validityText = findViewById(R.id.tvValidity);
        paymentInfoText = findViewById(R.id.tvInfoPagos);
        paymentIcon =  findViewById(R.id.ivIconoPagos);
        claimsLink = findViewById(R.id.tvVerSiniestros);
        coveragesTitleLayout = findViewById(R.id.lyCoberturasTitle);
        coveragesLabel = findViewById(R.id.tvCoberturasDe);
        coveragesArrow = findViewById(R.id.ivCoberturasFlecha);
        coveragesList =  findViewById(R.id.rv);
        deductiblesTitleLayout = findViewById(R.id.lyDeduciblesTitle);
        deductiblesArrow = findViewById(R.id.ivDeduciblesFlecha);
        coveragesContent = findViewById(R.id.lyCoberturasContent);
        deductiblesContent = findViewById(R.id.lyDeduciblesContent);
        paymentButton = findViewById(R.id.btPolicyPayment);
    }


    /**
     * Called only when the deductibles list is non-null, and lays the list out vertically in
     * normal order.
     */
    private void setupDeductiblesList(){

        deductiblesList = (RecyclerView) findViewById(R.id.rvDeductible);
        deductiblesLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        deductiblesList.setLayoutManager(deductiblesLayoutManager);

        deductiblesAdapter = new DeductiblesAdapter(insuredProperties.getDeductibles(), this);
        deductiblesList.setAdapter(deductiblesAdapter);
    }


    private void populateData(){

        // Every read below depends on this bean being non-null.
        insuredProperties = insuredPropertyPresenter.getBean();

        imageChangeLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPhotoOrPermissions();
                    }
                }
        );

        ImageLoader.loadImage(this, this.avatarImage, insuredProperties.getImage());


        String descriptionValue = "";
        String plate = "";

        // A null title or subtitle shows as an empty string, and any other value has its
        // surrounding whitespace trimmed.
        if (insuredProperties.getTitle() != null)
            descriptionValue = insuredProperties.getTitle().trim();

        if (insuredProperties.getSubtitle() != null)
            plate = insuredProperties.getSubtitle().trim();

        descriptionText.setText(descriptionValue);
        plateText.setText(plate);

        coveragesLabel.setText("Coberturas de " + policy.getType() + ":");

        // With both dates the text reads "Vigencia <since> al <until>". Without a start date, the
        // " al " joiner is dropped as well. Without either date, only "Vigencia " remains.
        String validity = "Vigencia ";
        if (insuredProperties.getValidSince() != null)
            validity += DateUtils.formatDateUpper(insuredProperties.getValidSince()) + " al ";
        if (insuredProperties.getValidUntil() != null)
            validity += DateUtils.formatDateUpper(insuredProperties.getValidUntil());
        validityText.setText(validity);

        claimsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuredPropertyPresenter.openIncidents(insuredProperties);
            }
        });

        // When viewing incidents is not allowed, the link is hidden, so its listener can't be
        // triggered.
        if (!insuredProperties.getCanSeeIncidents())
            claimsLink.setVisibility(View.GONE);
        else
            claimsLink.setVisibility(View.VISIBLE);

        this.paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuredPropertyPresenter.openPendingPayments();
            }
        });

        // Pending payments show the red alert text and icon. Otherwise the green state is shown
        // and the scroll view's margins are cleared.
        if (insuredProperties.hasPendingPayments()){
            // red
            paymentInfoText.setText(R.string.payments_with_pending);
            paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));

        } else {
            // green
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);

            paymentInfoText.setText(R.string.payments_ok);
            paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
            paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
        }


        this.coveragesPresenter.setItems(insuredProperties.getCoveragesList());


        // A null list hides both the title and the content. An empty list keeps the section
        // visible with no rows.
        if (insuredProperties.getDeductibles() != null){
            setupDeductiblesList();
        } else {
            deductiblesTitleLayout.setVisibility(View.GONE);
            deductiblesContent.setVisibility(View.GONE);
        }
    }


    private void onTakePhotoChosen(DialogInterface dialog, int which){

        // Camera and gallery both use request code 1, and the picker callback treats both sources
        // the same way.
        PhotoPicker.openCamera(this, 1);
    }


    private void onSelectPhotoChosen(DialogInterface dialog, int which){

        PhotoPicker.openGallery(this, 1);
    }


    private void requestPhotoOrPermissions(){


        // The three arrays are parallel: entry i of each message array belongs to permission i, so
        // their order must match.
        String[] permissionItems = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        int[] permissionMessages = new int[]{
                R.string.camera_permission_content,
                R.string.write_storage_permission_content
        };

        int[] permissionMessagesSettings = new int[]{
                R.string.camera_permission_settings_content,
                R.string.storage_permission_settings_content
        };

        // When every permission is granted, the user is asked to take or select a photo. Otherwise
        // the RequestPermissions screen is launched with the arrays, and an OK result comes back
        // through onPermissionResult, which calls this method again to recheck.
        if (RequestPermissions.hasAllPermissions(permissionItems, this)){

            buildAlertDialog(getString(R.string.policy_pic), getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text), (dialog, which) -> onTakePhotoChosen(dialog, which),
                    getString(R.string.phototools_select_photo_text), (dialog, which) -> onSelectPhotoChosen(dialog, which));

        } else {

            Intent intent = new Intent(this, RequestPermissions.class);
            intent.putExtra("permission_item", permissionItems);
            intent.putExtra("permission_message", permissionMessages);
            intent.putExtra("permission_message_settings", permissionMessagesSettings);
            permissionLauncher6.launch(intent);
        }
    }


    /**
     * A collapsed section shows arrow_up and an expanded one shows arrow_dropdown. Until the first
     * tap, the arrow comes from the layout.
     */
    private void setupExpandableSections(){

        coveragesTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (coveragesExpanded) {
                    coveragesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    coveragesContent.setVisibility(View.GONE);
                } else {
                    coveragesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    coveragesContent.setVisibility(View.VISIBLE);
                }

                coveragesExpanded = !coveragesExpanded;
            }
        });


        deductiblesTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (deductiblesExpanded) {
                    deductiblesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_up));
                    deductiblesContent.setVisibility(View.GONE);
                } else {
                    deductiblesArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.arrow_dropdown));
                    deductiblesContent.setVisibility(View.VISIBLE);
                }

                deductiblesExpanded = !deductiblesExpanded;
            }
        });
    }

    /**
     * Any result other than OK does nothing, so the user stays on the screen without a photo
     * prompt.
     */
    private void onPermissionResult(ActivityResult result){

        if (result.getResultCode() == RESULT_OK){
            requestPhotoOrPermissions();
        }
    }
}
