/*
 * Shows one life insurance policy: a header with avatar, policy number, contractor, validity and
 * payment status, a list of insured people, and how much of the premium goal has been covered.
 * onCreate builds the views, creates the presenter from the intent extras and shows a wait layout.
 * After 500 ms, onViewsReady reads the policy from the presenter, fills every view and switches to
 * the content layout. Tapping the avatar goes through a permission check, then to the camera or
 * gallery, and the picked image is shown and uploaded. A result with request code 3000 and
 * RESULT_OK fetches the policy again and renders it a second time.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.details.life_safepeople;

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
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;

import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;

import app.policies.main.MyPoliciesPresenter;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.policy.presenter.LifeSafePeoplePolicyPresenter;
import app.presenter.PolicyService;
import app.util2.ImageLoader;

import adapters.InsuredPeopleAdapter;
import adapters.AdapterListener;

import java.io.File;
import java.util.List;

/**
 * Acts both as the presenter's view and as the listener for taps on insured-people rows, so
 * presenter callbacks and list clicks all end up in this activity.
 */
public class LifeSafePeoplePolicyActivity extends BaseActivity implements LifeSafePeoplePolicyPresenter.LifeSafePeoplePolicyView , AdapterListener {

    /**
     * Built in onCreate from the intent extras, and the only source of the policy that
     * onViewsReady renders; createPresenter returns this same instance.
     */
    private LifeSafePeoplePolicyPresenter presenter;

    private RelativeLayout headerLayout, contentLayout;
    /**
     * Shown while the policy is loading; showWaitLayout and showContentLayout switch this view and
     * contentLayout together, so only one of them is visible.
     */
    private LinearLayout waitLayout;

    // Toolbar
    private CustomTextViewBold toolbarTitle;

    // Header
    private ImageView avatarImage;
    private CustomTextViewBold policyPlateText;
    private CustomTextView contractorText,validityText;
    private ImageView paymentIcon;
    private CustomTextView paymentsPolicies;

    // Percent
    private CustomTextView percentageText,coveredText,periodText,totalText;
    private ProgressBar percentageProgress;

    // RecyclerView
    private RecyclerView rv;

    private CustomButton policyPaymentButton;
    private CustomTextView titleText;

    /**
     * Stays null until a request-code 3000 result comes back OK; it is then created only to fetch
     * the life policy again.
     */
    private MyPoliciesPresenter myPoliciesPresenter;

    // Policy
    private FullLifePolicy lifePolicy;
    /**
     * Opens the RequestPermissions screen and hands its result to onPermissionRequestResult.
     */
    ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onPermissionRequestResult(result);
    });
    /**
     * Returning through choosePhotoSource checks the permissions again, so if any are still
     * missing, the request screen opens once more. Any result other than RESULT_OK does nothing.
     */
    private void onPermissionRequestResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // The permissions screen returned OK; check the permissions again before picking a photo
            choosePhotoSource();
        }
    }

    /**
     * Both fields hold the most recent picked image and its extension, which are passed to
     * presenter.uploadImage.
     */
    private Bitmap selectedImage= null;
    private String imageExtension= null;
    private InsuredPeopleAdapter insuredPeopleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_safepeople_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Seguros de vida");
            setBackIcon();
        }
        // Views
        initViews();
        PhotoPicker.configuration(this)
                .setFolderName("AG images")
                .setCopyToGallery(false);
        // The presenter is given the intent extras, so the policy shown here comes from what the
        // launching screen passed in.
        presenter = new LifeSafePeoplePolicyPresenter(this, getIntent().getExtras(), this);
        insuredPeopleAdapter = new InsuredPeopleAdapter(this,this);
        insuredPeopleAdapter.attachTo(rv);
        // The wait layout stays up until onViewsReady runs on the posted runnable 500 ms later and
        // calls showContentLayout.
        showWaitLayout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onViewsReady();
            }
        }, 500);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhotoSource();
            }
        });
    }
    // Image Menu
    private void takePhoto(DialogInterface dialogInterface, int which) {
        // Camera and gallery both use request code 1; onActivityResult sends every request code
        // other than 3000 to PhotoPicker.
        PhotoPicker.openCamera(
                LifeSafePeoplePolicyActivity.this,
                1
        );
    }
    private void selectPhoto(DialogInterface dialogInterface, int which) {
        PhotoPicker.openGallery(
                LifeSafePeoplePolicyActivity.this,
                1
        );
    }

    /**
     * Has to run before the adapter is attached to rv and before showWaitLayout, because both use
     * the fields assigned here.
     */
    private void initViews() {
        waitLayout = findViewById(R.id.lyWait);
        contentLayout = findViewById(R.id.lyContent);
        headerLayout = findViewById(R.id.lyHeader);
        avatarImage = findViewById(R.id.ivAvatar);
        policyPlateText = findViewById(R.id.tvPolicyPlate);
        contractorText = findViewById(R.id.tvContrator);
        validityText = findViewById(R.id.tvValidity);
        paymentsPolicies = findViewById(R.id.tvInfoPagos);
        paymentIcon = findViewById(R.id.ivIconoPagos);

        rv = findViewById(R.id.rv);
        policyPaymentButton = findViewById(R.id.btPolicyPayment);

        percentageText = (CustomTextView) findViewById(R.id.tvPercentage);
        percentageProgress = (ProgressBar) findViewById(R.id.pbPercentage);
        coveredText = (CustomTextView) findViewById(R.id.tvCovered);
        periodText = (CustomTextView) findViewById(R.id.tvPeriod);
        totalText = (CustomTextView) findViewById(R.id.tvTotal);
        titleText = (CustomTextView) findViewById(R.id.tvTitle);
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    /**
     * Bus events are ignored here; policy updates arrive through the presenter and the refetch
     * subscriber instead.
     */
    @Override
    protected void onBusEvent(Object emitter, Object object) {

    }

    /**
     * The title is ignored; only msg is shown, as a short toast.
     */
    @Override
    public void showSuccess(String title, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String title, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Can run more than once, because the refetch path calls it again. Each call therefore
     * rewrites every view and replaces the payment button listener, so nothing left over from the
     * previous policy remains.
     */
    @Override
    public void onViewsReady() {
        super.onViewsReady();

        // Any exception while filling the views, including a null policy from the presenter, opens
        // an error dialog, and its OK button finishes the activity.
        try {
            lifePolicy = presenter.getPolicy();
            ImageLoader.loadImage(this, avatarImage, lifePolicy.getImage());
            policyPlateText.setText(lifePolicy.getPolicy());
            contractorText.setText(lifePolicy.getContractor());

            // With both dates the text becomes "Vigencia <since> al <until>". With only the until
            // date it is "Vigencia <until>". With only the since date it ends in " al ".
            String validityDates = "Vigencia ";
            if (lifePolicy.getValidSince() != null)
                validityDates = validityDates + DateUtils.formatDateUpper(lifePolicy.getValidSince()) + " al ";
            if (lifePolicy.getValidUntil() != null)
                validityDates = validityDates + DateUtils.formatDateUpper(lifePolicy.getValidUntil());
            validityText.setText(validityDates);

            policyPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openPendingPayments();
                }
            });
            // Pending payments show the pending text in red with an alert icon; otherwise the OK
            // text is green with a check icon.
            if (lifePolicy.hasPendingPayments()) {
                paymentsPolicies.setText(getContext().getString(R.string.payments_with_pending));
                paymentsPolicies.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
            } else {
                paymentsPolicies.setText(getContext().getString(R.string.payments_ok));
                paymentsPolicies.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                paymentIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
            }

            insuredPeopleAdapter.setItems(lifePolicy.getInsuredPeopleList());

            FullLifePolicy.PremiumContributedBean premiumContributedBean = lifePolicy.getPremiumContributed();
            // With no premium data, the percentage block is hidden and each field is cleared, so a
            // second render does not keep values from an earlier policy.
            if (premiumContributedBean == null) {
                findViewById(R.id.lyPremiumContributedPercentage).setVisibility(View.GONE);
                percentageText.setText("");
                percentageProgress.setProgress(0);
                coveredText.setText("");
                periodText.setText("");
                totalText.setText("");
            } else {
                percentageText.setText("Has cubierto un " + NumberFormatUtils.formatWholeNumber(premiumContributedBean.getPercentaje()) + "%");
                // The cast drops the fraction, so a percentage of 45.8 gives a progress of 45,
                // whatever formatWholeNumber prints in the text.
                percentageProgress.setProgress((int) premiumContributedBean.getPercentaje());
                coveredText.setText("Cubierto: " + premiumContributedBean.getCurrency() + NumberFormatUtils.formatTwoDecimals(premiumContributedBean.getCovered()));
                // A null periodicity leaves periodText as it was. A blank or whitespace-only value
                // shows "Trimestral". Any other value is shown untrimmed.
                if(premiumContributedBean.getPeriodicity() != null)
                    periodText.setText(premiumContributedBean.getPeriodicity().trim().isEmpty() ? "Trimestral" : premiumContributedBean.getPeriodicity());
                totalText.setText("Meta: " + premiumContributedBean.getCurrency() + NumberFormatUtils.formatTwoDecimals(premiumContributedBean.getGoal()));
            }

            showContentLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
            showConfirmDialog("Error", getString(R.string.error_writing_data), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Only ConnectionError and ServiceError show a toast and close the screen. Any other error
     * type just hides the loading indicator and returns, leaving the activity open.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        hideLoading2();
        int msgId = 0;
        if ((error instanceof ConnectionError)) {
            msgId = R.string.ServiceConnectionError;
        } else if ((error instanceof ServiceError)) {
            msgId = R.string.ServiceError;
        } else {
            return;
        }
        showToast(getString(msgId));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows only the up button.
        return true;
    }

    /**
     * Every item is reported as handled. Only the home button acts: it opens MyPoliciesActivity
     * and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {

            case android.R.id.home:
                Intent intent = new Intent(this, MyPoliciesActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back behaves the same as the home button: it starts
        // MyPoliciesActivity and finishes this activity.
        Intent intent = new Intent(this, MyPoliciesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the text after the last dot, for example "a.b.png" gives "png". With no dot,
     * lastIndexOf gives -1, so the substring starts at 0 and the whole name is returned, for
     * example "photo" gives "photo".
     */
    private String getFileExtension(File file) {
        String filename = file.getName();
        try {
            return filename.substring(filename.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    private void showWaitLayout() {
        waitLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showContentLayout() {
        waitLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3000 is the only one handled outside PhotoPicker; a 3000 result that is not
        // RESULT_OK is ignored.
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                // Reacts only to LifePolicySuccess. It stores the new policy in the presenter and
                // re-renders after 500 ms, so that onViewsReady reads the updated policy.
                EventSubscriber myPoliciesSubscriber = new EventSubscriber() {
                    @Override
                    public void handle(Object o, Object o1) {
                        if (o1 instanceof PolicyService.LifePolicySuccess) {
                            PolicyService.LifePolicySuccess myPoliciesSuccess = (PolicyService.LifePolicySuccess) o1;
                            presenter.setPolicy(myPoliciesSuccess.getLifePolicy());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onViewsReady();
                                }
                            }, 500);
                        }
                    }
                };
                // The subscriber is passed to the constructor and registered before
                // requestLifePolicies is called.
                myPoliciesPresenter = new MyPoliciesPresenter(this, myPoliciesSubscriber);
                myPoliciesPresenter.register();
                // The current policy is read here only for its URL number, which identifies the
                // policy to fetch again.
                lifePolicy = presenter.getPolicy();
                myPoliciesPresenter.requestLifePolicies(lifePolicy.getUrlNumber(), myPoliciesSubscriber);
            }
        } else {
            PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
                @Override
                public void onImagesPicked(List<File> list, PhotoPicker.PhotoSource photoSource, int requestCode) {
                    // Only the first picked file is used, and nothing happens if it does not exist
                    // on disk.
                    if (list.get(0).exists()) {
                        try {
                            File compressedImageFile;
                            // The extension is taken from the file that compressImage returns, not
                            // from the picked file. The decoded bitmap is shown at once and then
                            // uploaded under the current policy's URL number.
                            compressedImageFile = compressImage(list.get(0));
                            imageExtension = getFileExtension(compressedImageFile);
                            selectedImage = BitmapFactory.decodeFile(compressedImageFile.getAbsolutePath());
                            avatarImage.setImageBitmap(selectedImage);
                            presenter.uploadImage(lifePolicy.getUrlNumber(), selectedImage, imageExtension);
                        } catch (Exception e) {
                            showAndReturnMessageDialog(getString(R.string.error), getString(R.string.processing_image_error), LifeSafePeoplePolicyActivity.this);
                        }
                    }
                }
            });
        }
    }

    // Image menu
    private void choosePhotoSource() {
        // Check permissions both for camera and external storage
        final String[] permissionItem = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The three arrays are matched by index: each message belongs to the permission at the
        // same position in permissionItem.
        int[] permissionMessage = {
                R.string.camera_permission_content,
                R.string.write_storage_permission_content
        };
        int[] permissionSettingsMessage = {
                R.string.camera_permission_settings_content,
                R.string.storage_permission_settings_content
        };

        // Only when every listed permission is granted does the take-or-select dialog appear;
        // otherwise the request screen opens, and its OK result calls this method again.
        if (RequestPermissions.hasAllPermissions(permissionItem, LifeSafePeoplePolicyActivity.this)) {
            // All permissions granted
            buildAlertDialog(getString(R.string.profile_pic),
                    getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text),
                    this::takePhoto,
                    getString(R.string.phototools_select_photo_text),
                    this::selectPhoto);
        } else {
            // Request permissions
            Intent intent = new Intent(this, RequestPermissions.class);
            // The arrays go to RequestPermissions under these keys, so the names must match what
            // that screen reads.
            intent.putExtra("permission_item", permissionItem);
            intent.putExtra("permission_message", permissionMessage);
            intent.putExtra("permission_message_settings", permissionSettingsMessage);
            permissionLauncher.launch(intent);
        }
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter viewHolder) {
        // Only InsuredPeopleBean rows open the insured person's details; taps on items of any
        // other type are ignored.
        if (item instanceof InsuredPeopleBean) {
            presenter.openInsuredPeople((InsuredPeopleBean) item);
        }
    }
}
