/*
 * Shows the account accreditation tied to a notification: the amount, the observations, and the
 * account's name, number, currency and bank, along with a button that opens the dialer at the
 * emergency number. onCreate sets up the toolbar and starts the presenter with the intent extras.
 * It then binds the views, reads the "notification" extra and asks the presenter for its detail by
 * identification. showNotification fills the fields from a bean's accreditation. Any exception
 * thrown while reading the extra or requesting the detail shows an error dialog whose button
 * closes the screen.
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
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import app.notifications.NotificationsPresenterScreen;

import java.util.List;

public class MyAccreditationActivity extends BaseActivity implements NotificationsPresenterScreen.NotificationView {

    private NotificationsPresenterScreen presenter;
    private NotificationBean notification = null;
    private CustomTextView amountText;
    private CustomTextView observationsText;
    private CustomTextView nameText;
    private CustomTextView numberText;
    private CustomTextView currencyText;
    private CustomTextView bankText;
    private View callButton;
    private TextView callNumberText;
    private CustomTextViewBold toolbarTitle;

    /**
     * Must run after setContentView, because the lookups search the activity_my_accreditation
     * layout.
     */
    private void bindViews() {
        amountText = (CustomTextView) findViewById(R.id.tvAmount);
        observationsText = (CustomTextView) findViewById(R.id.tvObservations);
        nameText = (CustomTextView) findViewById(R.id.tvName);
        numberText = (CustomTextView) findViewById(R.id.tvNumber);
        currencyText = (CustomTextView) findViewById(R.id.tvCurrency);
        bankText = (CustomTextView) findViewById(R.id.tvBank);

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
        setContentView(R.layout.activity_my_accreditation);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The title is only set when an action bar exists.
            toolbarTitle.setText("Acreditación");
            setBackIcon();
        }

        // The presenter gets the intent's own extras, so it sees the same "notification" entry
        // that is read below.
        presenter = new NotificationsPresenterScreen(this, getIntent().getExtras());
        presenter.start();

        // Binding happens before requestDetail, so the fields already exist if showNotification is
        // called back during that request.
        bindViews();

        // The label and the dialed number both come from R.string.emergency_call_number, so they
        // always match.
        callNumberText.setText("Llamar a " + getString(R.string.emergency_call_number));
        callButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                final String emergencyNumber = getString(R.string.emergency_call_number);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; a device with no dialer throws ActivityNotFoundException, which is
                // swallowed, so the tap does nothing.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", emergencyNumber, null));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });


        try {
            // getExtras returns null when the intent carries no extras; the resulting
            // NullPointerException lands in the catch. A missing "notification" key gives null and
            // skips the request.
            notification = (NotificationBean) getIntent().getExtras().getSerializable("notification");
            if (notification != null) {
                String identification = notification.getIdentification();
                presenter.requestDetail(identification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog shows the exception's toString, and OK closes the screen.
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
        // Returning true with nothing inflated leaves the menu empty, while the up arrow is still
        // handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the home item finishes the screen; every other item is still reported as handled.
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
        // Fields are cleared first, so if a getter in the chain below throws, the fields it did
        // not reach show blank instead of values from an earlier call.
        amountText.setText("");
        observationsText.setText("");
        nameText.setText("");
        numberText.setText("");
        currencyText.setText("");
        bankText.setText("");

        // The amount is formatted by NumberFormatUtils.formatTwoDecimals; the accreditation and
        // its account must be non-null, or these chains throw NullPointerException.
        amountText.setText(NumberFormatUtils.formatTwoDecimals(notification.getAccreditation().getAmount()));
        observationsText.setText(notification.getAccreditation().getObservations());
        nameText.setText(notification.getAccreditation().getAccount().getName());
        numberText.setText(notification.getAccreditation().getAccount().getNumber());
        currencyText.setText(notification.getAccreditation().getAccount().getCurrency());
        bankText.setText(notification.getAccreditation().getAccount().getBank());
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
