/*
 * Shows the signed-in user's profile through ProfileMenuPresenter. onCreate blanks the text views,
 * starts the presenter and shows the loading layout. The presenter then calls showProfile, which
 * fills the views, attaches the click handlers and switches to the content layout. onResume asks
 * for a refresh each time the screen returns. Account deletion goes from the confirmation dialog
 * to presenter.requestUserData, and the outcome comes back through showLoading, whose success
 * dialog logs the user out.
 */
package com.selsatro.AseguradoraGeneralApp.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.DateUtils;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.spinners.DocumentType;
import app.util2.ImageLoader;
import help.HelpLauncher;
import profile.ProfileMenuPresenter;

public class MyProfileViewerActivity extends BaseActivity implements ProfileMenuPresenter.ProfileMenuView {
    private CircularImageView avatarView;
    private CustomTextView fullNameView;
    private FloatingActionButton editButton;
    private CustomTextView emailView;
    private CustomTextView documentNumberView;
    private CustomTextView documentTypeView;
    private CustomTextView nitView;
    private CustomTextView birthdayView;
    private CustomTextView phoneView;
    private CustomTextView passwordChangeView;
    private CustomTextViewBold deleteAccountView;
    private CustomTextViewBold signOutView;

    private CustomTextViewBold toolbarTitleView;

    private ProfileMenuPresenter presenter;

    private View contentView;
    private View loadingView;
    private Dialog deleteSuccessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitleView = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitleView.setText("Mi perfil");
            setBackIcon();
        }
        bindViews();
        // These views stay blank until showProfile fills them, while the loading layout covers the
        // content.
        fullNameView.setText("");
        emailView.setText("");
        documentNumberView.setText("");
        nitView.setText("");
        birthdayView.setText("");
        phoneView.setText("");
        presenter = new ProfileMenuPresenter(this);
        presenter.onStart();
        showLoading13();
    }

    private void bindViews(){
        avatarView = findViewById(R.id.ivAvatar);
        fullNameView = findViewById(R.id.tvFullname);
        editButton = findViewById(R.id.btEdit);
        emailView = findViewById(R.id.tvEmail);
        documentNumberView = findViewById(R.id.tvDocumentNumber);
        documentTypeView = findViewById(R.id.tvDocumentType);
        nitView = findViewById(R.id.tvNit);
        birthdayView = findViewById(R.id.tvBirthday);
        phoneView = findViewById(R.id.tvPhone);
        passwordChangeView = findViewById(R.id.tvPasswordChange);
        deleteAccountView = findViewById(R.id.tvDeleteAccount);
        signOutView = findViewById(R.id.tvSignout);
        contentView = findViewById(R.id.lyContent);
        loadingView = findViewById(R.id.lyWait);
    }

    private void onPasswordChangeClicked(View view) {
        presenter.openChangePassword();
    }

    private void onEditClicked(View v){
        presenter.openProfileEditor();
    }

    private void onDeleteAccountClicked(View view) {
        // The listener routes the user's confirmation back to this activity's
        // onDeleteAccountConfirmed.
        ConfirmDeleteAccountDialog deleteDialog = new ConfirmDeleteAccountDialog(this, () -> onDeleteAccountConfirmed());
        // Non-cancelable, so back presses and outside taps do not close it; only its two buttons
        // do.
        deleteDialog.setCancelable(false);
        deleteDialog.show();
    }

    private void onDeleteAccountConfirmed() {
        // The presenter's answer arrives later through showLoading, with true for success and
        // false for failure.
        presenter.requestUserData();
    }

    private void onHelpClicked(View v) {
        // This handler is wired to the sign-out view: it launches the help screen under this key
        // and then logs out.
        HelpLauncher.getInstance(this).launch("help_my_policies_activity");
        presenter.logout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void showProfile(UserBean user, String errorTitle, String errorMessage) {
        // Clears everything first, so a refresh that returns no user leaves none of the previous
        // user's data on screen.
        fullNameView.setText("");
        emailView.setText("");
        documentNumberView.setText("");
        nitView.setText("");
        birthdayView.setText("");
        phoneView.setText("");
        // With no user, the error text is toasted, help opens and the session is logged out; the
        // loading layout is not switched to content.
        if(user == null){
            showToast(errorMessage);
            openHelp();
            return;
        }
        fullNameView.setText(user.getFirstName() + " " + user.getLastName());
        emailView.setText(user.getEmail());
        // Identification is optional; if DocumentType.fromId finds no match, the type view keeps
        // its current text while the number is still set.
        if(user.getPersonalIdentification() != null) {
            DocumentType documentType = DocumentType.fromId(user.getPersonalIdentification().getType());
            if(documentType != null)
                documentTypeView.setText(documentType.getName());
            documentNumberView.setText(user.getPersonalIdentification().getNumber());
        }
        nitView.setText(user.getNit());
        // A missing birthday shows as empty text instead of calling DateUtils.
        birthdayView.setText(user.getBirthday() != null ? DateUtils.formatDateSlash(user.getBirthday()) : "");
        phoneView.setText(String.valueOf(user.getPhone()));
        // Falls back to the ic_logo drawable when the avatar cannot be loaded.
        ImageLoader.loadImageWithError(this, avatarView, user.getAvatarUrl(), R.drawable.ic_logo);
        // Handlers are attached only once a non-null user is shown, so taps do nothing before
        // then; each refresh replaces them.
        passwordChangeView.setOnClickListener(v -> onPasswordChangeClicked(v));
        editButton.setOnClickListener(v -> onEditClicked(v));
        deleteAccountView.setOnClickListener(v -> onDeleteAccountClicked(v));
        signOutView.setOnClickListener(v -> onHelpClicked(v));
        showContent();
    }

    /**
     * Logs out before dismissing, so confirming the deletion always ends the session.
     */
    private void onDeleteSuccessConfirmed(View v) {
        presenter.logout();
        deleteSuccessDialog.dismiss();
    }

    @Override
    public void showLoading(Boolean show){
        if(show) {
            // Non-cancelable, so only its OK button closes it, which goes through
            // onDeleteSuccessConfirmed and the logout.
            deleteSuccessDialog = new Dialog(this);
            deleteSuccessDialog.setContentView(R.layout.dialog_delete_account_success);
            deleteSuccessDialog.setCancelable(false);
            TextView okButton = deleteSuccessDialog.findViewById(R.id.tvOk);
            okButton.setOnClickListener(v -> onDeleteSuccessConfirmed(v));
            deleteSuccessDialog.show();
        } else {
            showToast(getString(R.string.delete_account_error));
        }
    }

    @Override
    protected void onBusEvent(Object event, Object target) {

    }

    /**
     * The loading and content layouts swap visibility, so exactly one of them is shown.
     */
    private void showLoading13(){
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent(){
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
	protected void onResume(){
		super.onResume();
        // This runs after every onCreate as well, so the first display may be answered both by
        // presenter.onStart and by this refresh.
        presenter.refreshProfile();
	}

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only connection and service errors show a toast. Other ErrorEvent types are silently dropped.
     */
    @Override
    public void onRegistrationError(ErrorEvent error) {
        String message;
        // Only the BaseActivity progress is hidden here; this screen's own loading layout stays as
        // it is.
        hideLoading2();
        if (error instanceof ConnectionError) {
            message = getString(R.string.ServiceConnectionError);
        }
        else if (error instanceof ServiceError) {
            message = getString(R.string.ServiceError);
        }
        else {
            return;
        }
        showToast(message);
    }

    /**
     * Called when showProfile receives no user: it opens help and then ends the session.
     */
    private void openHelp() {
        HelpLauncher.getInstance(this).launch("help_my_policies_activity");
        presenter.logout();
    }
}
