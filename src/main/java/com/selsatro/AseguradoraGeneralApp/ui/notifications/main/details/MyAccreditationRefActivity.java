/*
 * Shows one transaction line for an accreditation notification, plus a button that dials the
 * emergency number. onCreate sets up the toolbar and binds the views before it creates and starts
 * the presenter with the intent extras. It then reads the "notification" extra and passes its
 * identification to requestDetail. If any of that throws, an error dialog appears and its button
 * closes the screen. showNotification writes "Transacción" followed by the accreditation's account
 * number.
 */
package com.selsatro.AseguradoraGeneralApp.ui.notifications.main.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.events.ErrorEvent;
import app.notifications.NotificationsPresenterScreen;

import java.util.List;

public class MyAccreditationRefActivity extends BaseActivity implements NotificationsPresenterScreen.NotificationView {

    private NotificationsPresenterScreen presenter;

    private NotificationBean notification = null;

    private CustomTextView transactionText;
    private View callButton;
    private TextView callNumberText;
    private CustomTextViewBold toolbarTitle;

    /**
     * Must run after setContentView, because the lookups search the activity_my_accreditation_ref
     * layout.
     */
    private void bindViews() {
        transactionText = (CustomTextView) findViewById(R.id.tvTransaction);
        callButton = findViewById(R.id.btCall);
        callNumberText = (TextView) findViewById(R.id.tvNumberCall);
    }

    @Override protected void onBusEvent(Object eventObject, Object eventData) {}

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accreditation_ref);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Acreditación");
            setBackIcon();
        }
        // Views are bound before the presenter starts, so they exist for any callback that arrives
        // during start or requestDetail.
        bindViews();
        presenter = new NotificationsPresenterScreen(this, getIntent().getExtras());
        presenter.start();

        // The label and the dialed number share R.string.emergency_call_number.
        callNumberText.setText("Llamar a " + getString(R.string.emergency_call_number));
        callButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                final String emergencyNumber = getString(R.string.emergency_call_number);
                // ACTION_DIAL only fills in the dialer and needs no call permission; when no
                // dialer exists, the exception is swallowed and the tap does nothing.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", emergencyNumber, null));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });


        try {
            // With no extras, getExtras returns null and the NullPointerException goes to the
            // catch; a missing "notification" key yields null and skips requestDetail.
            notification = (NotificationBean) getIntent().getExtras().getSerializable("notification");
            if (notification != null) {
                String identification = notification.getIdentification();
                presenter.requestDetail(identification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog shows the exception text, and its OK button finishes the screen.
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning true with no items leaves the menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only home closes the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    @Override
    public void showUnreadCount(int count) {

    }

    @Override
    public void showLoadError(final String errorTitle, final String errorMessage) {

    }

    @Override
    public void showRequestResult(final String responseTitle, final String responseMessage) {

    }

    @Override
    public void showNotifications(final List<NotificationBean> notifications) {

    }

    @Override
    public void showNotification(final NotificationBean notification) {
        // The field is cleared first, so if the accreditation or account getter throws, the text
        // is left blank instead of keeping an earlier value.
        transactionText.setText("");
        // For example, an account number of 12345 shows as "Transacción 12345".
        transactionText.setText("Transacción " + notification.getAccreditation().getAccount().getNumber());
    }

    @Override
    public void showCancelResult(final String responseTitle, final String responseMessage) {

    }

    @Override
    public void onRegistrationError(final ErrorEvent serviceError) {

    }

    @Override
    public void showValidationError(final String errorTitle, final String errorMessage) {

    }

    @Override
    public void showServiceError(final String errorTitle, final String errorMessage) {

    }
}
