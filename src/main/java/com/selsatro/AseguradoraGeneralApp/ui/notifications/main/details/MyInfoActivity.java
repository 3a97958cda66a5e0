/*
 * Shows an informative notification. The text comes straight from the serialized "notification"
 * extra, and a list is bound to InfoAdapter. onCreate sets up the toolbar, creates and starts the
 * presenter, binds the views, and wires a dial button to the emergency number. It then requests
 * the notification's detail by its identification. showNotification and onItemBound have empty
 * bodies, so the requested detail and bound list items produce no change here. Any exception while
 * reading the extra ends in a dialog that closes the activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterListener;
import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.events.ErrorEvent;
import app.info.InfoAdapter;
import app.notifications.NotificationsPresenterScreen;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import java.util.List;

public class MyInfoActivity extends BaseActivity implements NotificationsPresenterScreen.NotificationView , AdapterListener {

    private NotificationsPresenterScreen presenter;
    /**
     * Holds whatever InfoAdapter binds into it; this activity never adds items itself.
     */
    private RecyclerView infoList;
    private CustomTextView detailsText;
    private TextView callNumberText;
    private RelativeLayout callLayout;
    private InfoAdapter infoAdapter;
    private NotificationBean notification = null;
    private CustomTextViewBold toolbarTitle;

    private void initViews(){
        infoList = findViewById(R.id.rvInfo);
        callLayout = findViewById(R.id.btCall);
        callNumberText = findViewById(R.id.tvNumberCall);
        detailsText = findViewById(R.id.tvDetails);
    }

    @Override
    protected void onBusEvent(Object sender, Object aeventData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Informativa");
            setBackIcon();
        }

        // The presenter is created before initViews here, which works only because
        // showNotification never touches the views.
        presenter = new NotificationsPresenterScreen(this, getIntent().getExtras());
        presenter.start();

        initViews();

        callNumberText.setText("Llamar a " + getString(R.string.emergency_call_number));
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = getString(R.string.emergency_call_number);
                // Opens the dialer pre-filled with the number rather than calling it. If no dialer
                // app exists, the exception is ignored.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        // The activity serves as both the adapter's context and its AdapterListener, so binding
        // callbacks arrive at onItemBound.
        infoAdapter = new InfoAdapter(this, this);
        infoAdapter.attachTo(infoList);

        try {
            // The text is cleared before the extra is read, so a failure below leaves no earlier
            // text showing.
            detailsText.setText("");
            notification = (NotificationBean) getIntent().getExtras().getSerializable("notification");
            if(notification != null) {
                String id = notification.getIdentification();
                presenter.requestDetail(id);
            }
            // Runs whether or not the extra was present. With a null notification, getText throws
            // and control jumps to the error dialog.
            detailsText.setText(notification.getText());

        } catch (Exception e) {
            e.printStackTrace();
            // The dialog button finishes the activity, so a failed load returns the user to the
            // previous screen.
            showConfirmDialog("Error", e.toString(), this, getString(R.string.ok), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

    }

    @Override
    public void showServiceError(String message, String action) {

    }

    @Override
    public void showRequestResult(String title, String message) {

    }

    /**
     * Left empty, so the detail fetched by requestDetail is not shown. Only the text from the
     * intent appears.
     */
    @Override
    public void showNotification(NotificationBean detail) {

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
        // Returns null, so presenter code asking this view for a context receives none.
        return null;
    }

    @Override
    public void showNotifications(List<NotificationBean> list) {

    }

    @Override
    public void showUnreadCount(int unreadCount) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        // Only the up button closes the screen, but true is returned for any item, marking it
        // handled.
        switch (menuItem) {
            case android.R.id.home: { // UP button
                finish();
                break;
            }
        }

        return true;
    }

    @Override
    public void onItemBound(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {

    }
}
