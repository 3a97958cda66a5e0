/*
 * Shows a life policy with loan coverage. onCreate builds the presenter from the intent extras,
 * shows the loading layout and, half a second later, fills the views from presenter.getPolicy() in
 * onViewsReady. Tapping the avatar checks camera and storage permissions, then offers to take or
 * pick a photo; the chosen file is compressed, shown and uploaded through the presenter. A result
 * with request code 3000 and RESULT_OK reloads the policy by its URL number through a separate
 * MyPoliciesPresenter, stores it in the presenter and redraws the screen. Back and home both open
 * MyPoliciesActivity and close this screen.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_loan;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.LoanCoverageBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import app.common.NumberFormatUtils;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import app.util2.ImageLoader;
import app.policies.main.MyPoliciesPresenter;
import app.policy.presenter.LifeLoanPolicyPresenter;
import app.presenter.PolicyService;

import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;

import java.io.File;
import java.util.List;

import adapters.InsuredPeopleAdapter;

import adapters.AdapterListener;

/**
 * Serves as the view the LifeLoanPolicyPresenter drives and as the click listener for the
 * insured-people rows, so the adapter and the presenter both call back into this one object.
 */
public class LifeLoanPolicyActivity extends BaseActivity implements LifeLoanPolicyPresenter.LifeLoanPolicyView, AdapterListener {

    /*----------------------------------
     * VIEWS
     *---------------------------------*/

    // toolbar
    private CustomTextViewBold toolbarTitleText;

    // layouts
    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout headerLayout;

    // main
    private ImageView avatarImage;
    private CustomTextViewBold plateText;
    private CustomTextView contractorText;
    private CustomTextView validityText;

    private CustomTextView paymentInfoText;
    private ImageView paymentIcon;
    private CustomButton paymentButton;
    private CustomTextView percentageText;
    private ProgressBar percentageBar;
    private CustomTextView coveredText;
    private CustomTextView periodText;
    private CustomTextView totalText;
    private CustomTextView titleText;

    private RecyclerView recyclerView;

    private TextView partnerText;

    /*-----------------------------------
    * PROPERTIES
    *-------------------------------*/
    private LifeLoanPolicyPresenter presenter;
    /**
     * Copy of the presenter's policy, read again at the start of each onViewsReady run and before
     * a reload; it stays null until one of those reads happens.
     */
    private FullLifePolicy policy;
    /**
     * The last picked photo and its extension, both set together in the picker callback and passed
     * to presenter.uploadImage.
     */
    private Bitmap photoBitmap = null;
    private String photoExtension = null;
    private InsuredPeopleAdapter insuredPeopleAdapter;
    /**
     * Created anew on every successful 3000 result and used only to reload this policy.
     */
    private MyPoliciesPresenter paymentLoader;

    private Boolean loading = false;


    // bind ui element with class variables
    private void bindViews(){
        loadingLayout = findViewById(R.id.lyWait);
        contentLayout = findViewById(R.id.lyContent);
        headerLayout = findViewById(R.id.lyHeader);

        avatarImage = findViewById(R.id.ivAvatar);
        plateText = findViewById(R.id.tvPolicyPlate);
        contractorText = findViewById(R.id.tvContrator);
        validityText = findViewById(R.id.tvValidity);
        paymentInfoText = findViewById(R.id.tvInfoPagos);
        paymentIcon = findViewById(R.id.ivIconoPagos);
        paymentButton = findViewById(R.id.btPolicyPayment);
        percentageText = findViewById(R.id.tvPercentage);
        percentageBar = findViewById(R.id.pbPercentage);
        coveredText = findViewById(R.id.tvCovered);
        periodText = findViewById(R.id.tvPeriod);
        totalText = findViewById(R.id.tvTotal);
        titleText = findViewById(R.id.tvTitle);
        partnerText = findViewById(R.id.tv_partner);

        recyclerView = findViewById(R.id.rv);
    }

    /**
     * Return file extension
     */
    private String getFileExtension(File file){
        // Takes the text after the last dot, for example "img.jpeg" gives "jpeg". With no dot,
        // lastIndexOf returns -1, so the substring starts at 0 and the whole name comes back, for
        // example "photo" gives "photo". The catch leaves the empty string when anything throws.
        String filename = file.getName();
        String extension = "";

        try {
            extension = filename.substring(filename.lastIndexOf(".") + 1);
        }catch (Exception e){
        }

        return extension;
    }

    /**
     * Show loading layout
     * */
    private void showLoading() {
        // showLoading and showContent swap the two layouts so only one of them is visible at a
        // time.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Show content
     */
    private void showContent(){
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Launches the RequestPermissions screen; its result is passed to onPermissionResult.
     */
    ActivityResultLauncher<Intent> permissionLauncher7 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result));

    private void onPermissionResult(ActivityResult result){
        // Only RESULT_OK goes back into requestPhotoOptions, which checks the permissions again
        // before it shows the dialog; any other result does nothing, so a refusal leaves the
        // screen as it was.
        if (result.getResultCode() == RESULT_OK){
            requestPhotoOptions();
        }
    }

    /**
     * Request photo options for user
     */
    private void requestPhotoOptions() {
        // The three arrays line up by index: permission i goes with rationale message i and with
        // settings message i, so they must keep the same order and length.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] message = {R.string.camera_permission_content, R.string.write_storage_permission_content};
        int[] messageSettings = {R.string.camera_permission_settings_content, R.string.storage_permission_settings_content};
        // With every permission granted, a two-button dialog leads to the camera or the gallery;
        // otherwise the permission screen is launched, and a granted result comes back here.
        if (RequestPermissions.hasAllPermissions(permissions, LifeLoanPolicyActivity.this)) {
            buildAlertDialog(
                    getString(R.string.profile_pic),
                    getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text),
                    (dialog, which) -> {
                        onTakePhotoSelected(dialog, which);
                    },
                    getString(R.string.phototools_select_photo_text),
                    (dialog, which) -> {
                        onPickPhotoSelected(dialog, which);
                    }
            );
        } else {
            Intent nextActivity = new Intent(LifeLoanPolicyActivity.this, RequestPermissions.class);
            nextActivity.putExtra("permission_item", permissions);
            nextActivity.putExtra("permission_message", message);
            nextActivity.putExtra("permission_message_settings", messageSettings);
            permissionLauncher7.launch(nextActivity);
        }
    }

    @Override
    public EventSubscriber createPresenter() {
        // Returns the field assigned in onCreate, so it is null if called before that assignment.
        return presenter;
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        // Only InsuredPeopleBean rows react; clicks on items of any other type are ignored.
        if (item instanceof InsuredPeopleBean) {
            InsuredPeopleBean insuredPeopleBean = (InsuredPeopleBean) item;
            // open insured people details
            presenter.openInsuredPeople(insuredPeopleBean);
        }
    }

    @Override
    public void onViewsReady() {
        // Runs once after the delay posted in onCreate and again after each reload, so every view
        // is set from the current policy each time. Any exception here shows an error dialog whose
        // button finishes the activity.
        super.onViewsReady();

        try {
            // retrieve policy
            policy = presenter.getPolicy();

            // load avatar
            ImageLoader.loadImage(LifeLoanPolicyActivity.this, avatarImage, policy.getImage());

            // set plate/policy id text
            plateText.setText(policy.getPolicy());

            // set contractor
            contractorText.setText(policy.getContractor());

            // set validity
            String validity = "Vigencia ";
            // set valid since
            if(policy.getValidSince() != null){
                // Both dates give "Vigencia <since> al <until>"; only the end date gives "Vigencia
                // <until>"; only the start date leaves "Vigencia <since> al " with nothing after
                // it.
                validity = validity + DateUtils.formatDateUpper(policy.getValidSince());
                validity = validity + " al ";
            }
            // set valid until
            if(policy.getValidUntil() != null){
                validity = validity + DateUtils.formatDateUpper(policy.getValidUntil());
            }
            validityText.setText(validity);

            // configure payment button
            paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open pending payments with context
                    presenter.openPendingPayments();
                }
            });

            // configure payment info
            if(policy.hasPendingPayments()){
                // Pending payments show the pending text in red with an alert icon; otherwise the
                // OK text is shown in green with a check icon.
                paymentInfoText.setText(getContext().getString(R.string.payments_with_pending));
                paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
            }else{
                paymentInfoText.setText(getContext().getString(R.string.payments_ok));
                paymentInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
            }

            // When there is no loan coverage, every coverage view below keeps whatever it already
            // showed.
            LoanCoverageBean loanCoverage = policy.getLoanCoverage();

            // loan coverage
            if(loanCoverage != null){
                // set text
                percentageText.setText("Has cubierto un " + NumberFormatUtils.formatWholeNumber(loanCoverage.getPercentage()) + "%");

                // set progress
                percentageBar.setProgress((int)loanCoverage.getPercentage());

                // set covered
                coveredText.setText("Cubierto: " + loanCoverage.getCurrency() + NumberFormatUtils.formatTwoDecimals(loanCoverage.getCovered()));

                // set period
                if(loanCoverage.getPeriodicity() != null){
                    // A null periodicity leaves the period text unchanged, while a blank one shows
                    // "Trimestral".
                    if(!loanCoverage.getPeriodicity().trim().isEmpty()){
                        periodText.setText(loanCoverage.getPeriodicity());
                    }else{
                        periodText.setText("Trimestral");
                    }
                }

                // set total
                totalText.setText("Meta: " + loanCoverage.getCurrency() + NumberFormatUtils.formatTwoDecimals(loanCoverage.getTotal()));


                // set title
                if(policy.getPremiumContributed() == null){
                    // The title is set only when no premium contribution is present; otherwise the
                    // view keeps its current text.
                    titleText.setText("Cobertura de préstamo");
                }

            }

            // populate list if needed
            // check if list is empty
            if(policy.getInsuredPeopleList() == null || policy.getInsuredPeopleList().isEmpty()){
                // An empty or null list hides both the list and the partner label; a non-empty
                // list makes only the list visible and hands its items to the adapter.
                recyclerView.setVisibility(View.GONE);
                partnerText.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                insuredPeopleAdapter.setItems(policy.getInsuredPeopleList());
            }


            // show content
            showContent();
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while filling the views closes the screen once the user confirms the
            // dialog.
            showConfirmDialog(
                    "Error",
                    getString(R.string.error_writing_data),
                    LifeLoanPolicyActivity.this,
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Bus events are not handled by this screen.
     */
    @Override
    protected void onBusEvent(Object event, Object cause) {

    }

    @Override
    public void showSuccess(String code, String message) {
        // Both success and failure just show the message as a short toast; the code argument is
        // not used.
        Toast.makeText(LifeLoanPolicyActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String code, String message) {
        Toast.makeText(LifeLoanPolicyActivity.this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public Context getContext() {
        return LifeLoanPolicyActivity.this;
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        // The loading state is hidden for every failure. Only connection and service errors show a
        // toast and close the screen; any other ErrorEvent leaves the screen open with no message.
        hideLoading2();

        String message;
        if (error instanceof ConnectionError) {
            message = getString(R.string.ServiceConnectionError);
        } else if (error instanceof ServiceError) {
            message = getString(R.string.ServiceError);
        } else {
            return;
        }
        showToast(message);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3000 reloads the policy; every other request code is treated as a photo
        // picker result.
        super.onActivityResult(requestCode, resultCode, data);

        // check request code
        if(requestCode == 3000){
            // check result OK
            if(resultCode == RESULT_OK){
                // create subscriber
                EventSubscriber subscriber = new EventSubscriber() {
                    // Only a LifePolicySuccess payload does anything; every other event or payload
                    // is ignored.
                    @Override
                    public void handle(Object event, Object data) {
                        // check event of policies loaded
                        if(data instanceof PolicyService.LifePolicySuccess){
                            // cast to required object
                            PolicyService.LifePolicySuccess object = (PolicyService.LifePolicySuccess)data;

                            // set policy in current screen
                            presenter.setPolicy(object.getLifePolicy());

                            // wait a moment and runn on views ready again
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // execute method again
                                    onViewsReady();
                                }
                            }, 500);
                        }
                    }
                };

                // create presenter, setup
                paymentLoader = new MyPoliciesPresenter(LifeLoanPolicyActivity.this, subscriber);

                // set on start
                paymentLoader.start();

                // get policy
                this.policy = presenter.getPolicy();

                // reload policies
                paymentLoader.requestLifePolicies(policy.getUrlNumber(), subscriber);
            }
        }else{
            //
            // select photo
            //
            PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
                @Override
                public void onPhotosSelected(List<File> photos, PhotoPicker.PhotoSource source, int requestCode) {
                    // Only the first returned file is used, and nothing happens if that file does
                    // not exist.
                    if(photos.get(0).exists()){

                        // Any exception from compressing, decoding or uploading shows the
                        // processing-error dialog; the avatar keeps its previous image if the
                        // failure comes before setImageBitmap.
                        try {
                            // compress image
                            File photo = compressImage(photos.get(0));

                            // keep extension for upload
                            photoExtension = getFileExtension(photo);

                            // set bitmap
                            photoBitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());

                            // set bitmap to image view
                            avatarImage.setImageBitmap(photoBitmap);

                            // upload image
                            presenter.uploadImage(policy.getUrlNumber(), photoBitmap, photoExtension);
                        }catch (Exception e){
                            // show error
                            showAndReturnMessageDialog(getString(R.string.error), getString(R.string.processing_image_error), LifeLoanPolicyActivity.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the policy list as a new activity and closes this one.
        startActivity(new Intent(LifeLoanPolicyActivity.this, MyPoliciesActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must run before the adapter attaches to the RecyclerView
        // and before the avatar listener is set, and the presenter must exist before onViewsReady
        // runs after the delay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_loan_policy);

        // declare toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        // declare text view
        toolbarTitleText = findViewById(R.id.tvToolbarTitle);

        // set action bar
        setSupportActionBar(toolbar);

        // retrieve action bar
        ActionBar actionBar = getSupportActionBar();

        // check action bar
        if (actionBar != null) {
            // enable home button and title
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The system title is enabled, but the visible title comes from the custom toolbar
            // text view set just below.
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            // change title
            toolbarTitleText.setText("Seguros de vida");

            // setup back icon
            setBackIcon();
        }

        // bind views
        bindViews();

        // configure photo picker folder
        PhotoPicker.create(this).setFolder("AG images").setCompress(false);

        // create presenter
        presenter = new LifeLoanPolicyPresenter(this, getIntent().getExtras(), this);

        // create adapter
        insuredPeopleAdapter = new InsuredPeopleAdapter(this, this);

        // attach recycler view
        insuredPeopleAdapter.attachTo(recyclerView);

        // show loading screen
        showLoading();

        // wait a moment and run on views ready
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // execute method
                onViewsReady();
            }
        }, 500);

        // click on avatar image
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open camera or gallery
                requestPhotoOptions();
            }
        });
    }

    /**
     * Permission OK; user take photo
     */
    private void onTakePhotoSelected(DialogInterface dialog, int which) {
        // Both photo options use request code 1, which is not 3000, so their results go to the
        // PhotoPicker branch of onActivityResult.
        PhotoPicker.takePhoto(this, 1);
    }

    /**
     * Permission OK; user open gallery to select a photo
     */
    private void onPickPhotoSelected(DialogInterface dialog, int which) {
        PhotoPicker.pickPhoto(this, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items but still
        // handles the home button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home behaves like back: it opens the policy list and finishes this screen.
            startActivity(new Intent(LifeLoanPolicyActivity.this, MyPoliciesActivity.class));
            finish();
        }

        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }
}
