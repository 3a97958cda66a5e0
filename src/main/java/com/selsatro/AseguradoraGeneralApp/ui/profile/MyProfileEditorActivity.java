/*
 * Shows a form for editing a user's email, NIT, identification number, three phone numbers and
 * avatar, prefilled from the UserBean that ProfileEditorPresenter returns in onCreate. On save,
 * submitForm checks the fields in a fixed order and stops at the first failure, putting the error
 * on that field's TextInputLayout. Checked values are written into the same bean, which is passed
 * with any picked bitmap to presenter.updateProfile. The presenter answers through the view
 * callbacks: showUpdated posts an update event and closes the screen after confirmation, while
 * showError and onRegistrationError clear the wait state and report the problem. Avatar picking
 * may first pass through a permission screen started by an activity-result launcher, then uses
 * PhotoPicker, whose result arrives in onActivityResult. Every text field gets a clear icon from a
 * text watcher and a touch listener that empties the field when the icon is tapped.
 */
package com.selsatro.AseguradoraGeneralApp.ui.profile;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.EmailValidator;
import app.spinners.DocumentType;
import app.util2.ImageLoader;
import app.util2.InputValidators;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomEditText;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import errors.ConnectionError;
import errors.ServiceError;

import event.bus.EventBusHelper;

import events.ProfileUpdatedEvent;

import app.events.ErrorEvent;

import photopicker.PhotoPicker;
import photopicker.PhotoPickerCallback;

import profile.ProfileEditorPresenter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as both the screen and the presenter's view, so the presenter's results come back as calls
 * on this activity. compressImage, the dialog and toast helpers, and showProgress2/hideLoading2
 * are inherited, since this class does not define them.
 */
public class MyProfileEditorActivity extends BaseActivity implements ProfileEditorPresenter.ProfileEditorView {

    private ImageView btCamera;
    private CircularImageView ivAvatarImage;
    private CustomTextView tvFullname;
    /**
     * Each TextInputLayout pairs with the edit text of the same suffix: submitForm puts the error
     * on the layout and moves focus to the edit text.
     */
    private TextInputLayout tiEmail,tiDPI, tiNit,tiMainPhone,tiHomePhone,tiOfficePhone;
    private CustomEditText etEmail,etDPI, etNit,etMainPhone,etHomePhone,etOfficePhone;
    private CustomButton btSave;

    private View lyContent,lyWait;
    private CustomTextViewBold tvToolbarTitle;

    private String dato="";
    private Calendar myCalendar = Calendar.getInstance();
    private final String CEDULA_DATE_FMT = "DDMMYYYY";
    private final String BIRTHDAY_DATE_FMT = "dd/MM/yyyy";

    /**
     * Both stay null until a picked photo decodes in onActivityResult, and are then passed as they
     * are to updateProfile.
     */
    private Bitmap image = null;
    private String imageExtension = null;


    private ProfileEditorPresenter presenter;

    /**
     * This is the bean the presenter returned, edited in place. submitForm stores each value as
     * soon as it passes, so fields checked before a failing one are already changed on it when the
     * method returns early.
     */
    private UserBean user;

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches STARTED. On RESULT_OK it calls pickImage again, which checks the
     * permissions anew before opening the photo dialog.
     */
    ActivityResultLauncher<Intent> mRequestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    pickImage();
                }
            });

    /**
     * Returns the field assigned in onCreate, so it is null if called before that assignment.
     */
    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    /**
     * Bus events are ignored here; update results come through the view callbacks instead.
     */
    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    /**
     * Clears the wait state started in submitForm before showing the dialog, so the form is usable
     * again behind it.
     */
    @Override
    public void showError(String s, String s1) {
        hideLoading2();
        showAndReturnMessageDialog(s, s1, this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The wait state is always cleared, but only connection and service errors produce a toast;
     * any other ErrorEvent subtype returns silently.
     */
    @Override
    public void onRegistrationError(ErrorEvent e) {
        hideLoading2();
        String error;
        if (e instanceof ConnectionError) {
            error = getString(R.string.ServiceConnectionError);
        } else if (e instanceof ServiceError) {
            error = getString(R.string.ServiceError);
        } else {
            return;
        }
        showToast(error);
    }

    /**
     * Request code 1 goes to PhotoPicker and comes back through onActivityResult. The dialog
     * arguments exist only to match the click listener signature.
     */
    private void onTakePhotoClicked(DialogInterface dialog, int which)
    {
        PhotoPicker.takePhoto(this, 1);
    }

    private void onSelectPhotoClicked(DialogInterface dialog, int which)
    {
        PhotoPicker.pickFromGallery(this, 1);
    }

    /**
     * Checks email, NIT, identification number, main phone, home phone and office phone, in that
     * order, then parses the phones. Only when all of them pass does it show the wait state and
     * send the user to the presenter.
     */
    private void submitForm()
    {
        String email = etEmail.getText().toString().trim();
        String nit = etNit.getText().toString().trim();
        String dpi = etDPI.getText().toString().trim();
        String mainPhone = etMainPhone.getText().toString().trim();
        String homePhone = etHomePhone.getText().toString().trim();
        String officePhone = etOfficePhone.getText().toString().trim();

        //valida el email
        if(email.isEmpty()){
            tiEmail.setError(getString(R.string.error_empty_field));
            etEmail.requestFocus();
            return;
        }
        // Runs after the emptiness check, so a blank field shows the generic empty-field message
        // rather than the format message.
        if(!EmailValidator.isValid(email)){
            tiEmail.setError("Debe ingresar un correo válido");
            etEmail.requestFocus();
            return;
        }
        user.setEmail(email.toLowerCase());


        if(nit.isEmpty()){
            tiNit.setError(getString(R.string.error_empty_field));
            etNit.requestFocus();
            return;
        }
        // The NIT format rule lives in InputValidators.isValidNationalId; this method only maps a
        // false result to the field error.
        if(!InputValidators.isValidNationalId(nit)){
            tiNit.setError("Ingrese un número de NIT válido");
            etNit.requestFocus();
            return;
        }
        user.setNit(nit);


        // The number is required whatever the document type, passports included.
        if(dpi.isEmpty()){
            tiDPI.setError(getString(R.string.error_empty_field));
            etDPI.requestFocus();
            return;
        }

        // A DPI must be 1 to 13 digits and not all zeros (thirteen zeros parse to 0). A passport
        // (type 2) holds letters too, so it is not parsed as a number.
        if((user.getPersonalIdentification() == null || user.getPersonalIdentification().getType() != 2) && (!dpi.matches("\\d{1,13}") || Long.valueOf(dpi) == 0)){
            // The regex is tested first and || short-circuits, so Long.valueOf only sees 1 to 13
            // digits, which always fit in a long. For example, "12345678901234" fails on length
            // and "A123" fails on the pattern, and neither reaches the parse.
            tiDPI.setError("Ingrese un número de DPI válido");
            etDPI.requestFocus();
            return;
        }

        // The type of the user's personal identification is carried over, or is a DPI (1) when
        // there is none, and only the number is replaced with what was typed.
        PersonalIdentificationBean pi = new PersonalIdentificationBean();
        pi.setNumber(dpi);
        pi.setType(user.getPersonalIdentification() != null ? user.getPersonalIdentification().getType() : 1);
        user.setPersonalIdentification(pi);
        // The main phone is required and needs at least 8 characters. There is no upper limit
        // here, so very long input is left for Long.parseLong below to reject.
        if(mainPhone.isEmpty()){
            tiMainPhone.setError(getString(R.string.error_empty_field));
            etMainPhone.requestFocus();
            return;
        }else if(mainPhone.length() < 8){
            tiMainPhone.setError("Teléfono inválido");
            etMainPhone.requestFocus();
            return;
        }

        // Optional phones pass when empty; otherwise they need 8 characters, so "" passes and
        // "1234567" is rejected.
        if(homePhone.length() > 0){
            if(homePhone.length() < 8){
                tiHomePhone.setError("Teléfono inválido");
                etHomePhone.requestFocus();
                return;
            }
        }

        if(officePhone.length() > 0){
            if(officePhone.length() < 8){
                tiOfficePhone.setError("Teléfono inválido");
                etOfficePhone.requestFocus();
                return;
            }
        }

        // A blank optional field is stored as 0, which means no phone. The main phone has already
        // been checked as non-empty at this point.
        try {
            // The length checks count characters, not digits, so input like "1234-567" passes
            // them. It is caught here when parseLong throws, and gets the same message.
            user.setPhone(Long.parseLong(mainPhone));
        } catch (Exception e){
            tiMainPhone.setError("Teléfono inválido");
            etMainPhone.requestFocus();
            return;
        }
        try {
            // Phones are stored main, office, home, so a failure in a later one leaves the earlier
            // ones already set on user.
            user.setOfficePhone(officePhone.isEmpty() ? 0 : Long.parseLong(officePhone));
        } catch (Exception e){
            tiOfficePhone.setError("Teléfono inválido");
            etOfficePhone.requestFocus();
            return;
        }
        try {
            user.setHomePhone(homePhone.isEmpty() ? 0 : Long.parseLong(homePhone));
        } catch (Exception e){
            tiHomePhone.setError("Teléfono inválido");
            etHomePhone.requestFocus();
            return;
        }
        // The wait state shown here is cleared by whichever callback the presenter answers with:
        // showUpdated, showError or onRegistrationError.
        showProgress2();
        presenter.updateProfile(user,image,imageExtension);
    }
    /**
     * Pairs with addTextWatchers. A tap on the right-hand icon that the watchers add empties the
     * field. The six listeners differ only in the field they read.
     */
    private void installClearButtons()
    {
        etEmail.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable, present only while
                    // the field has text. With a width of 300 and an icon 48 wide, a release at x
                    // >= 252 clears the field.
                    if (etEmail.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (etEmail.getWidth() - etEmail.getCompoundDrawables()[2].getBounds().width())) {
                            etEmail.setText("");
                        }
                    }
                }
                // Returning false lets the EditText go on to handle the touch itself, such as
                // focus and cursor placement.
                return false;
            }
        });
        etDPI.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etDPI.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (etDPI.getWidth() - etDPI.getCompoundDrawables()[2].getBounds().width())) {
                            etDPI.setText("");
                        }
                    }
                }
                return false;
            }
        });
        etNit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etNit.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (etNit.getWidth() - etNit.getCompoundDrawables()[2].getBounds().width())) {
                            etNit.setText("");
                        }
                    }
                }
                return false;
            }
        });
        etMainPhone.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etMainPhone.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (etMainPhone.getWidth() - etMainPhone.getCompoundDrawables()[2].getBounds().width())) {
                            etMainPhone.setText("");
                        }
                    }
                }
                return false;
            }
        });
        etHomePhone.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etHomePhone.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (etHomePhone.getWidth() - etHomePhone.getCompoundDrawables()[2].getBounds().width())) {
                            etHomePhone.setText("");
                        }
                    }
                }
                return false;
            }
        });
        etOfficePhone.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etOfficePhone.getCompoundDrawables()[2] != null) {
                        if (event.getX() >= (etOfficePhone.getWidth() - etOfficePhone.getCompoundDrawables()[2].getBounds().width())) {
                            etOfficePhone.setText("");
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The permission check must come first. Without it, launches a permission activity whose OK
     * result comes back into this method through mRequestPermissionLauncher. With all permissions
     * granted, it offers camera or gallery.
     */
    private void pickImage() {

        final String[] permissionItems = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The arrays run parallel to permissionItems: entry i of each message array belongs to
        // permission i, so all three must keep the same order and length.
        int permissionMessages[] = {R.string.camera_permission_content, R.string.write_storage_permission_content};
        int permissionMessagesSettings[] = {R.string.camera_permission_settings_content, R.string.storage_permission_settings_content};

        if (!RequestPermissions.hasAllPermissions(permissionItems, this)){
            Intent intent = new Intent(this, RequestPermissions.class);

            // The extra keys are read by the RequestPermissions activity, so they must match the
            // names it expects.
            intent.putExtra("permission_item", permissionItems);
            intent.putExtra("permission_message", permissionMessages);
            intent.putExtra("permission_message_settings", permissionMessagesSettings);
            mRequestPermissionLauncher.launch(intent);

        } else {
            // The two buttons route to onTakePhotoClicked and onSelectPhotoClicked, which both use
            // request code 1.
            buildAlertDialog(getString(R.string.profile_pic), getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text), (dialog, which) -> onTakePhotoClicked(dialog, which),
                    getString(R.string.phototools_select_photo_text), (dialog, which) -> onSelectPhotoClicked(dialog, which));
        }
    }

    /**
     * Each watcher shows ic_close3 on the right while its field has text and removes it when
     * empty. That drawable is exactly what the touch listeners in installClearButtons test for.
     */
    private void addTextWatchers(){
        etEmail.addTextChangedListener(new TextWatcher() {
            // Here s is still the text before the edit, so this call reflects the old content.
            // onTextChanged and afterTextChanged then set the icon for the new text.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0)
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0)
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }
        });
        etDPI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0)
                    etDPI.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etDPI.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0)
                    etDPI.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etDPI.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    etDPI.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etDPI.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }
        });
        etNit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0)
                    etNit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etNit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0)
                    etNit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etNit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    etNit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etNit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }
        });
        etMainPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0)
                    etMainPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etMainPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0)
                    etMainPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etMainPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    etMainPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etMainPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }
        });
        etHomePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0)
                    etHomePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etHomePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0)
                    etHomePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etHomePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    etHomePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etHomePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }
        });
        etOfficePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0)
                    etOfficePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etOfficePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0)
                    etOfficePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etOfficePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    etOfficePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                else
                    etOfficePhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
            }
        });
    }
    /**
     * Must run before addTextWatchers and installClearButtons, which read these fields and would
     * otherwise fail on null views.
     */
    private void bindViews() {
        btCamera = findViewById(R.id.btCamera);
        ivAvatarImage = findViewById(R.id.ivAvatar);
        tvFullname = findViewById(R.id.tvFullname);

        tiEmail = findViewById(R.id.tiEmail);
        tiDPI = findViewById(R.id.tiDPI);
        tiNit = findViewById(R.id.tiNit);
        tiMainPhone = findViewById(R.id.tiMainPhone);
        tiHomePhone = findViewById(R.id.tiHomePhone);
        tiOfficePhone = findViewById(R.id.tiOfficePhone);


        etEmail = findViewById(R.id.etEmail);
        etDPI = findViewById(R.id.etDPI);
        etNit = findViewById(R.id.etNit);
        etMainPhone = findViewById(R.id.etMainPhone);
        etHomePhone = findViewById(R.id.etHomePhone);
        etOfficePhone = findViewById(R.id.etOfficePhone);
        btSave = findViewById(R.id.btSave);

        // Replaces the input type from the layout for the email and NIT fields only; the other
        // fields keep theirs.
        etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etNit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        lyContent = findViewById(R.id.lyContent);
        lyWait = findViewById(R.id.lyWait);
    }
    /**
     * Takes the text after the last dot, e.g. "img_01.jpg" gives "jpg". With no dot, lastIndexOf
     * gives -1, so the whole name is returned, not an empty string.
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
     * Results from PhotoPicker's camera and gallery requests arrive here. Permission results go to
     * mRequestPermissionLauncher instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new PhotoPickerCallback() {
            @Override
            public void onImagesPicked(List<File> photos, PhotoPicker.PhotoSource source, int requestCode) {
                // Only the first returned file is used, and nothing happens if it no longer exists
                // on disk.
                if (photos.get(0).exists()) {
                    try {
                        // The extension is taken from the compressed file rather than the
                        // original, so it matches the bytes that are decoded and uploaded.
                        File ci = compressImage(photos.get(0));
                        imageExtension = getFileExtension(ci);
                        // The decoded bitmap replaces any earlier pick and is what submitForm
                        // later sends; the avatar preview shows the same object.
                        image = BitmapFactory.decodeFile(ci.getAbsolutePath());
                        ivAvatarImage.setImageBitmap(image);
                    } catch (Exception e) {
                        // Any exception from compressing or decoding ends here, leaving image and
                        // imageExtension as they were before this pick.
                        showAndReturnMessageDialog(getString(R.string.error), getString(R.string.processing_image_error), MyProfileEditorActivity.this);
                    }
                }
            }

        });
    }


    /**
     * Binds the views, then installs watchers and touch listeners, then fills the fields from the
     * presenter's user. This order means the setText calls below trigger the watchers, so
     * prefilled fields show their clear icon at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_editor);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            // The title goes into the custom tvToolbarTitle view rather than through
            // ActionBar.setTitle.
            tvToolbarTitle.setText("Mi perfil");
            setBackIcon();
        }

        bindViews();
        addTextWatchers();
        installClearButtons();

        // Sets up PhotoPicker before any click can reach pickImage.
        PhotoPicker.configure(this)
                .setFolderName("AG images")
                .setCopyToGallery(false);

        // The avatar and the camera button both start the same flow.
        ivAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });



        // init must run before getUser, and user must be set before the Save listener below can
        // call submitForm.
        presenter = new ProfileEditorPresenter(this);
        presenter.init();
        user = presenter.getUser();
        // Falls back to ic_logo when the avatar URL fails to load.
        ImageLoader.loadImageWithError(this,ivAvatarImage,user.getAvatarUrl(),R.drawable.ic_logo);
        tvFullname.setText(user.getFirstName() +" "+user.getLastName());
        etEmail.setText(user.getEmail());
        // Type 1 shows the number under the layout's default hint. Type 2 shows it with the hint
        // "Pasaporte". Any other type leaves the field empty, so the user must enter a number that
        // passes the numeric DPI check before saving.
        if(user.getPersonalIdentification() != null) {
            DocumentType.getAll();
            if(user.getPersonalIdentification().getType() != 1) {
                if(user.getPersonalIdentification().getType() == 2) {
                    tiDPI.setHint("Pasaporte");
                    etDPI.setText(user.getPersonalIdentification().getNumber());
                }

            } else {
                etDPI.setText(user.getPersonalIdentification().getNumber());
            }
        }

        // Each setText fires that field's watcher, which adds or removes its clear icon.
        etNit.setText(user.getNit());
        // The main phone is shown as stored, while home and office treat 0 as no number and show a
        // blank field, matching how submitForm stores blanks.
        etMainPhone.setText(String.valueOf(user.getPhone()));
        if(user.getHomePhone() != 0) {
            etHomePhone.setText(String.valueOf(user.getHomePhone()));
        } else
            etHomePhone.setText("");

        if(user.getOfficePhone() != 0)
            etOfficePhone.setText(String.valueOf(user.getOfficePhone()));
        else
            etOfficePhone.setText("");


        // Installed last, after user is loaded, because submitForm reads and writes user.
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

    }

    /**
     * No items are inflated; returning true still lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;

    }

    /**
     * Only the home (up) button has an action, closing the screen; every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
     if (id == android.R.id.home) {
         finish();
        }
        return true;
    }

    /**
     * Called by the presenter after a successful update. It clears the wait state before the
     * dialog appears.
     */
    @Override
    public void showUpdated(UserBean userBean, String title, String msg) {
        hideLoading2();
        // The update event is posted before the dialog, so listeners can refresh while the
        // confirmation is still on screen; pressing OK then closes the editor.
        EventBusHelper.postPair(this, new ProfileUpdatedEvent());
        showConfirmDialog(title, msg, this, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }


}
