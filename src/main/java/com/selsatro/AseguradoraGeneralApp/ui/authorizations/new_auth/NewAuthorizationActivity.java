/*
 * Screen for filing a new authorization: the user picks a policy and an authorization type from
 * spinners, types a description and attaches photos, then submits. onCreate binds the views and
 * starts the presenter, and the presenter callbacks fill the two spinners; a non-empty policy list
 * also makes the photo areas clickable and starts a second presenter request. Each picked image is
 * compressed, decoded and base64-encoded, then kept in two parallel lists: photos for display and
 * photoBeans for upload. Submitting sends the authorization first, and the key handed to
 * showSubmitResult is then used to upload every photo, with pendingPhotoCount counting the uploads
 * down until the stored result is shown and the screen closes.
 */
package com.selsatro.AseguradoraGeneralApp.ui.authorizations.new_auth;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.ui.authorizations.AuthorizationDetailsPresenter;
import app.util2.ImageLoader;
import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;
import spinner.LabeledSpinnerAdapter;
import spinner.LabeledSpinnerItem;
import spinner.SimpleSpinnerAdapter;
import spinner.SpinnerItem;
import errors.ConnectionError;
import errors.ServiceError;
import app.events.ErrorEvent;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's view, whose callbacks drive the loading indicator and the
 * submit-then-upload sequence, and as the photo adapter's remove listener.
 */
public class NewAuthorizationActivity extends BaseActivity implements AuthorizationDetailsPresenter.AuthorizationDetailsView, PhotoAdapter.OnPhotoRemoveListener {



    private LinearLayout waitLayout;
    private ScrollView contentScroll;
    private AppCompatSpinner policySpinner;
    private AppCompatSpinner authTypeSpinner;
    private EditText descriptionField;
    private LinearLayout withoutPhotosLayout;
    private LinearLayout withPhotosLayout;
    private RecyclerView photosRecycler;
    private LinearLayout morePhotosLayout;
    private CustomButton submitButton;
    private Dialog emptyDialog;
    private Bitmap photoBitmap = null;
    private String photoPath = null;
    private CustomTextView policyErrorView;
    private CustomTextView authTypeErrorView;
    private CustomTextView photosErrorView;
    private CustomTextView photosErrorView2;

    /**
     * Counts showPhotoError calls, and that error dialog appears when the count equals
     * pendingPhotoCount; nothing here ever resets it.
     */
    private int loadedPhotoCount = 0;

    private CustomTextViewBold toolbarTitle;

    /**
     * A single request object reused across submits; policy, type and description are written into
     * it only after validation passes.
     */
    private MyAuthorizationBean authorization = new MyAuthorizationBean();
    /**
     * Upload payloads, index-aligned with photos below: both are appended together when an image
     * is picked and removed together in onPhotoRemoved.
     */
    private ArrayList<MyAuthorizationBean.PhotoBean> photoBeans = new ArrayList<>();
    private ArrayList<MyAuthorizationBean.Photo> photos = new ArrayList<>();
    /**
     * Set to the adapter's item count on submit, then reset to photoBeans.size() when uploads
     * start; each upload or delete error decrements it, and reaching zero or below ends the
     * screen.
     */
    private int pendingPhotoCount = 0;
    /**
     * Title and message from the submit result, held back until every pending upload has reported.
     */
    private String resultTitle;
    private String resultMessage;

    private PhotoAdapter photosAdapter;
    private AuthorizationDetailsPresenter presenter;
    private String uploadKey;

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the AndroidX result API requires; it launches the permission request screen.
     */
    ActivityResultLauncher<Intent> permissionLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            onPermissionResult(result);
        }
    });

    /**
     * Only an OK result goes back to openPhotoPicker, which checks the permissions again before
     * offering camera or gallery; a cancelled request does nothing.
     */
    private void onPermissionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            openPhotoPicker();
        }
    }

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is set.
     */
    private void bindViews() {
        waitLayout = findViewById(R.id.lyWait);
        contentScroll = findViewById(R.id.lyContent);
        policySpinner = findViewById(R.id.spPolicy);
        authTypeSpinner = findViewById(R.id.spAuthType);
        descriptionField = findViewById(R.id.etDescription);
        withoutPhotosLayout = findViewById(R.id.lyWithoutPhotos);
        withPhotosLayout = findViewById(R.id.lyWithPhotos);
        photosRecycler = findViewById(R.id.rv);
        morePhotosLayout = findViewById(R.id.lyMorePhotos);
        submitButton = findViewById(R.id.btNewAuthorization);
        policyErrorView = findViewById(R.id.tvPolicyError);
        authTypeErrorView = findViewById(R.id.tvAuthTypeError);
        photosErrorView = findViewById(R.id.tvPhotosError);
        photosErrorView2 = findViewById(R.id.tvPhotosError2);

        // All three callbacks apply one rule: the clear icon at the end of the field shows only
        // while there is text. beforeTextChanged sees the old text, so the later two settle the
        // final state; deleting the last character leaves s empty and removes the icon.
        descriptionField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    descriptionField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    descriptionField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    descriptionField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    descriptionField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    descriptionField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    descriptionField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                }
            }
        });

        // Tapping the trailing clear icon empties the field
        descriptionField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, null while the
                    // field is empty. A release counts as a tap on it when x lies within the
                    // icon's width of the right edge; with a 600px field and a 48px icon, x of 552
                    // or more clears the text.
                    if (descriptionField.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (descriptionField.getWidth() - descriptionField.getCompoundDrawables()[2].getBounds().width())) {
                            descriptionField.setText("");
                        }
                    }
                }
                // Returning false still lets the EditText handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });
    }

    /**
     * Returns the text after the last dot. With no dot lastIndexOf gives -1, so substring(0)
     * returns the whole name: "img_1.jpg" gives "jpg", "img" gives "img". Any exception yields "".
     */
    private String getFileExtension(File file) {
        String fileName = file.getName();
        try
        {
            String extension = fileName.substring(fileName.lastIndexOf(".")+1);
            return extension;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Shows exactly one of the two photo layouts based on photos; call it after every change to
     * that list.
     */
    private void updatePhotosVisibility() {
        if (photos.isEmpty()) {
            withoutPhotosLayout.setVisibility(View.VISIBLE);
            withPhotosLayout.setVisibility(View.GONE);
        } else {
            withoutPhotosLayout.setVisibility(View.GONE);
            withPhotosLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Validation relies on the placeholder rows put at index 0 of each spinner: an empty policy
     * label or an auth type id of 0 means nothing was chosen, and an empty photoBeans also blocks
     * the submit.
     */
    private void submitAuthorization() {
        try {
            SpinnerItem authType = (SpinnerItem) authTypeSpinner.getSelectedItem();
            LabeledSpinnerItem policy = (LabeledSpinnerItem) policySpinner.getSelectedItem();
            String description = descriptionField.getText().toString().trim();

            if (policy.getLabel().isEmpty() || authType.getId() == 0 || photoBeans.isEmpty()) {
                if (policy.getLabel().isEmpty()) {
                    policyErrorView.setVisibility(View.VISIBLE);
                } else {
                    policyErrorView.setVisibility(View.GONE);
                }

                if (authType == null || authType.getId() == 0) {
                    authTypeErrorView.setVisibility(View.VISIBLE);
                } else {
                    authTypeErrorView.setVisibility(View.GONE);
                }

                if (photoBeans == null || photoBeans.isEmpty()) {
                    photosErrorView2.setText("Debe adjuntar una imagen al formulario.");
                }
            } else {
                // The policy code, not its label, is what the request carries.
                authorization.setPolicy(policy.getCode());
                authorization.setType(authType.getId());
                authorization.setDescription(description);

                // showSubmitResult hides this indicator through hideLoading2 before the uploads
                // start.
                showProgress2();

                int totalImagenes = photosAdapter.getItemsCount();
                pendingPhotoCount = totalImagenes;

                // At most 40 photos are sent; with 43 the request stops here and the dialog asks
                // to remove 43 − 40 = 3.
                if (totalImagenes<=40) {
                    presenter.submitAuthorization(authorization);
                }else{
                    dismissLoading();
                    int diferencia = totalImagenes-40;
                    showAndReturnMessageDialog("Error", "El límite máximo de fotos es de 40, por favor elimine " + diferencia + " para proceder con la operación.",this);
                }
            }
        } catch (Exception e) {
            // Any exception during validation or submit hides the loading indicator and shows the
            // exception text in a dialog.
            hideLoading2();
            e.printStackTrace();
            showAndReturnMessageDialog("Error", e.toString(),this);
        }
    }

    /**
     * Sends one upload request per payload, all tagged with the authorization key; with no
     * payloads nothing is sent and no loading is shown.
     */
    private void uploadPhotos(String authorizationKey) {
        if (!photoBeans.isEmpty()) {

            showLoading14();

            // Replaces the adapter count stored on submit with the payload count; the error
            // callbacks count it down from here.
            pendingPhotoCount = photoBeans.size();

            for (MyAuthorizationBean.PhotoBean photoBean : photoBeans) {
                presenter.uploadPhoto(photoBean, authorizationKey);
            }
        }
    }

    private void onCameraOptionClicked(DialogInterface dialog, int which) {
        // Uses request code 1; the captured photo comes back through onActivityResult.
        PhotoPicker.openCamera(this, 1);
    }

    private void onGalleryOptionClicked(DialogInterface dialog, int which) {
        // Opens the system chooser for images with multiple selection allowed; the result returns
        // to onActivityResult with request code 4972.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Seleccione las fotos"), 4972);
    }

    private void openPhotoPicker() {

        // The check is greater than 40, so the picker still opens at exactly 40 photos; going over
        // is caught after picking and again on submit.
        if (photos.size()>40) {
            showAndReturnMessageDialog("Fotos","Solo puede cargar hasta 40 fotos.",this);
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int[] permissionMessages = new int[]{R.string.camera_permission_content, R.string.write_storage_permission_content};
            int[] permissionMessagesSettings = new int[]{R.string.camera_permission_settings_content, R.string.storage_permission_settings_content};
            // With camera and storage permissions both held, a dialog offers camera or gallery;
            // otherwise the RequestPermissions screen gets the permission names and both sets of
            // explanation strings, and its result returns through permissionLauncher2.
            boolean areGranted = RequestPermissions.hasAllPermissions(permissions, this);

            if (areGranted) {
                NewAuthorizationActivity activity = this;

                buildAlertDialog("Mis autorizaciones", getString(R.string.phototools_take_or_select_photo_message),
                        getString(R.string.phototools_take_photo_text), (dialog, which) -> activity.onCameraOptionClicked(dialog, which),
                        getString(R.string.phototools_select_photo_text), (dialog, which) -> activity.onGalleryOptionClicked(dialog, which));
            } else {
                final Intent intent = new Intent(this, RequestPermissions.class);
                intent.putExtra("permission_item", permissions);
                intent.putExtra("permission_message", permissionMessages);
                intent.putExtra("permission_message_settings", permissionMessagesSettings);
                permissionLauncher2.launch(intent);
            }
        }
    }

    /**
     * Fills the authorization type spinner. A placeholder with id 0 and an empty name goes first
     * so nothing is preselected, which submitAuthorization reads as no type chosen; the received
     * list itself is modified. An empty list closes the screen once the user confirms.
     */
    @Override
    public void showDetailsList(List<SpinnerItem> items) {
        dismissLoading();

        if (!items.isEmpty()) {
            SpinnerItem anyItem = new SpinnerItem();
            anyItem.setId(0);
            anyItem.setName("");

            items.add(0, anyItem);

            authTypeSpinner.setAdapter(new SimpleSpinnerAdapter(this, items));
        } else {
            showConfirmDialog("Aseguradora General", "No se obtuvo la lista de tipos de autorizaciones.",this,
                    "Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Fills the policy spinner. Only a non-empty list makes the photo areas open the picker and
     * issues presenter.acceptAuthorization() under a new loading indicator; an empty list shows a
     * dialog whose OK button closes the screen.
     */
    @Override
    public void showPhotoList(List<LabeledSpinnerItem> items) {
        hideLoading2();

        // Empty first option so that no policy is preselected
        if (!items.isEmpty()) {
            LabeledSpinnerItem anyPolicy = new LabeledSpinnerItem();
            anyPolicy.setLabel("");
            // Blank label is what submitAuthorization checks to detect that no policy was chosen.
            anyPolicy.setCode("0");

            items.add(0, anyPolicy);

            List<MyAuthorizationBean.AuthType> authItems = new ArrayList<>(MyAuthorizationBean.getAuthTypes());

            MyAuthorizationBean.AuthType anyAuthType = new MyAuthorizationBean.AuthType(0," ");
            authItems.add(0,anyAuthType);

            policySpinner.setAdapter(new LabeledSpinnerAdapter(this, items));

            // Sets the initial empty-state layout, since no photos can have been picked yet.
            updatePhotosVisibility();


            morePhotosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoPicker();
                }
            });

            withoutPhotosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoPicker();
                }
            });

            showLoading14();
            // If this request fails, showAcceptError closes the screen once the user acknowledges
            // the message.
            presenter.acceptAuthorization();
        } else {
            emptyDialog = new Dialog(this);
            emptyDialog.setContentView(R.layout.dialog_new_authorization_empty);
            TextView okBt = emptyDialog.findViewById(R.id.tvOk);
            okBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            emptyDialog.show();
        }


    }

    /**
     * Only hides the loading indicator; the title and message are not shown.
     */
    @Override
    public void showDetailsError(String title, String message) {
        dismissLoading();
    }

    /**
     * Counts each photo error and shows the dialog only when the count equals pendingPhotoCount:
     * with 3 pending, the first two errors are silent and the third shows it. Because the count is
     * never reset, a later batch compares against a running total.
     */
    @Override
    public void showPhotoError(String title, String message) {

        loadedPhotoCount++;
        if (loadedPhotoCount == pendingPhotoCount) {
            showMessageDialog(title, message, this);
        }

    }

    /**
     * Keeps the key, title and message of a successful submit, then starts the photo uploads; the
     * title and message are shown only after the uploads drain.
     */
    @Override
    public void showSubmitResult(String title, String message, String authKey) {
        uploadKey = authKey;

        resultTitle = title;
        resultMessage = message;

        hideLoading2();
        uploadPhotos(uploadKey);
    }

    /**
     * Each upload error counts one pending upload down. When none remain, loading closes and the
     * stored submit result is shown before the screen finishes; the error's own title and message
     * are not displayed.
     */
    @Override
    public void showUploadError(String title, String message) {

        pendingPhotoCount--;

        if (pendingPhotoCount<=0) {
            dismissLoading();
            showMessageDialogAndFinish(resultTitle, resultMessage,this);
        }
    }

    @Override
    public void hideLoading2() {
        dismissLoading();
    }

    /**
     * Connection and service errors show a message and close the screen. Any other ErrorEvent
     * only hides the loading indicator.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        hideLoading2();
        int messageId;
        if (error instanceof ConnectionError) {
            messageId = R.string.ServiceConnectionError;
        } else {
            if (!(error instanceof ServiceError)) {
                return;
            }
            messageId = R.string.ServiceError;
        }
        // A toast stays visible after finish closes the activity, so the message survives the
        // exit.
        showToast(getString(messageId));
        finish();
    }

    @Override
    public void showNotificationCount(int notSeenCount) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Scales the image to at most 300 by 300 pixels and re-encodes it as JPEG at quality 75 in the
     * public Pictures directory; a null input returns null.
     */
    @Override
    public File compressImage(File image) throws IOException {
        if (image != null) {
            Compressor compressor = new Compressor(this)
                    .setMaxWidth(300)
                    .setMaxHeight(300)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath());
            return compressor.compressToFile(image);
        }
        return null;
    }

    /**
     * Called from a row's remove icon. The index is looked up before photos.remove so the matching
     * payload can be dropped first, keeping both lists aligned; a photo not in the list gives -1
     * and leaves photoBeans untouched.
     */
    @Override
    public void onPhotoRemoved(MyAuthorizationBean.Photo photo) {
        // photoBeans holds the upload of each photo at the same index.
        int index = photos.indexOf(photo);
        if (index >= 0) {
            photoBeans.remove(index);
        }
        photos.remove(photo);
        photosAdapter.removeItem(photo);

        updatePhotosVisibility();
    }

    /**
     * Counts down the same pendingPhotoCount as showUploadError and ends the screen the same way
     * once it reaches zero or below.
     */
    @Override
    public void showDeleteError(String title, String message) {
        pendingPhotoCount--;
        if (pendingPhotoCount<=0) {
            dismissLoading();
            showMessageDialogAndFinish(resultTitle,resultMessage,this);
        }
    }

    /**
     * Hides loading and closes the screen when the user acknowledges the error.
     */
    @Override
    public void showAcceptError(String title, String message) {
        hideLoading2();

        showConfirmDialog(title, message,this,
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
    }

    /**
     * Unlike the accept error, this one leaves the screen open after the message.
     */
    @Override
    public void showRejectError(String title, String message) {
        hideLoading2();
        showMessageDialog(title, message,this);
    }

    @Override
    public void showPhotoUploadError(String title, String message) {

    }

    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    /**
     * Returns the field as is; it is only assigned in onCreate after super.onCreate, so it is null
     * before that point.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands every result to PhotoPicker, which reports picked files through the callback
        // below.
        PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
            @Override
            public void onSourceSelected(PhotoPicker.PhotoSource photoSource, int i) {

            }

            @Override
            public void onPhotosPicked(List<File> list, PhotoPicker.PhotoSource photoSource, int i) {
                // Each existing file is compressed, decoded and encoded, then appended to both
                // lists; the adapter receives the whole photos list again after each file.
                if (list!=null && !list.isEmpty()) {
                    for (File imageFile : list) {
                        if (imageFile.exists()) {
                            try {
                                long fileSizeInKB = imageFile.length() / 1000;

                                Bitmap imageBitmap = null;

                                String extension = "";
                                String extension2 = "";
                                MyAuthorizationBean.Photo photo = new MyAuthorizationBean.Photo();

                                File actualImage = imageFile;
                                File compressedImage = compressImage(actualImage);
                                imageBitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
                                photo.setImageBitmap(imageBitmap);
                                extension = getFileExtension(compressedImage);
                                photo.setImageExtension(extension);

                                Bitmap.CompressFormat format = null;

                                // The payload format follows the compressed file's extension:
                                // "jpg" uppercases to "JPG" and yields ".jpg" with JPEG, "png"
                                // yields ".png" with PNG. Any other extension leaves format null,
                                // so no base64 is set and the payload extension stays empty, yet
                                // the photo is still added.
                                String upperExtension = photo.getImageExtension().toUpperCase();

                                if (upperExtension.contains("JPG")) {
                                    extension2 = ".jpg";
                                    format = Bitmap.CompressFormat.JPEG;
                                } else if (upperExtension.contains("JPEG")) {
                                    extension2 = ".jpeg";
                                    format = Bitmap.CompressFormat.JPEG;
                                } else if (upperExtension.contains("PNG")) {
                                    extension2 = ".png";
                                    format = Bitmap.CompressFormat.PNG;
                                }

                                if (format != null) {
                                    // Quality 90 applies to JPEG; the PNG encoder ignores the
                                    // quality value.
                                    photo.setImageBase64(ImageLoader.encodeBitmapToBase64(photo.getImageBitmap(), format, 90));
                                }

                                MyAuthorizationBean.PhotoBean photoBean = new MyAuthorizationBean.PhotoBean();

                                photoBean.setFile(photo.getImageBase64());
                                photoBean.setExtension(extension2);

                                // Both lists grow together so their indexes stay aligned for
                                // onPhotoRemoved.
                                photoBeans.add(photoBean);
                                photos.add(photo);

                                photosAdapter.setItems(photos);

                                updatePhotosVisibility();

                            } catch (Exception e) {
                                // A failure on one file shows an error dialog and the loop
                                // continues with the next; a failure before the two adds leaves
                                // that file out of both lists.
                                e.printStackTrace();
                                showAndReturnMessageDialog(getString(R.string.error), getString(R.string.processing_image_error),
                                        NewAuthorizationActivity.this);
                            }
                        }
                    }

                    // Checked once per batch after all files are added, so a batch can go over the
                    // limit: 38 existing plus 5 picked gives 43 and a request to remove 3.
                    if (photosAdapter.getItemsCount()>40) {
                        int diferencia = photosAdapter.getItemsCount()-40;
                        showAndReturnMessageDialog("Error", "El límite máximo de fotos es de 40, por favor elimine " + diferencia + " para proceder con la operación.",NewAuthorizationActivity.this);
                    }
                }
            }

            @Override
            public void onError(Exception e, PhotoPicker.PhotoSource photoSource, int i) {
                // A picker failure adds nothing and shows the exception text.
                e.printStackTrace();
                showAndReturnMessageDialog("Error", e.toString(),NewAuthorizationActivity.this);
            }
        });
    }

    /**
     * Order matters: views are bound after setContentView, the adapter needs the bound
     * RecyclerView, and presenter.rejectAuthorization() is issued last, after init, under a
     * progress indicator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_authorization);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Mis autorizaciones");
            setBackIcon();
        }

        bindViews();

        PhotoPicker.configuration(this).setFolderName("AG images").setCopyToGallery(true);

        photosAdapter = new PhotoAdapter(this,this);
        photosAdapter.attachTo(photosRecycler);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuthorization();
            }
        });

        presenter = new AuthorizationDetailsPresenter(this);
        presenter.init();

        updatePhotosVisibility();

        showProgress2();
        presenter.rejectAuthorization();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows only the up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button acts, closing the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
