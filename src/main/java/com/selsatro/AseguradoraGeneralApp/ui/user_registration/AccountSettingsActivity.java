/*
 * Shows the user's notification settings as a toggle list and saves them through
 * AccountSettingsPresenter. onCreate reads the intent flags, builds the presenter from the intent
 * extras, shows progress and asks for the settings. The presenter answers with
 * showAccountSettings, which stores the bean and binds the list. Row clicks flip flags inside that
 * stored bean, and Save sends the whole bean back. Success, error and skip paths end in dialogs,
 * finish(), or presenter calls that depend on whether the screen was opened from registration.
 */
package com.selsatro.AseguradoraGeneralApp.ui.user_registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.spinners.NotificationSettingsAdapter;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.account_settings.AccountSettingsBean;
import com.selsatro.AseguradoraGeneralApp.beans.account_settings.NotificationSettingBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import errors.ServiceError;
import errors.ConnectionError;
import settings.AccountSettingsPresenter;

public class AccountSettingsActivity extends BaseActivity implements AccountSettingsPresenter.AccountSettingsView, app.spinners.NotificationSettingsAdapter.OnNotificationClickListener {
    private AccountSettingsPresenter presenter;
    private RecyclerView settingsRecycler;
    private CustomButton omitButton;
    private CustomButton saveButton;
    private CustomTextViewBold toolbarTitle;
    /**
     * Position of the last clicked row, written by onNotificationClick. The constructor sets it to
     * 0 before any click.
     */
    private int selectedIndex;
    /**
     * The bean passed with the last row click. onNotificationClick writes it back into the list at
     * selectedIndex.
     */
    private NotificationSettingBean notificationSetting;
    /**
     * Stays null until showAccountSettings runs. Save does nothing while it is null.
     */
    private AccountSettingsBean accountSettings = null;
    private NotificationSettingsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Dialog accountUpdatedDialog;
    /**
     * Taken from the "fromRegistration" extra. It decides which dialog showSuccessDialog builds
     * and what its OK button does.
     */
    private boolean fromRegistration;

    private Dialog registrationSuccessDialog;

    public AccountSettingsActivity() {
        selectedIndex = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_settings);

        Intent intent = getIntent();
        // Both flags default to false when the extra is absent. A true "notifications" flag hides
        // the skip button below.
        boolean comesFromHome = intent.getBooleanExtra("notifications", false);
        fromRegistration = intent.getBooleanExtra("fromRegistration", false);

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title text and back icon are only set when an action bar exists.
        if(actionBar !=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            toolbarTitle.setText("Configuraciones");
            setBackIcon();
        }

        settingsRecycler = (RecyclerView) findViewById(R.id.rvSettingsNotification);
        // The adapter stays null until the settings arrive in showAccountSettings.
        adapter = null;
        omitButton = (CustomButton) findViewById(R.id.btOmitir);
        saveButton = (CustomButton) findViewById(R.id.btGuardar);

        if (comesFromHome) omitButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAccountSettings();
            }
        });
        omitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSettings();
            }
        });

        // The presenter gets the full extras bundle, which is null when the intent carried no
        // extras.
        presenter = new AccountSettingsPresenter(this, this.getIntent().getExtras());
        presenter.initialize();
        // The progress shown here is hidden again in showAccountSettings, onError or
        // showErrorMessage, whichever the presenter calls.
        showProgress2();
        presenter.loadAccountSettings();
    }

    private void saveAccountSettings() {
        // A Save tap before the settings have loaded is ignored instead of sending null.
        if (accountSettings != null) presenter.saveAccountSettings(accountSettings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home/up button acts, and it closes the screen. Every item is reported as
        // handled because the method always returns true.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onBusEvent(Object event, Object holder) {

    }

    @Override
    public EventSubscriber createPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The adapter gets the bean's own notification list object. onNotificationClick then edits
     * that same list by index, and saveAccountSettings sends it.
     */
    @Override
    public void showAccountSettings(final AccountSettingsBean accountSettings) {
        hideLoading2();
        this.accountSettings = accountSettings;
        settingsRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        settingsRecycler.setLayoutManager(layoutManager);
        adapter = new NotificationSettingsAdapter(this.accountSettings.getNotificationSettingList(), getContext(), this);
        settingsRecycler.setItemAnimator(new DefaultItemAnimator());
        settingsRecycler.setAdapter(adapter);
    }

    @Override
    public void onError(app.events.ErrorEvent error) {
        hideLoading2();
        Context context = getContext();
        // Only connection and server errors open a dialog. Any other ErrorEvent just hides the
        // progress and leaves the screen as it is.
        if (error instanceof ConnectionError) {
            showAndReturnMessageDialog(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError), context);
        } else if (error instanceof ServiceError) {
            showAndReturnMessageDialog(getString(R.string.dialog_message), getString(R.string.ServiceError), context);
        }
    }

    @Override
    public void showDialog(String title, String message) {
        showAndReturnMessageDialog(title, message, this);
    }

    /**
     * The OK button dismisses the dialog and then skips the settings through the presenter. So
     * every message from showErrorMessage ends the same way as tapping the skip button.
     */
    public void showGenericDialog(String title, String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_generic_message);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        tvTitle.setText(title);
        tvBody.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                skipSettings();
            }
        });
        dialog.show();
    }

    /**
     * Shared by the skip button and the OK button of the generic dialog.
     */
    private void skipSettings() {
        presenter.skip();
    }

    @Override
    public void onNotificationClick(int index, NotificationSettingBean notificationSettingBean) {
        selectedIndex = index;
        notificationSetting = notificationSettingBean;
        // Toggle the active state of the clicked notification setting
        if (notificationSettingBean.isActive()) {
            accountSettings.getNotificationSettingList().get(selectedIndex).setActive(false);
        } else {
            accountSettings.getNotificationSettingList().get(selectedIndex).setActive(true);
        }
        // Puts the clicked bean into the slot that saveAccountSettings later passes to the
        // presenter.
        accountSettings.getNotificationSettingList().set(selectedIndex, notificationSetting);
    }

    @Override
    public void showSuccessDialog(String title, String message) {
        // During registration, OK asks the presenter to finish the flow and then dismisses the
        // dialog. Otherwise OK closes this screen. The title and message arguments are not shown
        // in either dialog.
        if (fromRegistration) {
            registrationSuccessDialog = new Dialog(this);
            registrationSuccessDialog.setContentView(R.layout.dialog_register_success);
            TextView tvOk = (TextView) registrationSuccessDialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.finishRegistration();
                    registrationSuccessDialog.dismiss();
                }
            });
            registrationSuccessDialog.show();
        } else {
            accountUpdatedDialog = new Dialog(this);
            accountUpdatedDialog.setContentView(R.layout.dialog_account_updated);
            TextView tvOk = (TextView) accountUpdatedDialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    accountUpdatedDialog.dismiss();
                }
            });
            accountUpdatedDialog.show();
        }
    }

    @Override
    public void showErrorMessage(String title, String message, Object object) {
        hideLoading2();
        showGenericDialog(title, message, this);
    }
}
