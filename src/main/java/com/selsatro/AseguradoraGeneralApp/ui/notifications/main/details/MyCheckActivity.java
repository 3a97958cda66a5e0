/*
 * Shows the details of a check notification. onCreate binds the views and builds the presenter
 * from the intent extras. It wires a dial button to the emergency number and asks the presenter
 * for the detail of the notification passed in the "notification" extra. The presenter answers
 * through showNotification, which fills the check fields. If reading the extra throws, an error
 * dialog closes the screen when it is acknowledged.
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

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.events.ErrorEvent;
import app.notifications.NotificationsPresenterScreen;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import java.util.List;

public class MyCheckActivity extends BaseActivity implements NotificationsPresenterScreen.NotificationView {

    private NotificationsPresenterScreen presenter;

    /**
     * Filled only by showNotification, from the notification's text and the fields of its check.
     */
    private CustomTextView detailsText, checkNumberText, bankText, drawerText, amountText, policyText, reasonText;
    private View callButton;
    private TextView callNumberText;
    /**
     * Stays null when the extra is absent, in which case no detail request is sent.
     */
    private NotificationBean notification = null;
    private CustomTextViewBold toolbarTitle;

    private void initViews() {
        detailsText = findViewById(R.id.tvDetails);
        checkNumberText = findViewById(R.id.tvCheckNumber);
        bankText = findViewById(R.id.tvBank);
        amountText = findViewById(R.id.tvAmount);
        drawerText = findViewById(R.id.tvDrawer);
        policyText = findViewById(R.id.tvPolicy);
        reasonText = findViewById(R.id.tvReason);
        callButton = findViewById(R.id.btCall);
        callNumberText = findViewById(R.id.tvNumberCall);
    }

    @Override
    protected void onBusEvent(Object sender, Object aeventData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, since the view ids are looked up in this layout.
        setContentView(R.layout.activity_my_check);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Cheque");
            // Only runs when an action bar exists, so the title text and back icon are left as the
            // layout defines them otherwise.
            setBackIcon();
        }

        // Views are bound before the presenter is created, so a detail callback finds its text
        // fields ready.
        initViews();

        presenter = new NotificationsPresenterScreen(this, getIntent().getExtras());
        presenter.start();

        callNumberText.setText("Llamar a " + getString(R.string.emergency_call_number));
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = getString(R.string.emergency_call_number);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                try {
                    // When no app can handle the intent, the exception is swallowed and the tap
                    // has no visible effect.
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        try {
            // A missing extras bundle makes this line throw, which sends control to the error
            // dialog below rather than crashing.
            notification = (NotificationBean) getIntent().getExtras().getSerializable("notification");
            if (notification != null) {
                String id = notification.getIdentification();
                presenter.requestDetail(id);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The dialog shows the exception text, and its single button finishes the activity, so
            // the user never sees an empty detail screen.
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * These presenter callbacks have empty bodies, so service, request, cancel, load and
     * validation results change nothing on this screen.
     */
    @Override
    public void showServiceError(String message, String action) {

    }

    @Override
    public void showRequestResult(String title, String message) {

    }

    @Override
    public void showCancelResult(String title, String message) {

    }

    @Override
    public void showLoadError(String title, String message) {

    }

    @Override
    public EventSubscriber createPresenter() {
        return null;
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {

    }

    @Override
    public void showValidationError(String field, String message) {

    }

    @Override
    public Context getContext() {
        // Returns null rather than the activity, so presenter code asking this view for a context
        // receives none.
        return null;
    }

    @Override
    public void showNotifications(List<NotificationBean> list) {

    }

    @Override
    public void showNotification(NotificationBean detail) {
        // Every field is blanked first, so if filling stops partway (for example when the check is
        // null), no earlier value stays on screen.
        detailsText.setText("");
        checkNumberText.setText("");
        drawerText.setText("");
        amountText.setText("");
        bankText.setText("");
        policyText.setText("");
        reasonText.setText("");

        detailsText.setText(detail.getText());
        checkNumberText.setText(detail.getCheck().getNumber());
        bankText.setText(detail.getCheck().getBank());
        // The amount goes through formatTwoDecimals instead of being shown raw.
        amountText.setText(NumberFormatUtils.formatTwoDecimals(detail.getCheck().getAmount()));
        drawerText.setText(detail.getCheck().getDrawer());
        policyText.setText(detail.getCheck().getPolicy());
        reasonText.setText(detail.getCheck().getReason());

    }

    @Override
    public void showUnreadCount(int unreadCount) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu adds no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        // Only the up button is handled and it closes the screen, yet every item is reported as
        // consumed by returning true.
        switch (menuItem) {
            case android.R.id.home: { // UP button
                finish();
                break;
            }
        }

        return true;
    }
}
