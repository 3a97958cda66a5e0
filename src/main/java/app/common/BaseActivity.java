/*
 * Base for the app's activities that supplies shared dialogs, keyboard and loading helpers, and
 * lifecycle bookkeeping. The active flag is set true in onCreate, onStart and onResume and false
 * in onPause, onStop, onDestroy and finish. While it is false, the builder-style dialog methods
 * return null. A single LoadingDialog is created lazily and reused by every show and hide alias.
 * Event-bus messages reach subclasses through onEvent, which unwraps EventMessage into onBusEvent.
 * Photo selection runs through requestStoragePermission, which offers camera or gallery, or else
 * launches the permission screen and retries when that screen returns RESULT_OK.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selsatro.AseguradoraGeneralApp.AseguradoraApp;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.base.EventSubscriber;
import app.util2.AppPreferences;
import app.util2.LoadingDialog;

import id.zelory.compressor.Compressor;

import photopicker.PhotoPicker;

import event.bus.EventBusHelper;
import event.bus.EventMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    protected ProgressBar progressBar = null;

    /**
     * Defaults to true and is replaced in onCreate only when the intent carries a Boolean under
     * the "enabled" extra.
     */
    protected boolean enabled = true;

    private ProgressDialog progressDialog = null;

    protected boolean active = false;

    /**
     * Request code of the last requestStoragePermission call, kept here because the permission
     * screen's result callback carries only the ActivityResult.
     */
    private int pendingRequestCode;

    /**
     * Created on the first showLoading14 call and reused afterwards; it stays null until then,
     * which dismissLoading tolerates.
     */
    private LoadingDialog loadingDialog = null;

    ActivityResultLauncher<Intent> permissionLauncher;

    {
        // Registered from an instance initializer so it happens during construction, because
        // AndroidX requires registerForActivityResult before the activity reaches STARTED and
        // throws if it is called later.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPermissionResult(result));
    }

    public BaseActivity() {
    }

    /**
     * Flattens a view tree depth first. A non-group view yields a list holding just itself. A
     * group yields, for each child, the group followed by that child's own flattened list.
     */
    private static List<View> collectViews(View view) {
        if (!(view instanceof ViewGroup)) {
            List<View> list = new ArrayList<>();
            list.add(view);
            return list;
        }

        List<View> result = new ArrayList<>();
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            List<View> list = new ArrayList<>();
            // The group is added ahead of each child's subtree, so a group with three children
            // appears three times. A group with no children contributes nothing, not even itself.
            list.add(view);
            list.addAll(collectViews(child));
            result.addAll(list);
        }

        return result;
    }

    private void onPermissionResult(ActivityResult result) {
        // Any result other than RESULT_OK, such as the user backing out, ends the flow silently.
        // On OK the permission check is repeated with the saved code.
        if (result.getResultCode() == Activity.RESULT_OK)
            requestStoragePermission(pendingRequestCode);
    }

    /**
     * Only requestCode is forwarded to PhotoPicker; the dialog and which parameters exist to match
     * the DialogInterface.OnClickListener shape used in requestStoragePermission.
     */
    private void onTakePhotoChosen(int requestCode, android.content.DialogInterface dialog, int which) {
        PhotoPicker.openCamera(this, requestCode);
    }

    /**
     * Gallery counterpart of onTakePhotoChosen.
     */
    private void onSelectPhotoChosen(int requestCode, android.content.DialogInterface dialog, int which) {
        PhotoPicker.openGallery(this, requestCode);
    }

    /**
     * Makes a view tree read-only: every collected non-null view loses clickability and
     * focusability, and AppCompatButton and FloatingActionButton instances are removed from layout
     * with GONE. Because collectViews returns an empty list for a childless ViewGroup, such a
     * group is left untouched.
     */
    public static void disableAllViews(View view) {

        List<View> allViews = collectViews(view);

        for (View child : allViews) {
            if (child instanceof AppCompatButton)
                child.setVisibility(View.GONE);

            if (child instanceof FloatingActionButton)
                child.setVisibility(View.GONE);

            if (child != null) {
                child.setClickable(false);
                child.setFocusable(false);
            }
        }
    }

    /**
     * @param textView TextView
     */
    protected void underlineText(TextView textView) {

        String text = textView.getText().toString();

        SpannableString spanString = new SpannableString(text);

        spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);

        textView.setText(spanString);
        // The paint flag underlines whatever text is drawn, so the underline survives the
        // following setText with the plain string, even though that call replaces the span.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textView.setText(text);
    }

    /**
     * Hides the soft keyboard
     */
    public void hideKeyboard() {

        // Clear the current focus, if any:
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        // Only the window's soft input mode changes here; unlike closeKeyboard, this does not call
        // hideSoftInputFromWindow, and the mode stays set until something changes it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Compress image
     *
     * @param sourceImageFile to compress
     * @return the resulting compressed image as a file
     * @throws IOException
     */
    public File compressImage(File sourceImageFile) throws IOException {

        // A null source returns null instead of throwing, so callers must check the result.
        if (sourceImageFile == null)
            return null;

        // Scales to fit within 640 by 480 pixels, re-encodes as WEBP at quality 75, writes the
        // result into the shared public Pictures directory and returns the new file.
        return new Compressor(this)
                .setMaxWidth(640)
                .setMaxHeight(480)
                .setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                .setDestinationDirectoryPath(Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath())
                .compressToFile(sourceImageFile);
    }

    /**
     * Safe to call repeatedly or before any loading dialog exists.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void hideLoading2() {
        dismissLoading();
    }

    /**
     * finish calls this, twice, to get the presenter to finalize; returning null skips that step.
     */
    public abstract EventSubscriber createPresenter();

    /**
     * Default has no toolbar; subclasses that have one override this.
     */
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * The application object must be an AseguradoraApp or the cast fails. onCreate calls this with
     * the concrete subclass's simple name, so each screen is reported under its class name.
     */
    public void trackScreen(String screenName) {
        ((AseguradoraApp) getApplication()).getFirebaseAnalytics().setCurrentScreen(this, screenName, null);
        Log.i("GOOGLEANALYTICS", "Setting screen name: " + screenName);
    }

    public void onViewsReady() {
    }

    /**
     * Receives what onEvent unwraps: the tag and payload of an EventMessage, or a null tag with
     * the raw event for anything else.
     */
    protected abstract void onBusEvent(Object eventType, Object eventObject);

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, and toggling hides it
        // instead if it is already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    protected void setBackIcon() {
        try {
            // Takes the AppCompat back arrow and tints it red_accent with SRC_ATOP, so the arrow
            // keeps its shape and only its color changes.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.red_accent), PorterDuff.Mode.SRC_ATOP);

            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Throwable e) {
            System.err.println(e);
        }
    }

    /**
     * Not called by this class itself; subclasses that want onEvent delivery call it, while
     * onDestroy unregisters on every destroy.
     */
    public void registerEventBus() {
        // Register with the event bus:
        EventBusHelper.register(this);
    }

    /**
     * Creates the dialog once and skips show when it is already visible, so repeated calls don't
     * stack dialogs.
     */
    public void showLoading14() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The dialog is built on the given context rather than this activity, and its OK view only
     * dismisses it.
     */
    public void showMessageDialog(String title, String body, Context activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_generic_message);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(body);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The OK click dismisses the dialog and then finishes this activity, not the context passed
     * in.
     */
    public void showMessageDialogAndFinish(String title, String body, Context activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_generic_message);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(body);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * OK clears the stored session through AppPreferences before finishing this activity.
     */
    public void showMessageDialogAndSignOut(String title, String body, Context activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_generic_message);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(body);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();

                AppPreferences.getInstance().clearSession();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * A null title or body becomes an empty string. The keyboard is hidden, and any exception from
     * that is only printed. The shown dialog is returned so callers can dismiss it or attach
     * listeners.
     */
    public Dialog showAndReturnMessageDialog(String title, String body, Context activity) {
        if (title == null) {
            title = "";
        }

        if (body == null) {
            body = "";
        }
        try {
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_generic_message);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(body);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * Passes no cancel label, so the layout's cancel view is never configured and only the
     * positive view gets a click handler.
     */
    public Dialog showConfirmDialog(String title, String body, Context activity, CharSequence positiveButtonText, DialogInterface.OnClickListener onYesListener) {
        return showTwoButtonDialog(title, body, activity, positiveButtonText, onYesListener, null, null);
    }

    public Dialog showTwoButtonDialog(String title, String body, Context activity, CharSequence positiveButtonText, DialogInterface.OnClickListener onYesListener, CharSequence negativeText, DialogInterface.OnClickListener onNoListener) {
        // Nothing is built while the activity is not active, so callers must handle a null return.
        if (!active) {
            return null;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_generic_message);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(body);
        tvOk.setText(positiveButtonText);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                // Invoked after dismiss with BUTTON_POSITIVE; onYesListener must be non-null
                // because it is called without a check.
                onYesListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // The cancel view is set up only when a label is given. onNoListener may then be null, in
        // which case cancel just dismisses.
        if (negativeText != null) {
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            tvCancel.setText(negativeText);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (onNoListener != null) onNoListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            });
        }
        dialog.show();

        return dialog;
    }

    /**
     * Shows an AlertDialog in AlertDialogStyle and returns the builder, not the dialog; calling
     * show on the returned builder would open a second dialog. It returns null while the activity
     * is inactive.
     */
    public AlertDialog.Builder buildAlertDialog(String title, String body, CharSequence positiveButtonText, DialogInterface.OnClickListener onYesListener, CharSequence negativeText, DialogInterface.OnClickListener onNoListener) {
        if (!active) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        builder.setTitle(title);
        builder.setCancelable(true);

        builder.setMessage(body);

        builder.setPositiveButton(positiveButtonText, onYesListener);

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onNoListener);
        }

        // A neutral "Cancelar" button is always added, so the dialog can have up to three buttons;
        // this one only dismisses.
        builder.setNeutralButton("Cancelar", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        hideKeyboard();

        LayoutInflater inflater = getLayoutInflater();
        // This inflated view is passed to setCustomTitle, so the title shown comes from this
        // view's text.
        final View dialogTitleView = inflater.inflate(R.layout.alertdialog_title, null);

        TextView titleView = dialogTitleView.findViewById(R.id.title);
        titleView.setText(title);

        builder.setCustomTitle(dialogTitleView);
        builder.show();

        return builder;
    }

    /**
     * Clears focus and hides the keyboard through v's window token; a null view does nothing.
     */
    public void closeKeyboard(View v) {
        if (v != null) {
            v.clearFocus();
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showProgress2() {
        showLoading14();
    }

    /**
     * title and body are ignored; the shared loading dialog shows no message.
     */
    public void showProgressWithMessage(String title, String body) {
        showLoading14();
    }

    public void showToast(String message) {
        if (message == null) {
            message = "";
        }
        // The application context keeps the toast independent of this activity, and every message
        // uses LENGTH_LONG.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides loading and clears active before the superclass finish, so later dialog calls on this
     * instance return null. If createPresenter returns a presenter, its finalize is called.
     */
    @Override
    public void finish() {
        hideLoading2();
        active = false;
        if (createPresenter() != null) {
            createPresenter().finalize();
        }

        super.finish();
    }

    /**
     * Offers to take or select a photo when the storage permission is granted;
     * otherwise launches the permission request screen.
     */

    public void requestStoragePermission(final int requestCode) {
        // Saved first so that onPermissionResult can re-enter this method with the same code.
        pendingRequestCode = requestCode;
        hideKeyboard();
        // The three arrays are parallel, so entry i of each message array belongs to permission i.
        String[] strings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] permissionsMessageId = new int[]{R.string.write_storage_permission_content};
        int[] permissionsAlertMessageId = new int[]{R.string.storage_permission_settings_content};

        if (RequestPermissions.hasAllPermissions(strings, this)) {

            // Positive opens the camera and negative opens the gallery. Because buildAlertDialog
            // returns null while the activity is inactive, in that case nothing is shown.
            buildAlertDialog("Foto", getString(R.string.phototools_take_or_select_photo_message),
                    getString(R.string.phototools_take_photo_text), (dialog, which) -> {
                        onTakePhotoChosen(requestCode, dialog, which);
                    }, getString(R.string.phototools_select_photo_text), (dialog, which) -> {
                        onSelectPhotoChosen(requestCode, dialog, which);
                    });
        } else {
            // If we don't have the permissions
            Intent requestIntent = new Intent(this, RequestPermissions.class);
            requestIntent.putExtra("permission_item", strings);
            requestIntent.putExtra("permission_message", permissionsMessageId);
            requestIntent.putExtra("permission_message_settings", permissionsAlertMessageId);
            // The result comes back through permissionLauncher to onPermissionResult.
            permissionLauncher.launch(requestIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        try {
            // If the extras bundle is missing, the key is absent (unboxing null) or the value
            // isn't a Boolean, the line throws and the exception is swallowed, leaving enabled at
            // true.
            enabled = (Boolean) getIntent().getExtras().getSerializable("enabled");
        } catch (Exception e) {
        }
        // Report screen tracking:
        trackScreen(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        active = false;
        dismissLoading();
        // Unregister from event bus
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(Object e) {
        // An EventMessage is split into its tag and payload; any other object is forwarded whole
        // with a null tag.
        Object eventTag = null;
        Object eventObject = e;
        if (e instanceof EventMessage) {
            EventMessage event = (EventMessage) e;
            eventTag = event.getTag();
            eventObject = event.getPayload();

        }
        onBusEvent(eventTag, eventObject);
    }

    @Override
    protected void onPause() {
        // Cleared first so that dialogs requested during the pause are refused.
        active = false;

        View view = this.getCurrentFocus();
        if (view != null) {
            // The keyboard is hidden through the focused view's token and focus is cleared; any
            // exception is ignored so execution always reaches super.onPause.
            try {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                view.clearFocus();
            } catch (Exception e) {
            }
        }
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both set active, and onStop clears it again after onPause has
        // already done so.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

}
